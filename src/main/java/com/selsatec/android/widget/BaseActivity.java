package com.selsatec.android.widget;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatec.android.AppManager;

/**
 * Root of every screen of the framework: keeps the screen on the AppManager stack while it lives
 * and gives the status bar dark text unless a subclass says otherwise.
 */
public class BaseActivity extends AppCompatActivity
{
	protected String Tag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		configStatusBarTextColorDark();
	}

	@Override
	protected void onDestroy()
	{
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Dark status bar text and icons, for screens with a light title bar. Screens with a dark or
	 * translucent top override this with an empty body.
	 */
	protected void configStatusBarTextColorDark()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Window window = getWindow();
			if (window != null)
			{
				View decorView = window.getDecorView();
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	/** Short form of getString(resId). */
	public String $$(int resId)
	{
		return getString(resId);
	}
}
