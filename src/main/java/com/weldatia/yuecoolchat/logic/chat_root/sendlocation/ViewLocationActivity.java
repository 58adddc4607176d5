/*
 * Takes the location message from the launching intent, titles the screen with its title or a
 * general label, and lists the address and coordinates. A button hands the coordinates to any app
 * that handles geo URIs.
 */
package com.weldatia.yuecoolchat.logic.chat_root.sendlocation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.utils.IntentFactory;

/**
 * Shows the location of a location message (title, address, coordinates) and opens it in a map
 * app.
 */
public class ViewLocationActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The first element of the parsed intent data is expected to be a LocationMeta.
		final LocationMeta lm = (LocationMeta) IntentFactory.parseViewLocationActivityIntent(getIntent()).get(0);
		// When CommonUtils reports the title empty, the generic location label is used instead.
		setTitle(CommonUtils.isStringEmpty(lm.getLocationTitle(), true) ? getString(R.string.general_location_desc) : lm.getLocationTitle());

		float dp = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), 0);
		TextView info = new TextView(this);
		// A null address is left out. Otherwise the address comes first, followed by a newline.
		info.setText((lm.getLocationContent() == null ? "" : lm.getLocationContent() + "\n")
				+ "经度:" + lm.getLongitude() + " 纬度:" + lm.getLatitude());
		root.addView(info);
		Button open = new Button(this);
		open.setText("在地图中查看");
		open.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The geo URI puts latitude first; for latitude 31.2 and longitude 121.5 it is
					// "geo:31.2,121.5?q=31.2,121.5", and the q part asks for a pin at that spot.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lm.getLatitude() + "," + lm.getLongitude()
							+ "?q=" + lm.getLatitude() + "," + lm.getLongitude())));
				}
				catch (ActivityNotFoundException e)
				{
					// With no map app installed, a toast is shown instead of crashing.
					WidgetUtils.showToast(ViewLocationActivity.this, "没有可用的地图应用！", WidgetUtils.ToastType.INFO);
				}
			}
		});
		root.addView(open);
		setContentView(root);
	}
}
