/*
 * Builds its form in code with no layout file. It reads the device position once at creation and
 * shows the coordinates or a "cannot locate" note. The Send button refuses when no position was
 * found; otherwise it returns the position together with the two trimmed texts and closes.
 */
package com.weldatia.yuecoolchat.logic.chat_root.sendlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;

/**
 * Picks the location to send: the device's last known position, with a title and an address the
 * user may write. The result carries it as "selected_location" (LocationMeta).
 */
public class GetLocationActivity extends AppCompatActivity
{
	private Location location = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("发送位置");
		// Read only once, so a position that appears later is not picked up until the screen is
		// opened again.
		location = lastKnownLocation();

		// Converts 16 dp to pixels; at density 2.0 the padding is 32 px.
		float dp = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), 0);
		TextView coords = new TextView(this);
		coords.setText(location == null ? "无法获取当前位置" : "经度:" + location.getLongitude() + " 纬度:" + location.getLatitude());
		root.addView(coords);
		final EditText titleEdit = new EditText(this);
		titleEdit.setHint("位置名称");
		titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		root.addView(titleEdit);
		final EditText addressEdit = new EditText(this);
		addressEdit.setHint("详细地址");
		addressEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		root.addView(addressEdit);
		Button send = new Button(this);
		send.setText("发送");
		send.setGravity(Gravity.CENTER);
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (location == null)
				{
					WidgetUtils.showToast(GetLocationActivity.this, "无法获取当前位置！", WidgetUtils.ToastType.WARN);
					return;
				}
				LocationMeta lm = new LocationMeta();
				lm.setLongitude(location.getLongitude());
				lm.setLatitude(location.getLatitude());
				// Both texts may be empty after trimming and are sent that way.
				lm.setLocationTitle(titleEdit.getText().toString().trim());
				lm.setLocationContent(addressEdit.getText().toString().trim());
				setResult(RESULT_OK, new Intent().putExtra("selected_location", lm));
				finish();
			}
		});
		root.addView(send);
		setContentView(root);
	}

	/** The newest position any provider knows, or null (no permission or none known). */
	@SuppressLint("MissingPermission")
	private Location lastKnownLocation()
	{
		// Looks only at enabled providers and keeps the fix with the greatest timestamp.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try
		{
			for (String provider : lm.getProviders(true))
			{
				Location l = lm.getLastKnownLocation(provider);
				// For example, a GPS fix with time 1000 and a network fix with time 2000 give the
				// network fix.
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		}
		catch (SecurityException e)
		{
			// A missing location permission yields null even if an earlier provider had already
			// given a fix.
			return null;
		}
		return best;
	}
}
