package com.weldatia.yuecoolchat.logic.chat_friend;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MessagesProvider;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A friend chat message is kept in SQLite under its fingerprint: it is listed again after a
 * restart, and the offline and roaming pulls know it by its fingerprint, so a second delivery of
 * the same message is not stored twice.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesProviderFingerprintTest
{
	@Test
	public void messageStoredListedAndKnownByFingerprint()
	{
		Context context = RuntimeEnvironment.getApplication();
		RosterElementEntity me = new RosterElementEntity();
		me.setUser_uid("400001");
		MyApplication.getInstance(context).getIMClientManager().setLocalUserInfo(me);

		new MessagesProvider().putMessage(context, "400002"
				, new Message("400002", "Bob", System.currentTimeMillis(), "hello", 0, "fp-hello"));

		// What the offline pull asks before storing a message it got from the server.
		MessagesProvider afterRestart = new MessagesProvider();
		assertEquals(1, afterRestart.selectFP(context, "400001", "fp-hello"));
		assertEquals(0, afterRestart.selectFP(context, "400001", "fp-other"));

		List<Message> listed = afterRestart.getMessages(context, "400002").getDataList();
		assertEquals(1, listed.size());
		assertEquals("hello", listed.get(0).getText());
		assertEquals("fp-hello", listed.get(0).getFingerPrintOfProtocal());
		assertEquals("400002", listed.get(0).getSenderId());
	}
}
