/*
 * Counts one user's profile photos and voices off the UI thread. doInBackground queries photos,
 * then voices, through PhotosViewActivity.queryProfileResource and reduces each JSON reply to its
 * row count. onPostExecute then hands the photo count and the voice count, in that order, to the
 * two abstract callbacks a subclass supplies.
 */
package com.weldatia.yuecoolchat.logic.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.logic.profile.photo.PhotosViewActivity;

import java.util.Vector;

/**
 * Helpers of the profile screens.
 */
public class ProfileHelper
{
	/**
	 * Counts a user's profile photos and voices on the server; the two results come back through
	 * onPostExecute_findPhotoCount and onPostExecute_findPVoiceCount (0 when a query fails).
	 */
	public static abstract class QueryPhotosAndPVoiceCountAsyncTask extends AsyncTask<Object, Integer, int[]>
	{
		protected final Context context;
		private final String uid;

		public QueryPhotosAndPVoiceCountAsyncTask(Context context, String uid)
		{
			this.context = context;
			this.uid = uid;
		}

		@Override
		protected int[] doInBackground(Object... params)
		{
			// Index 0 holds the photo count and index 1 the voice count; onPostExecute reads them
			// in that order.
			return new int[]{count(PhotosViewActivity.RES_TYPE_PHOTO), count(PhotosViewActivity.RES_TYPE_VOICE)};
		}

		private int count(int resType)
		{
			DataFromServer dfs = PhotosViewActivity.queryProfileResource(uid, resType);
			// A null reply, success false or a null return value each give 0, the same result as
			// an empty list.
			if (dfs == null || !dfs.isSuccess() || dfs.getReturnValue() == null)
				return 0;
			Vector<Vector> rows = new Gson().fromJson((String) dfs.getReturnValue(), new TypeToken<Vector<Vector>>(){}.getType());
			return rows == null ? 0 : rows.size();
		}

		@Override
		protected void onPostExecute(int[] counts)
		{
			onPostExecute_findPhotoCount(counts[0]);
			onPostExecute_findPVoiceCount(counts[1]);
		}

		protected abstract void onPostExecute_findPhotoCount(int photosCount);

		protected abstract void onPostExecute_findPVoiceCount(int voicesCount);
	}
}
