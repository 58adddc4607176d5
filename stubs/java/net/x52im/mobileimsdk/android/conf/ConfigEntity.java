// Stand-in for the MobileIMSDK client library's settings (net.x52im.mobileimsdk, not served):
// the address of the IM server the client connects to.
package net.x52im.mobileimsdk.android.conf;

/**
 * Where the IM server is; set before logging in (IMClientManager reads them from the settings).
 */
public class ConfigEntity
{
	/** Host name or address of the IM server. */
	public static String serverIP = "127.0.0.1";
	/** TCP port of the IM server. */
	public static int serverPort = 19903;
}
