package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as the server takes them.
 */
public class Money
{
	/** An amount typed in yuan ("12.5") as yuan with two decimals ("12.50"). */
	public static String fromYuan(String yuan)
	{
		return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
