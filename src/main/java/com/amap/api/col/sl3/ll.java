/*
 * Serializes stored fields into one byte record. The constructor requires a non-empty session
 * token of at most 256 characters, and the one-argument a may set an optional payload of at most
 * 65536 characters. The no-argument a writes the three strings given to the constructor, a value
 * taken from the application context, a 4-byte seconds timestamp, and then the payload behind a
 * 2-byte length.
 */
package com.amap.api.col.sl3;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public final class ll
{
  private String e;
  private Context a;
  private String c;
  private String d;
  private String b;

  public ll(Context paramContext, String productName, String productKey, String sessionToken)
    throws io_2
  {
    if ((TextUtils.isEmpty(sessionToken)) || (sessionToken.length() > 256))
      throw new io_2("无效的参数 - IllegalArgumentException");
    this.a = paramContext.getApplicationContext();
    this.c = productName;
    this.d = productKey;
    this.b = sessionToken;
  }

  public final void a(String payload)
    throws io_2
  {
    if ((TextUtils.isEmpty(payload)) || (payload.length() > 65536))
      throw new io_2("无效的参数 - IllegalArgumentException");
    this.e = payload;
  }

  public final byte[] a()
  {
    // Stays as the empty array when any write throws, so callers get zero bytes rather than an
    // exception.
    byte[] result = new byte[0];
    ByteArrayOutputStream stream = null;
    try
    {
      stream = new ByteArrayOutputStream();
      jb.a(stream, this.c);
      jb.a(stream, this.d);
      jb.a(stream, this.b);
      jb.a(stream, String.valueOf(iu.s(this.a)));
      // Seconds since the epoch, cut to an int so it fits the 4-byte field written next.
      int time = (int)(System.currentTimeMillis() / 1000L);
      // High byte first; for example, 0x01020304 is written as 1, 2, 3, 4.
      stream.write(new byte[] { (byte)(time >> 24 & 0xFF), (byte)(time >> 16 & 0xFF), (byte)(time >> 8 & 0xFF), (byte)(time & 0xFF) });
      // Two-byte length prefix of the encoded payload
      byte[] lengthBytes;
      byte[] payloadBytes = null;
      if (TextUtils.isEmpty(this.e))
      {
        lengthBytes = new byte[] { 0, 0 };
      }
      else
      {
        payloadBytes = jb.a(this.e);
        if (payloadBytes == null)
        {
          lengthBytes = new byte[] { 0, 0 };
        }
        else
        {
          int length = payloadBytes.length;
          // High byte then low byte; for example, a 300-byte payload gives 1 and 44.
          lengthBytes = new byte[] { (byte)(length / 256), (byte)(length % 256) };
        }
      }
      stream.write(lengthBytes);
      if (payloadBytes != null)
        stream.write(payloadBytes);
      // Only reached after every write succeeds.
      result = stream.toByteArray();
    }
    catch (Throwable localThrowable)
    {
      jo.c(localThrowable, "se", "tds");
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (Throwable closeThrowable)
        {
          closeThrowable.printStackTrace();
        }
      }
    }
    return result;
  }
}
