/*
 * Shows no screen of its own: on first creation it opens the city picker and waits for its result,
 * then posts the chosen city's name and finishes. A cancelled or empty result, or one with no
 * local user, just finishes without a request.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.SelectCityActivity;
import com.galvorio.bean.SelectCityBean;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

/**
 * Sets the local user's city: lets the user pick one in the province/city picker
 * (SelectCityActivity) and saves it (user/upUser with userUid and city). The profile screen reads
 * it back when it resumes.
 */
public class CitySelectActivity extends AppCompatActivity
{
	private static final int REQUEST_CODE_CITY = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only on first creation, so a recreated activity does not open a second picker.
		if (savedInstanceState == null)
			startActivityForResult(new Intent(this, SelectCityActivity.class), REQUEST_CODE_CITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		RosterElementEntity u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		if (requestCode != REQUEST_CODE_CITY || resultCode != Activity.RESULT_OK || data == null || u == null)
		{
			finish();
			return;
		}
		// The picker returns its choice as a JSON string in the "bean" extra, and only its name is
		// sent.
		SelectCityBean city = JSON.parseObject(data.getStringExtra("bean"), SelectCityBean.class);
		HttpClient.getInstance().post("user/upUser", "upuser")
				.params("city", city.getName())
				.params("userUid", u.getUser_uid())
				.execute(new HttpCallback()
				{
					@Override
					public void onSuccess(int code, String msg, String t)
					{
						ToastUtils.showShort("修改成功");
					}

					@Override
					public void onError(int code, String msg)
					{
						ToastUtils.showShort(msg);
					}
				});
		// Finishes without waiting for the reply, so the callback's toast appears after the screen
		// has closed.
		finish();
	}
}
