/*
 * Keeps one ProhibitSpeechChecker per group id, so every screen sending to a group shares the same
 * counters and ban state. The checkers sit behind a single instance that is built lazily.
 */
package com.weldatia.yuecoolchat.logic.chat_group.impl;

import java.util.HashMap;

/**
 * “禁言检测器”容器，为了方便各界面，各功能对特定的检测器对象的访问复用而来。
 * 
 */
public class ProhibitSpeechCheckerProvider
{
	// 单例模式使用
	private static ProhibitSpeechCheckerProvider instance = null;

	private HashMap<String, ProhibitSpeechChecker> checkerList = null;

	public ProhibitSpeechCheckerProvider()
	{
		checkerList = new HashMap<String, ProhibitSpeechChecker>();
	}

	/**
	 * 获取本类的唯一实例对象。
	 * 
	 * @return
	 */
	public static ProhibitSpeechCheckerProvider getInstance()
	{
		if (instance == null)
			instance = new ProhibitSpeechCheckerProvider();
		return instance;
	}

	/**
	 * 获取一个可用的“禁言检测器”。
	 * 
	 * @param groupId
	 * @return
	 */
	public ProhibitSpeechChecker getChecker(String groupId)
	{
		ProhibitSpeechChecker checker = checkerList.get(groupId);
		if (checker == null)
		{
			// A new checker's log tag is "群" followed by the id. After clear, a fresh checker
			// starts unbanned.
			checker = new ProhibitSpeechChecker("群" + groupId);
			checkerList.put(groupId, checker);
		}

		return checker;
	}

	/**
	 * 清空现已存在的所有禁言检测器对象（所有界面中的聊天将全部重新来过，而不是上次聊天
	 * 退出时的禁言状态<如果还在禁言期内>）。
	 */
	public void clear()
	{
		checkerList.clear();
	}

}
