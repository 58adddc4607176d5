/*
 * End-to-end tests of media in one-to-one and temp chats against a local backend. setUp starts the
 * IM server, creates three users in the store, makes Alice and Bob friends, grants the audio and
 * storage permissions, clears the app's message database, logs Alice in over REST and IM, and
 * connects Bob as a raw IM peer. The sending tests drive the chat screens, read what Bob receives
 * through nextChat(), and fetch the named file with download() to compare it with what was sent.
 * The receiving tests check the screen, the local files or the refusal to reply. The temp-chat
 * test opens its own peer for Carol, who is not a friend.
 */
package com.weldatia.yuecoolchat.logic.chat_root;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.weldatia.yuecoolchat.logic.mine.WalletJobsTest.clickText;
import static com.weldatia.yuecoolchat.logic.mine.WalletJobsTest.toast;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendChattingActivity;
import com.selsatec.android.widget.imageedit.IMGEditActivity;
import com.weldatia.yuecoolchat.logic.chat_guest.TempChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileDownloadManager;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Guest;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import java.util.concurrent.atomic.AtomicReference;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;
import localserver.Store;

/**
 * Media in chats, Alice in the app and Bob (a friend) and Carol (not a friend) as plain IM
 * clients: sending a picture picked from the gallery, a recorded voice and a file from the file
 * picker (each uploaded, the friend getting a message naming a file the backend serves), playing a
 * received voice (its file downloaded), and a temp message from a non-friend read in the temp chat,
 * where a reply is refused until they are friends.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaJobsTest extends AppTests
{
	private static final String PSW = "secret1";

	/**
	 * Application context used for intents, files and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private IMClientManager im;
	private Store store;
	/**
	 * Only Bob's peer is kept as a field; Carol's is opened inside the test that needs it.
	 */
	private ImPeer bobIm;
	private String alice, bob, carol;

	@Before
	public void setUp() throws Exception
	{
		// Port matches the one the peers connect to.
		ImServer.start(19903);
		store = Backend.store();
		alice = store.createUser("alice@im.test", PSW, "Alice", "0", "13900000001").getString("user_uid");
		bob = store.createUser("bob@im.test", PSW, "Bob", "1", "13900000002").getString("user_uid");
		carol = store.createUser("carol@im.test", PSW, "Carol", "0", "13900000003").getString("user_uid");
		// Only Bob becomes a friend; Carol stays a non-friend for the temp-chat test.
		store.addFriend(alice, bob);
		// Granted up front so that recording and reading or writing shared files do not stop at
		// permission prompts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO
				, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		im = MyApplication.getInstance(app).getIMClientManager();
		// the app's chat database outlives a test in this JVM, and the store hands out the same uids
		im.getMessagesProvider().removeAllMessage(app);
		RosterElementEntity me = restLogin("alice@im.test", PSW);
		im.setLocalUserInfo(me);
		AtomicReference<Object> loggedIn = imLogin(im);
		// Waits until the IM login has answered and Bob is in the friend list.
		await(() -> loggedIn.get() != null && im.getFriendsListProvider().getFriendInfoByUid(bob) != null);
		// Bob's peer logs in with the token from his REST login.
		bobIm = new ImPeer(19903, bob, restLogin("bob@im.test", PSW).getToken());
	}

	@After
	public void tearDown() throws Exception
	{
		// Lets queued main-looper work finish before closing the peer.
		settle(200);
		bobIm.close();
		// Releases the IM SDK so that the next test logs in from scratch.
		ClientCoreSDK.getInstance().release();
		ImServer.stop();
	}

	@Test
	public void pictureFromGalleryReachesFriend() throws Exception
	{
		// The gallery result will point at this 40 × 30 JPEG in the app's external cache.
		File picked = new File(app.getExternalCacheDir(), "holiday.jpg");
		try (FileOutputStream out = new FileOutputStream(picked))
		{
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		FriendChattingActivity chat = openChat(IntentFactory.createChatIntent(app, bob));
		chat.findViewById(R.id.chatting_list_view_plusBtn).performClick();
		clickFunction(chat, "相册");
		// The gallery is started for a result. receiveResult delivers that result with the file's
		// URI.
		Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The chat opens the image editor with the picture; next(2000) takes the next started
		// activity.
		Activity editor = next(2000);
		assertTrue(editor instanceof IMGEditActivity);
		// Tapping the editor's finish label sends the edited image.
		clickText(editor.getWindow().getDecorView(), "完成");

		JSONObject body = nextChat(bobIm);
		// The message is ty 1, and its m names the uploaded image, which the backend serves with
		// content.
		assertEquals(1, body.getIntValue("ty"));
		assertTrue(download("image", body.getString("m")).length > 0);
	}

	@Test
	public void recordedVoiceReachesFriend() throws Exception
	{
		FriendChattingActivity chat = openChat(IntentFactory.createChatIntent(app, bob));
		// Switches the input to voice so that the hold-to-record button shows.
		chat.findViewById(R.id.chatting_list_view_voiceRecordBtn).performClick();
		View hold = chat.findViewById(R.id.record_btn);
		await(hold::isShown);
		// Pressing the button starts the recording.
		touch(hold, MotionEvent.ACTION_DOWN);
		// the microphone's bytes
		byte[] voice = "#!AMR\n-voice-bytes-".getBytes("UTF-8");
		// The recording file is written into the voice directory while the button is held.
		Files.write(new File(SendVoiceHelper.getSendVoiceSavedDirHasSlash(app), "recording.amr").toPath(), voice);
		settle(1500);
		// Releasing the button ends the recording and sends it.
		touch(hold, MotionEvent.ACTION_UP);

		JSONObject body = nextChat(bobIm);
		assertEquals(2, body.getIntValue("ty"));
		// The duration is read back from the message's file name as 1 for the hold of about 1.5 s.
		assertEquals(1, SendVoiceHelper.getDurationFromVoiceFileName(body.getString("m")));
		// The uploaded voice equals the bytes written.
		assertArrayEquals(voice, download("voice", body.getString("m")));
	}

	@Test
	public void fileFromPickerReachesFriend() throws Exception
	{
		byte[] report = "quarterly figures".getBytes("UTF-8");
		// Written at the root of external storage, where the picker lists it.
		Files.write(new File(Environment.getExternalStorageDirectory(), "report.pdf").toPath(), report);
		FriendChattingActivity chat = openChat(IntentFactory.createChatIntent(app, bob));
		chat.findViewById(R.id.chatting_list_view_plusBtn).performClick();
		clickFunction(chat, "大文件");
		Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
		Activity picker = open(started);
		// The picker's first ListView holds File items.
		ListView files = first(picker.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			if (((File) files.getAdapter().getItem(i)).getName().equals("report.pdf"))
				files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
		// Confirms the selection, and the picker finishes with its result.
		clickText(picker.getWindow().getDecorView(), "确定(1)");
		assertTrue(picker.isFinishing());
		// The picker's result is delivered back to the chat by hand.
		shadowOf(chat).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Accepting the dialog that follows starts the upload and the send.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		JSONObject body = nextChat(bobIm);
		// The message is ty 5, and its m is JSON carrying the file's name.
		assertEquals(5, body.getIntValue("ty"));
		JSONObject meta = JSON.parseObject(body.getString("m"));
		assertEquals("report.pdf", meta.getString("fileName"));
		assertArrayEquals(report, download("file", meta.getString("fileName")));

		ListView list = chat.findViewById(R.id.chatting_list_view_listView);
		// The newest row is the sent file; returning null keeps await waiting.
		View row = await(() -> list.getChildCount() > 0 ? list.getChildAt(list.getChildCount() - 1) : null);
		row.findViewById(R.id.mv_chatcontent_main_layout).performClick();
		// Tapping the row starts a file viewer, which is opened here from the chat's started
		// intent.
		Activity viewer = open(shadowOf(chat).getNextStartedActivity());
		clickText(viewer.getWindow().getDecorView(), "打开文件");
		Intent opened = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// Opening hands the file to other apps as ACTION_VIEW on a content URI, not a file path.
		assertEquals("content", opened.getData().getScheme());
	}

	@Test
	public void receivedVoiceIsDownloadedWhenPlayed() throws Exception
	{
		byte[] voice = "#!AMR\n-bob-says-hi-".getBytes("UTF-8");
		// The backend holds the voice under voice/ with the same name Bob sends.
		store.putFile("voice/1700000000000_3.amr", voice);
		// Sent to Alice as typeu 3 with ty 2, where m is the bare file name.
		bobIm.send(alice, 3, new JSONObject().fluentPut("f", bob).fluentPut("t", alice).fluentPut("m", "1700000000000_3.amr").fluentPut("ty", 2).toJSONString());
		// Waits until the message is in Alice's local store, before any chat is opened.
		await(() -> !im.getMessagesProvider().getMessages(app, bob).getDataList().isEmpty());

		FriendChattingActivity chat = openChat(IntentFactory.createChatIntent(app, bob));
		ListView list = chat.findViewById(R.id.chatting_list_view_listView);
		View row = await(() -> list.getChildCount() > 0 ? list.getChildAt(list.getChildCount() - 1) : null);
		// The name's _3 suffix is shown as a duration of 3''.
		assertTrue(texts(row).toString(), texts(row).contains("3''"));
		row.findViewById(R.id.mv_chatcontent_main_layout).performClick();
		File local = new File(SendVoiceHelper.getSendVoiceSavedDirHasSlash(app), "1700000000000_3.amr");
		// Playing downloads the file into the voice directory, and its bytes must equal the
		// backend's.
		await(local::exists);
		assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
	}

	@Test
	public void tempMessageFromNonFriendIsReadButNotAnswered() throws Exception
	{
		try (ImPeer carolIm = new ImPeer(19903, carol, restLogin("carol@im.test", PSW).getToken()))
		{
			// Sent as typeu 42 with a guest chat body addressed to Alice.
			carolIm.send("0", 42, JSON.toJSONString(MsgBody4Guest.constructGuestChatMsgBody(0, carol, "Carol", alice, "你好，我是Carol")));
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Waits for the notification that the message raises.
			Notification n = await(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
			// The notification's content intent holds the intent that opens the temp chat.
			Activity chat = openChat(shadowOf(n.contentIntent).getSavedIntent());
			assertEquals(TempChattingActivity.class, chat.getClass());
			ListView list = chat.findViewById(R.id.temp_chatting_list_view_listView);
			await(() -> list.getChildCount() > 0 && texts(list).contains("你好，我是Carol"));

			((EditText) chat.findViewById(R.id.temp_chatting_list_view_msgEdit)).setText("你好");
			chat.findViewById(R.id.temp_chatting_list_view_sendBtn).performClick();
			// Sending to a non-friend is refused with a toast.
			await(() -> String.valueOf(toast()).endsWith("加为好友才可以发送消息"));
			// Carol receives nothing of typeu 43 within the wait.
			assertNull(carolIm.next(43, 1000));
		}
	}

	//------------------------------------------------------------------ helpers

	private static <T extends Activity> T openChat(Intent intent)
	{
		@SuppressWarnings("unchecked")
		T chat = (T) open(intent);
		// Lets the chat finish its first loads.
		settle(200);
		return chat;
	}

	private static void touch(View v, int action)
	{
		// Builds an event at (10, 10) in the view, with both timestamps now and no meta state; it
		// is recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void clickFunction(Activity chat, String name)
	{
		// Idles the looper so that the plus grid lays out its items before they are searched.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		GridView grid = chat.findViewById(R.id.chatting_plus_functions_gridview_id);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i)).contains(name))
			{
				grid.performItemClick(grid.getChildAt(i), i, 0);
				return;
			}
		// Reached only when no item shows the label.
		fail("no " + name + " in the chat's functions");
	}

	/** The next chat message p gets (read receipts skipped), running the app meanwhile. */
	private static JSONObject nextChat(ImPeer p) throws Exception
	{
		// Gives up after 15 s of wall time.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; )
		{
			// Runs the app between polls so that it can send.
			settle(100);
			JSONObject j = p.next(3, 100);
			// Read receipts also arrive on typeu 3 and are dropped; any other ty ends the wait.
			if (j != null && JSON.parseObject(j.getString("dataContent")).getIntValue("ty") != 56)
				return JSON.parseObject(j.getString("dataContent"));
		}
		throw new AssertionError("no chat message");
	}

	/** What the backend serves for a chat file of the kind. */
	private byte[] download(String kind, String name) throws Exception
	{
		// The URL comes from the app's BigFileDownloadManager for that kind and name.
		try (InputStream in = new URL(BigFileDownloadManager.getDownloadURL(app, kind, name)).openStream())
		{
			return in.readAllBytes();
		}
	}

}
