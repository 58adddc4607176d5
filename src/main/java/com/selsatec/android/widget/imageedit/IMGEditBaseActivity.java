/*
 * Builds the editor screen once the image is known, and sends each button tap to an abstract hook
 * that the subclass fills in. onCreate reads the Intent extras and asks getBitmap for the image
 * before any view exists. The base never changes the editor mode itself: the subclass changes
 * mImgView's mode in its hooks, then calls setOpDisplay or updateModeUI to bring the bars in line.
 * currentColor is shared by the colour buttons and the text dialog.
 */
package com.selsatec.android.widget.imageedit;

import com.selsatec.android.widget.BaseActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selsatec.android.IntentFactory;
import com.selsatec.android.widget.alert.AlertDialog;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;
import me.kareluo.imaging.view.IMGView;

/**
 * The image editor screen, built in code: the image (mImgView) with, below it, either the normal
 * bar (doodle / text / mosaic / clip modes, undo, pen colours, cancel, done) or, while clipping,
 * the clip bar (cancel, reset, rotate, done). Subclasses load the image and act on the bar.
 * It is opened with IntentFactory.createImageViewActivityIntent: mImageDataSrc, mImageDataType
 * and mExData1/mExData2 come from that Intent's extras.
 */
public abstract class IMGEditBaseActivity extends BaseActivity
{
	/** Pen colours offered for doodling and text. */
	private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};

	/**
	 * Null until createContentView runs, so getBitmap cannot use it.
	 */
	protected IMGView mImgView;
	protected String mImageDataSrc;
	/**
	 * Falls back to IMAGE_DATA_TYPE_FILE_PATH when the Intent carries no type.
	 */
	protected int mImageDataType;
	/**
	 * Read here but not used by the base, and null when the extra is absent.
	 */
	protected String mExData1;
	protected String mExData2;

	/**
	 * Both bars sit in the same FrameLayout cell, and setOpDisplay shows at most one of them.
	 */
	private View opNormal;
	private View opClip;
	private View colorBar;
	/**
	 * Kept so updateModeUI can turn the active mode's label green.
	 */
	private Button btnDoodle;
	private Button btnMosaic;
	private Button btnClip;
	/**
	 * Starts as red, one of the COLORS entries, and is what a new text gets.
	 */
	private int currentColor = Color.RED;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mImageDataSrc = intent.getStringExtra(IntentFactory.EXTRA_IMAGE_DATA_SRC);
		mImageDataType = intent.getIntExtra(IntentFactory.EXTRA_IMAGE_DATA_TYPE, IntentFactory.IMAGE_DATA_TYPE_FILE_PATH);
		mExData1 = intent.getStringExtra(IntentFactory.EXTRA_EX_DATA[0]);
		mExData2 = intent.getStringExtra(IntentFactory.EXTRA_EX_DATA[1]);

		// With no source the subclass is never asked for a bitmap, and a null result closes the
		// screen before any content or onCreated.
		Bitmap bitmap = mImageDataSrc == null ? null : getBitmap();
		if (bitmap == null)
		{
			finish();
			return;
		}
		// Must come before setImageBitmap, because mImgView is only created inside
		// createContentView.
		setContentView(createContentView());
		mImgView.setImageBitmap(bitmap);
		onCreated();
	}

	private View createContentView()
	{
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		mImgView = new IMGView(this);
		// Height 0 with weight 1 gives the image all the height the colour bar and the button bars
		// leave free.
		root.addView(mImgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout colors = row();
		for (final int c : COLORS)
		{
			// Each button captures its own c, so a tap stores that colour before telling the
			// subclass.
			Button b = button("●", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					currentColor = c;
					onColorChanged(c);
				}
			});
			// The dot is drawn in the colour it picks.
			b.setTextColor(c);
			colors.addView(b, weight());
		}
		colorBar = colors;
		root.addView(colors);

		FrameLayout ops = new FrameLayout(this);
		LinearLayout normal = row();
		btnDoodle = button("涂鸦", modeClick(IMGMode.DOODLE));
		normal.addView(btnDoodle, weight());
		normal.addView(button("文字", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showTextInput();
			}
		}), weight());
		btnMosaic = button("马赛克", modeClick(IMGMode.MOSAIC));
		normal.addView(btnMosaic, weight());
		btnClip = button("裁剪", modeClick(IMGMode.CLIP));
		normal.addView(btnClip, weight());
		normal.addView(button("撤销", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onUndoClick();
			}
		}), weight());
		normal.addView(button("取消", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCancelClick();
			}
		}), weight());
		normal.addView(button("完成", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onDoneClick();
			}
		}), weight());
		opNormal = normal;
		ops.addView(normal);

		LinearLayout clip = row();
		clip.addView(button("取消", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCancelClipClick();
			}
		}), weight());
		clip.addView(button("还原", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onResetClipClick();
			}
		}), weight());
		clip.addView(button("旋转", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onRotateClipClick();
			}
		}), weight());
		clip.addView(button("完成", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onDoneClipClick();
			}
		}), weight());
		opClip = clip;
		ops.addView(clip);
		root.addView(ops);

		// setOpDisplay(0) already calls updateModeUI, so the bars start in the normal state that
		// matches mImgView's starting mode.
		setOpDisplay(0);
		updateModeUI();
		return root;
	}

	private LinearLayout row()
	{
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
		return l;
	}

	private static LinearLayout.LayoutParams weight()
	{
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	private Button button(String text, View.OnClickListener l)
	{
		Button b = new Button(this);
		b.setText(text);
		b.setAllCaps(false);
		b.setTextColor(Color.WHITE);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setOnClickListener(l);
		return b;
	}

	/**
	 * Only forwards the mode; the highlight moves once the subclass changes the mode and calls
	 * updateModeUI.
	 */
	private View.OnClickListener modeClick(final IMGMode mode)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onModeClick(mode);
			}
		};
	}

	/**
	 * Asks for a caption in a dialog; on OK, text that trims to nothing is dropped, and other text
	 * is passed untrimmed with the colour current at that moment.
	 */
	private void showTextInput()
	{
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String text = input.getText().toString();
						if (text.trim().length() > 0)
							onText(new IMGText(text, currentColor));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Marks the button of the current mode and shows the colours while doodling. */
	public void updateModeUI()
	{
		// Needs createContentView to have run; before that the buttons and mImgView are null.
		IMGMode mode = mImgView.getMode();
		btnDoodle.setTextColor(mode == IMGMode.DOODLE ? Color.GREEN : Color.WHITE);
		btnMosaic.setTextColor(mode == IMGMode.MOSAIC ? Color.GREEN : Color.WHITE);
		btnClip.setTextColor(mode == IMGMode.CLIP ? Color.GREEN : Color.WHITE);
		colorBar.setVisibility(mode == IMGMode.DOODLE ? View.VISIBLE : View.GONE);
	}

	/** 0 shows the normal bar, 1 the clip bar. */
	public void setOpDisplay(int op)
	{
		// Any value other than 0 or 1 hides both bars. For example, 2 hides both and does not
		// refresh the mode highlight.
		opNormal.setVisibility(op == 0 ? View.VISIBLE : View.GONE);
		opClip.setVisibility(op == 1 ? View.VISIBLE : View.GONE);
		if (op == 0)
			updateModeUI();
	}

	/** The screen is built and the image shown. */
	public abstract void onCreated();

	/** The image to edit, read from mImageDataSrc; null closes the screen. */
	public abstract Bitmap getBitmap();

	/**
	 * Called only from the text dialog, and only with non-blank text.
	 */
	public abstract void onText(IMGText text);

	public abstract void onSticker(int resourceId);

	/**
	 * Receives DOODLE, MOSAIC or CLIP from the normal bar.
	 */
	public abstract void onModeClick(IMGMode mode);

	public abstract void onUndoClick();

	public abstract void onCancelClick();

	public abstract void onDoneClick();

	/**
	 * The four clip-bar hooks only run while setOpDisplay(1) shows that bar.
	 */
	public abstract void onCancelClipClick();

	public abstract void onDoneClipClick();

	public abstract void onResetClipClick();

	public abstract void onRotateClipClick();

	/**
	 * currentColor has already been set to checkedColor.
	 */
	public abstract void onColorChanged(int checkedColor);
}
