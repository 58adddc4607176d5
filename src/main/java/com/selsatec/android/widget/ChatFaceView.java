package com.selsatec.android.widget;

import android.app.Activity;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.selsatec.android.widget.emoji.EmojiInputFilter;

import java.util.List;

/**
 * The face (emoji) panel of the chat screens. The panel of faces is built when a listener is
 * set; a tap on a face gives the listener the face text. Subclasses may fill the view with other
 * content instead (the "more" panel does).
 */
public class ChatFaceView extends FrameLayout
{
	/** Told which face, GIF or collected picture was tapped. */
	public interface EmotionClickListener
	{
		void onNormalFaceClick(SpannableString spanStr);

		void onGifFaceClick(String name);

		void onCollecionClick(String url);
	}

	private EmotionClickListener emotionClickListener = null;
	private GridView faceGrid = null;

	public ChatFaceView(Activity activity)
	{
		super(activity);
		EmojiInputFilter.remember(activity);
	}

	public void setEmotionClickListener(EmotionClickListener emotionClickListener)
	{
		this.emotionClickListener = emotionClickListener;
		if (faceGrid == null)
			addView(faceGrid = createFaceGrid(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private GridView createFaceGrid()
	{
		final List<String> faces = EmojiInputFilter.getFaceList();
		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, faces)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
				tv.setPadding(0, pad, 0, pad);
				String face = faces.get(position);
				int res = EmojiInputFilter.getFaceImageRes(face);
				if (res != 0)
				{
					tv.setText("");
					tv.setBackgroundResource(res);
				}
				else
				{
					tv.setBackgroundResource(0);
					tv.setText(face);
				}
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (emotionClickListener != null)
					emotionClickListener.onNormalFaceClick(new SpannableString(faces.get(position)));
			}
		});
		return grid;
	}
}
