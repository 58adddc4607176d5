/*
 * Shows one ListView built in code, whose adapter puts the two fixed entries ahead of the roster
 * rows and shifts roster indices down by ENTRIES.length. The roster comes from the friends
 * provider in onCreate, and an observer on it refreshes the adapter whenever it changes. onResume
 * refreshes it again, and onDestroy detaches the observer. If there is no provider, only the two
 * fixed entries are listed.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.selsatec.android.ArrayListObservable;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.FriendsListProvider;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.util.Observable;
import java.util.Observer;

/**
 * The contacts tab: "new friends" (friend requests), "groups", then the friends (by remark, else
 * nickname, with their online state); a friend opens their profile. The list follows the roster
 * as it changes.
 */
public class FriendsListActivity extends AppCompatActivity
{
	/**
	 * These rows sit at positions 0 and 1, and the click handler tests those literal positions, so
	 * their order must match its branches.
	 */
	private static final String[] ENTRIES = {"新的朋友", "群聊"};

	/**
	 * Stays null when there is no provider; getCount then counts only the fixed entries, so
	 * getItem and getView never touch it.
	 */
	private ArrayListObservable<RosterElementChangeEntity> roster = null;
	private BaseAdapter adapter;
	private final Observer rosterObserver = new Observer()
	{
		@Override
		public void update(Observable o, Object arg)
		{
			// The adapter keeps no copy of the roster; it re-reads the count and rows from the
			// live list.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("通讯录");
		FriendsListProvider provider = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider();
		if (provider != null)
		{
			roster = provider.getRosterData(this, false);
			roster.addObserver(rosterObserver);
		}
		adapter = new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				// With 3 friends the count is 2 + 3 = 5, and positions 2 to 4 map to roster
				// indices 0 to 2.
				return ENTRIES.length + (roster == null ? 0 : roster.getDataList().size());
			}

			@Override
			public Object getItem(int position)
			{
				return position < ENTRIES.length ? ENTRIES[position] : roster.get(position - ENTRIES.length);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A recycled view is reused only if it is a TextView; otherwise a fresh padded row
				// is built.
				TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
				if (position < ENTRIES.length)
				{
					row.setText(ENTRIES[position]);
					// The colour is set on every bind because a recycled row may still be grey
					// from an offline friend.
					row.setTextColor(Color.BLACK);
				}
				else
				{
					RosterElementChangeEntity f = roster.get(position - ENTRIES.length);
					// A non-empty remark wins over the nickname.
					String name = StringUtils.isEmpty(f.getRemark()) ? f.getNickname() : f.getRemark();
					row.setText(f.isOnline() ? name + "（在线）" : name);
					row.setTextColor(f.isOnline() ? Color.BLACK : Color.GRAY);
				}
				return row;
			}
		};
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == 0)
					startActivity(IntentFactory.createNewFriendIntent(FriendsListActivity.this));
				else if (position == 1)
					startActivity(IntentFactory.createGroupsIntent(FriendsListActivity.this));
				else
					startActivity(IntentFactory.createFriendInfoIntent(FriendsListActivity.this, roster.get(position - ENTRIES.length)));
			}
		});
		setContentView(listView);
	}

	private TextView newRow()
	{
		TextView row = new TextView(this);
		// 16 dp in pixels, e.g. 32 px at density 2.0.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return row;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Redraws on return so roster changes made while another screen was on top show up.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy()
	{
		// Detaches the observer so the roster stops calling into this activity's adapter once it
		// is gone.
		if (roster != null)
			roster.removeObserver(rosterObserver);
		super.onDestroy();
	}
}
