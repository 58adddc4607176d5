// Stand-in for the MobileIMSDK client library's link events (net.x52im.mobileimsdk, not served).
package net.x52im.mobileimsdk.android.event;

/**
 * Told, on the main thread, of the answer to a login and of the loss of a logged-in link.
 */
public interface ChatBaseEvent
{
	/** The server's answer to a login: 0 = logged in, otherwise the refusal code. */
	void onLoginResponse(int code);

	/** The logged-in link was lost (the library then tries to log in again). */
	void onLinkClose(int code);
}
