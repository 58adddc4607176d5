package com.weldatia.yuecoolchat.logic.alarm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.ChatDataHelper;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The conversation list ("消息" tab): a message from a friend whose chat is not open puts that
 * friend's row at the top with one more unread; a pinned row stays above it; opening the chat
 * clears the count; the list comes back the same after a restart, and a deleted row stays gone.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsProviderTest
{
	@Test
	public void unreadCountsPinningAndRestart()
	{
		Context context = RuntimeEnvironment.getApplication();
		RosterElementEntity me = new RosterElementEntity();
		me.setUser_uid("400001");
		MyApplication.getInstance(context).getIMClientManager().setLocalUserInfo(me);
		AlarmsProvider alarms = MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider();

		incoming(context, "400002", "Bob", "hi");
		incoming(context, "400003", "Carol", "yo");
		incoming(context, "400002", "Bob", "again");
		List<AlarmDto> rows = alarms.getAlarmsData().getDataList();
		assertEquals(2, rows.size());
		assertEquals("400002", rows.get(0).getDataId());
		assertEquals("again", rows.get(0).getAlarmContent());
		assertEquals("2", rows.get(0).getFlagNum());
		assertEquals(3, alarms.getTotalFlagNum());

		alarms.setAlwaysTop(context, true, alarms.getAlarmDto(4, "400003"));
		incoming(context, "400002", "Bob", "third");
		assertEquals("400003", rows.get(0).getDataId());

		// what the friend chat screen does when it opens
		alarms.resetFlagNum(4, "400002", 0, true);
		assertEquals(1, alarms.getTotalFlagNum());

		AlarmsProvider restarted = new AlarmsProvider(context);
		restarted.loadDatasOnce();
		List<AlarmDto> reloaded = restarted.getAlarmsData().getDataList();
		assertEquals(2, reloaded.size());
		assertEquals("400003", reloaded.get(0).getDataId());
		assertEquals(true, reloaded.get(0).isAlwaysTop());
		assertEquals("third", reloaded.get(1).getAlarmContent());
		assertEquals("0", reloaded.get(1).getFlagNum());
		assertEquals(1, restarted.getTotalFlagNum());

		restarted.removeAlarm(context, restarted.getAlarmIndex(4, "400003"), true);
		AlarmsProvider again = new AlarmsProvider(context);
		again.loadDatasOnce();
		assertEquals(1, again.getAlarmsData().getDataList().size());
		assertEquals("400002", again.getAlarmsData().getDataList().get(0).getDataId());
	}

	private static void incoming(Context context, String uid, String nickname, String text)
	{
		RosterElementEntity friend = new RosterElementEntity();
		friend.setUser_uid(uid);
		friend.setNickname(nickname);
		ChatDataHelper.addChatMessageData_incoming(context, friend, text, System.currentTimeMillis(), false, false, 0, null);
	}
}
