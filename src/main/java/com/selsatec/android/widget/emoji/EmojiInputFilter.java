package com.selsatec.android.widget.emoji;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's face (emoji) set, and an InputFilter that shows each face in typed or shown text as
 * its picture at a fixed size. Faces are Unicode emoji, so text without the pictures still reads
 * right; a face's picture is the drawable named "emoji_" + its code points in hex joined by "_"
 * (e.g. emoji_1f600), when the app has one.
 */
public class EmojiInputFilter implements InputFilter
{
	private static final String[] FACES = {
			"\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
			"\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E",
			"\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE18", "\uD83D\uDE1C",
			"\uD83D\uDE1D", "\uD83D\uDE21", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE33",
			"\uD83D\uDE37", "\uD83D\uDE44", "\uD83E\uDD14", "\uD83E\uDD17", "\uD83D\uDC4D", "\uD83D\uDC4E",
			"\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83D\uDC4C", "\u270C\uFE0F", "\u2764\uFE0F",
			"\uD83D\uDC94", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83C\uDF81"
	};

	/** Any context of the app, for finding face pictures. */
	private static Context appContext = null;

	public EmojiInputFilter(Context context)
	{
		remember(context);
	}

	/** Keeps the app context for finding face pictures (done by every filter and face panel). */
	public static void remember(Context context)
	{
		if (appContext == null && context != null)
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The faces in panel order (a new list each time, which the caller may change). */
	public static List<String> getFaceList()
	{
		return new ArrayList<String>(Arrays.asList(FACES));
	}

	/** The drawable of a face's picture, or 0 when the app has none for it. */
	public static int getFaceImageRes(String face)
	{
		if (appContext == null || TextUtils.isEmpty(face))
			return 0;
		StringBuilder name = new StringBuilder("emoji");
		for (int i = 0; i < face.length(); )
		{
			int cp = face.codePointAt(i);
			if (cp != 0xFE0F)
				name.append('_').append(Integer.toHexString(cp));
			i += Character.charCount(cp);
		}
		return appContext.getResources().getIdentifier(name.toString(), "drawable", appContext.getPackageName());
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		CharSequence part = source.subSequence(start, end);
		SpannableString out = null;
		String text = part.toString();
		for (String face : FACES)
		{
			int res = getFaceImageRes(face);
			if (res == 0)
				continue;
			for (int i = text.indexOf(face); i >= 0; i = text.indexOf(face, i + face.length()))
			{
				if (out == null)
					out = new SpannableString(part);
				out.setSpan(new MyImageSpan(appContext, res), i, i + face.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// null keeps the text as typed.
		return out;
	}
}
