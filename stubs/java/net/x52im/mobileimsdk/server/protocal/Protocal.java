// Stand-in for the MobileIMSDK packet class (net.x52im.mobileimsdk, not served): one packet of the
// wire format described in android/core/ImConnection.java.
package net.x52im.mobileimsdk.server.protocal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One packet between client and IM server, written as one JSON object per line.
 */
public class Protocal
{
	private final int type;
	private final String from;
	private final String to;
	private final int typeu;
	private final String dataContent;
	private final String fp;
	private final boolean QoS;

	public Protocal(int type, String from, String to, int typeu, String dataContent, String fp, boolean QoS)
	{
		this.type = type;
		this.from = from;
		this.to = to;
		this.typeu = typeu;
		this.dataContent = dataContent;
		this.fp = fp;
		this.QoS = QoS;
	}

	/** A new message id. */
	public static String genFingerPrint()
	{
		return UUID.randomUUID().toString();
	}

	/** Reads one line of the wire format. */
	public static Protocal parse(String line) throws JSONException
	{
		JSONObject o = new JSONObject(line);
		return new Protocal(o.getInt("type"), o.optString("from", null), o.optString("to", null), o.optInt("typeu", -1)
				, o.optString("dataContent", null), o.optString("fp", null), o.optBoolean("qos", false));
	}

	/** This packet as one line of the wire format (no line end). */
	public String toLine()
	{
		try
		{
			return new JSONObject().put("type", type).put("from", from).put("to", to).put("typeu", typeu)
					.put("dataContent", dataContent).put("fp", fp).put("qos", QoS).toString();
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public int getType()
	{
		return type;
	}

	public String getFrom()
	{
		return from;
	}

	public String getTo()
	{
		return to;
	}

	public int getTypeu()
	{
		return typeu;
	}

	public String getDataContent()
	{
		return dataContent;
	}

	/** The message id (for an acknowledgement: the id of the message it confirms). */
	public String getFp()
	{
		return fp;
	}

	public boolean isQoS()
	{
		return QoS;
	}
}
