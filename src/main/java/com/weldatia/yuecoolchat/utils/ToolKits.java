package com.weldatia.yuecoolchat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's own toolkit, over the framework's (clipboard, keyboard, app name, video frames): time
 * stamps, account and mail checks, dp sizes, file MD5, round avatars, and the alert shown when the
 * local user's data is gone.
 */
public class ToolKits extends com.selsatec.android.ToolKits
{
	/** 4 to 20 letters, digits or underscores. */
	private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** Now, in milliseconds. */
	public static long getTimeStamp()
	{
		return System.currentTimeMillis();
	}

	/** Now as local "yyyy-MM-dd HH:mm:ss", the form sqlite's datetime() reads. */
	public static String getDate()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static boolean isAccount(String text)
	{
		return text != null && ACCOUNT.matcher(text).matches();
	}

	public static boolean isEmail(String text)
	{
		return text != null && EMAIL.matcher(text).matches();
	}

	public static int dip2px(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** MD5 of a file's bytes as 32 lowercase hex digits, or null when it cannot be read. */
	public static String getFileMD5(String filePath)
	{
		try (InputStream in = new FileInputStream(filePath))
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				md.update(buf, 0, n);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : md.digest())
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		}
		catch (IOException | NoSuchAlgorithmException e)
		{
			return null;
		}
	}

	/** The bitmap cut to a circle (null stays null). */
	public static Bitmap toRound(Context context, Bitmap bitmap)
	{
		if (bitmap == null)
			return null;
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f));
		paint.setShader(shader);
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	private static android.graphics.Matrix translate(float dx, float dy)
	{
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.setTranslate(dx, dy);
		return m;
	}

	/**
	 * The local user's data is gone (e.g. the app was restarted by the system): tells the user and
	 * sends them to log in again.
	 */
	public static void fetalErrorAlert(Context context)
	{
		// callers may be on a worker thread
		new Handler(Looper.getMainLooper()).post(() -> {
			Intent login = IntentFactory.createLoginIntent(context);
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (context instanceof Activity && !((Activity) context).isFinishing())
			{
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("登录信息已失效，请重新登录。")
						.setCancelable(false)
						.setPositiveButton("确定", (d, which) -> context.startActivity(login))
						.show();
			}
			else
			{
				context.startActivity(login);
			}
		});
	}
}
