package com.weldatia.yuecoolchat.logic.chat_friend.utils;

/**
 * Reads the real-time voice signals (typeu 31 request, 32 abort, 34 accepted): their data is the
 * uid of the user who sent them.
 */
public class RealTimeVoiceMessageHelper
{
	/** typeu 31: the uid asking for a voice chat; null when the data is empty. */
	public static String pareseRealTimeVoiceRequest$Requestting_from$a(String dataContent)
	{
		return uidOf(dataContent);
	}

	/** typeu 32: the uid that gave up its request. */
	public static String pareseRealTimeVoiceRequest$Abort_from$a(String dataContent)
	{
		return uidOf(dataContent);
	}

	/** typeu 34: the uid that took the call. */
	public static String pareseRealTimeVoiceRequest$Reject_to$a(String dataContent)
	{
		return uidOf(dataContent);
	}

	private static String uidOf(String dataContent)
	{
		return dataContent == null || dataContent.trim().isEmpty() ? null : dataContent.trim();
	}
}
