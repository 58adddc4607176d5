// Stand-in for the MobileIMSDK client library's delivery reports (net.x52im.mobileimsdk, not served).
package net.x52im.mobileimsdk.android.event;

import net.x52im.mobileimsdk.server.protocal.Protocal;

import java.util.ArrayList;

/**
 * Told, on the main thread, of the fate of the messages sent with QoS.
 */
public interface MessageQoSEvent
{
	/** These messages were re-sent a few times and never confirmed. */
	void messagesLost(ArrayList<Protocal> lostMessages);

	/** The receiver (or the server, for "0" and for a receiver who is offline) confirmed this message. */
	void messagesBeReceived(String theFingerPrint);
}
