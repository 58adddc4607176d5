// Stand-in for the MobileIMSDK client's socket layer (net.x52im.mobileimsdk, not served): one TCP
// link to ConfigEntity.serverIP:serverPort, with login, QoS (acknowledge, re-send, report) and
// re-login after a lost link. The server side is stubs/server/localserver/ImServer.java.
package net.x52im.mobileimsdk.android.core;

import android.util.Log;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.android.conf.ConfigEntity;
import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.android.event.ChatMessageEvent;
import net.x52im.mobileimsdk.android.event.MessageQoSEvent;
import net.x52im.mobileimsdk.server.protocal.Protocal;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The link to the IM server.
 * <p>
 * Wire format (both ways): UTF-8 text, one JSON object per line,
 * {@code {"type":T,"from":uid,"to":uid,"typeu":N,"dataContent":text,"fp":id,"qos":bool}} (absent
 * fields are null/0/false). "0" as a uid is the server. Packet types:
 * <ul>
 * <li>0 LOGIN, client to server: from = uid, dataContent = the token of the HTTP login.</li>
 * <li>1 LOGIN_RESPONSE, server to client: dataContent = "0" when logged in, else the refusal code
 * (the server then closes the link).</li>
 * <li>2 DATA, both ways: a message from "from" to "to" ("0" = the server) of type typeu, id fp; qos
 * asks the receiver to acknowledge it. The server relays a message for a user unchanged
 * (from = the sender).</li>
 * <li>3 ACK, both ways: from confirms to "to" the DATA whose id is fp. The server acknowledges what
 * is sent to "0" and what it keeps for a user who is offline; it relays a user's ACK to the
 * sender.</li>
 * <li>4 LOGOUT, client to server.</li>
 * <li>5 KICKOUT, server to client: this link was replaced by a newer login of the same user (who
 * was sent typeu 20 just before); the server closes it and the client does not log in again.</li>
 * <li>6 ERROR, server to client: typeu = error code, dataContent = message.</li>
 * </ul>
 * A QoS message not acknowledged within {@link #QOS_RESEND_MS} is sent again, at most
 * {@link #QOS_RESENDS} times, then reported lost. A received QoS message is acknowledged every time
 * and passed on once. A logged-in link that breaks is reported, then logged in again every
 * {@link #RELOGIN_MS} until it succeeds or the client logs out or is released.
 */
public final class ImConnection
{
	private static final String TAG = "ImConnection";

	public static final int LOGIN = 0, LOGIN_RESPONSE = 1, DATA = 2, ACK = 3, LOGOUT = 4, KICKOUT = 5, ERROR = 6;
	/** Codes returned by the send methods (0 = sent). */
	public static final int CODE_NOT_INITIALIZED = 203, CODE_NOT_CONNECTED = 204, CODE_CONNECT_FAILED = 205;

	static final long QOS_RESEND_MS = 3000;
	static final int QOS_RESENDS = 2;
	static final long RELOGIN_MS = 3000;

	private static final ImConnection INSTANCE = new ImConnection();

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("im-timer"));
	private final ExecutorService writer = Executors.newSingleThreadExecutor(daemon("im-writer"));

	private Socket socket = null;
	private volatile String loginUserId = null;
	private volatile String loginToken = null;
	private volatile boolean loggedIn = false;
	/** True from a login until logout, release, a refused login or a kick-out: keep logging in again. */
	private volatile boolean wanted = false;
	/** Login answer held until the login's caller has been told the login was sent. */
	private Integer heldLoginResponse = null;
	private boolean loginGateOpen = true;

	/** Sent QoS messages waiting for their ACK, by fp: {packet, sent at, times re-sent}. */
	private final Map<String, Object[]> unacked = new LinkedHashMap<>();
	/** Ids of the QoS messages received lately (so a re-sent one is passed on once). */
	private final Map<String, Boolean> received = new LinkedHashMap<String, Boolean>(64, 0.75f, false)
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest)
		{
			return size() > 1000;
		}
	};

	private ImConnection()
	{
		timer.scheduleWithFixedDelay(new Runnable()
		{
			@Override
			public void run()
			{
				checkQoS();
			}
		}, 1000, 1000, TimeUnit.MILLISECONDS);
	}

	public static ImConnection get()
	{
		return INSTANCE;
	}

	public String getLoginUserId()
	{
		return loginUserId;
	}

	public boolean isLoggedIn()
	{
		return loggedIn;
	}

	/**
	 * Opens a new link and sends the login on it (blocking; not on the main thread). The answer
	 * comes to ChatBaseEvent.onLoginResponse, but not before {@link #openLoginGate()}.
	 *
	 * @return 0 when the login was sent, otherwise an error code
	 */
	int login(String uid, String token, boolean holdAnswer)
	{
		if (!ClientCoreSDK.getInstance().isInitialized())
			return CODE_NOT_INITIALIZED;
		Socket s = new Socket();
		synchronized (this)
		{
			dropSocket();
			loginUserId = uid;
			loginToken = token;
			wanted = true;
			heldLoginResponse = null;
			loginGateOpen = !holdAnswer;
			socket = s;
		}
		try
		{
			s.connect(new InetSocketAddress(ConfigEntity.serverIP, ConfigEntity.serverPort), 5000);
			write(s, new Protocal(LOGIN, uid, "0", 0, token, null, false));
		}
		catch (Exception e)
		{
			Log.w(TAG, "No link to " + ConfigEntity.serverIP + ":" + ConfigEntity.serverPort + ": " + e);
			synchronized (this)
			{
				if (socket == s)
					socket = null;
				// a login the user asked for is not retried in the background; a re-login is
				if (holdAnswer)
					wanted = false;
			}
			closeQuietly(s);
			return CODE_CONNECT_FAILED;
		}
		startReader(s);
		return 0;
	}

	/** Lets a held login answer through (on the main thread, after the login's caller ran). */
	synchronized void openLoginGate()
	{
		loginGateOpen = true;
		if (heldLoginResponse != null)
		{
			final int code = heldLoginResponse;
			heldLoginResponse = null;
			ClientCoreSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					fireLoginResponse(code);
				}
			});
		}
	}

	/**
	 * Sends a packet to the server (written by a background thread).
	 *
	 * @return 0 when it went out over a logged-in link, otherwise an error code
	 */
	int send(Protocal p)
	{
		final Socket s;
		synchronized (this)
		{
			if (!loggedIn || socket == null)
				return CODE_NOT_CONNECTED;
			s = socket;
			if (p.isQoS() && p.getType() == DATA && p.getFp() != null)
			{
				synchronized (unacked)
				{
					unacked.put(p.getFp(), new Object[]{p, System.currentTimeMillis(), 0});
				}
			}
		}
		queue(s, p);
		return 0;
	}

	/** Sends the logout and waits (up to 3 s) until it is written; no more re-logins. */
	int logout()
	{
		final Socket s;
		synchronized (this)
		{
			wanted = false;
			s = socket;
			if (!loggedIn || s == null)
				return CODE_NOT_CONNECTED;
			// the link ends with the logout: that is no loss to report
			loggedIn = false;
			socket = null;
		}
		try
		{
			writer.submit(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						write(s, new Protocal(LOGOUT, loginUserId, "0", 0, null, null, false));
					}
					catch (Exception e)
					{
						throw new IllegalStateException(e);
					}
					finally
					{
						closeQuietly(s);
					}
				}
			}).get(3, TimeUnit.SECONDS);
			return 0;
		}
		catch (Exception e)
		{
			return CODE_NOT_CONNECTED;
		}
	}

	/** Closes the link without telling anyone and forgets the login and the pending QoS messages. */
	public synchronized void close()
	{
		wanted = false;
		dropSocket();
		loginUserId = null;
		loginToken = null;
		synchronized (unacked)
		{
			unacked.clear();
		}
	}

	private void dropSocket()
	{
		loggedIn = false;
		Socket s = socket;
		socket = null;
		closeQuietly(s);
	}

	private void startReader(final Socket s)
	{
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean wasLoggedIn = false;
				try
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					for (String line; (line = in.readLine()) != null; )
					{
						if (line.trim().isEmpty())
							continue;
						Protocal p = Protocal.parse(line);
						if (p.getType() == LOGIN_RESPONSE)
							wasLoggedIn = onLoginResponse(s, p);
						else
							onPacket(s, p);
					}
				}
				catch (Exception e)
				{
					Log.d(TAG, "Link read ended: " + e);
				}
				onLinkEnd(s, wasLoggedIn);
			}
		}, "im-reader");
		t.setDaemon(true);
		t.start();
	}

	private boolean onLoginResponse(Socket s, Protocal p)
	{
		int code;
		try
		{
			code = Integer.parseInt(p.getDataContent());
		}
		catch (NumberFormatException e)
		{
			code = -1;
		}
		synchronized (this)
		{
			if (s != socket)
				return false;
			loggedIn = code == 0;
			if (code != 0)
				wanted = false;
			if (!loginGateOpen)
			{
				heldLoginResponse = code;
				return code == 0;
			}
		}
		final int c = code;
		ClientCoreSDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				fireLoginResponse(c);
			}
		});
		return code == 0;
	}

	private void onPacket(Socket s, final Protocal p)
	{
		if (p.getType() == DATA)
		{
			if (p.isQoS())
			{
				queue(s, new Protocal(ACK, loginUserId, p.getFrom(), 0, null, p.getFp(), false));
				synchronized (received)
				{
					if (received.put(p.getFp(), Boolean.TRUE) != null)
						return;
				}
			}
			ClientCoreSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChatMessageEvent e = ClientCoreSDK.getInstance().getChatMessageEvent();
					if (e != null)
						e.onRecieveMessage(p.getFp(), p.getFrom(), p.getDataContent(), p.getTypeu());
				}
			});
		}
		else if (p.getType() == ACK)
		{
			synchronized (unacked)
			{
				if (unacked.remove(p.getFp()) == null)
					return;
			}
			ClientCoreSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					MessageQoSEvent e = ClientCoreSDK.getInstance().getMessageQoSEvent();
					if (e != null)
						e.messagesBeReceived(p.getFp());
				}
			});
		}
		else if (p.getType() == KICKOUT)
		{
			wanted = false;
		}
		else if (p.getType() == ERROR)
		{
			ClientCoreSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChatMessageEvent e = ClientCoreSDK.getInstance().getChatMessageEvent();
					if (e != null)
						e.onErrorResponse(p.getTypeu(), p.getDataContent());
				}
			});
		}
	}

	/** The reader of s stopped: report a lost logged-in link and log in again while wanted. */
	private void onLinkEnd(Socket s, boolean wasLoggedIn)
	{
		synchronized (this)
		{
			if (s != socket)
				return;
			dropSocket();
		}
		if (wasLoggedIn)
		{
			ClientCoreSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChatBaseEvent e = ClientCoreSDK.getInstance().getChatBaseEvent();
					if (e != null)
						e.onLinkClose(-1);
				}
			});
		}
		scheduleRelogin();
	}

	private void scheduleRelogin()
	{
		if (!wanted)
			return;
		timer.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				String uid = loginUserId, token = loginToken;
				synchronized (ImConnection.this)
				{
					if (!wanted || socket != null || uid == null)
						return;
				}
				if (login(uid, token, false) != 0)
					scheduleRelogin();
			}
		}, RELOGIN_MS, TimeUnit.MILLISECONDS);
	}

	/** Re-sends what is due, reports what has run out of tries. */
	private void checkQoS()
	{
		final ArrayList<Protocal> lost = new ArrayList<>();
		ArrayList<Protocal> again = new ArrayList<>();
		long now = System.currentTimeMillis();
		synchronized (unacked)
		{
			for (Iterator<Object[]> it = unacked.values().iterator(); it.hasNext(); )
			{
				Object[] e = it.next();
				if (now - (Long) e[1] < QOS_RESEND_MS)
					continue;
				if ((Integer) e[2] >= QOS_RESENDS)
				{
					lost.add((Protocal) e[0]);
					it.remove();
				}
				else
				{
					e[1] = now;
					e[2] = (Integer) e[2] + 1;
					again.add((Protocal) e[0]);
				}
			}
		}
		Socket s;
		synchronized (this)
		{
			s = loggedIn ? socket : null;
		}
		for (Protocal p : again)
			if (s != null)
				queue(s, p);
		if (!lost.isEmpty())
		{
			ClientCoreSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					MessageQoSEvent e = ClientCoreSDK.getInstance().getMessageQoSEvent();
					if (e != null)
						e.messagesLost(lost);
				}
			});
		}
	}

	private void fireLoginResponse(int code)
	{
		ChatBaseEvent e = ClientCoreSDK.getInstance().getChatBaseEvent();
		if (e != null)
			e.onLoginResponse(code);
	}

	private void queue(final Socket s, final Protocal p)
	{
		writer.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					write(s, p);
				}
				catch (Exception e)
				{
					// the reader sees the broken link and reports it
					Log.w(TAG, "Write failed: " + e);
					closeQuietly(s);
				}
			}
		});
	}

	private static void write(Socket s, Protocal p) throws Exception
	{
		OutputStream out = s.getOutputStream();
		synchronized (s)
		{
			out.write((p.toLine() + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	private static void closeQuietly(Socket s)
	{
		try
		{
			if (s != null)
				s.close();
		}
		catch (Exception ignored)
		{
		}
	}

	private static java.util.concurrent.ThreadFactory daemon(final String name)
	{
		return new java.util.concurrent.ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
