package com.weldatia.yuecoolchat.logic.chat_friend.agora;

import android.content.Intent;

import com.eltaria.JitsisGroupChatViewActivity;

import org.json.JSONObject;

/**
 * The group call screen as MultiCallActivity opens it (extras callArray, ChanId, token, isCall):
 * the group video call screen, given the conference these extras name.
 */
public class MultiVideosActivity extends JitsisGroupChatViewActivity
{
	@Override
	public void init() throws Exception
	{
		Intent intent = getIntent();
		if (intent.getStringExtra("localInvitation") == null)
		{
			JSONObject invitation = new JSONObject();
			invitation.put("ChanId", intent.getStringExtra("ChanId"));
			invitation.put("token", intent.getStringExtra("token"));
			invitation.put("Conference", true);
			intent.putExtra("localInvitation", invitation.toString());
			// isCall false: this user was invited, not the one calling.
			intent.putExtra("RecCall", !intent.getBooleanExtra("isCall", false));
		}
		super.init();
	}
}
