// Stand-in for the MobileIMSDK client library's message events (net.x52im.mobileimsdk, not served).
package net.x52im.mobileimsdk.android.event;

/**
 * Told, on the main thread, of every message that reaches this client and of the server's errors.
 */
public interface ChatMessageEvent
{
	/**
	 * A message arrived.
	 *
	 * @param fingerPrintOfProtocal the message id the sender gave it
	 * @param userid the sender's uid ("0" for the server)
	 * @param dataContent the payload
	 * @param typeu the message type
	 */
	void onRecieveMessage(String fingerPrintOfProtocal, String userid, String dataContent, int typeu);

	/** The server refused something this client sent. */
	void onErrorResponse(int errorCode, String errorMsg);
}
