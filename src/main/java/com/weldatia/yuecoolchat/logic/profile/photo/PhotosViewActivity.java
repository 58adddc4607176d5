/*
 * Shows one user's profile photos in a three-column grid and, when the intent grants management,
 * lets the user add and delete them. The base class drives loading: queryData fetches the photo
 * rows with queryProfileResource, and refreshToView parses them into the photos list that
 * PhotosAdapter draws with Glide. Adding runs a pick, a copy to the cache directory, then the
 * preview-and-upload screen; tapping a cell opens the viewer. A RESULT_OK from either screen
 * triggers loadData, and finish reports the shown count to the caller. The static query, submit
 * and parse helpers also serve ProfileHelper and ViewPhotoActivity.
 */
package com.weldatia.yuecoolchat.logic.profile.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.network.http.HttpServiceFactory4AJASONImpl;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.widgets.SquareImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A user's profile photos in a grid (extras __photoOfUid__, __canMgr__). With canMgr the user
 * adds photos ("+": pick, preview, upload) and can delete them from the photo viewer.
 * <p>
 * The photos and the profile voices are "profile resources" of the REST service: action
 * {@code profile_resources} {uid, res_type (0 photo, 1 voice)} returns the rows
 * [resource_id, res_file_name, res_human_size, view_count]; {@code profile_resource_delete}
 * {uid, res_type, resource_id, res_file_name} returns "1". Their files travel through the file
 * service, kinds profile_photo and profile_voice.
 */
public class PhotosViewActivity extends DataLoadableActivity
{
	/**
	 * Values of the res_type request field, also copied into every IdentDTO that
	 * parseProfileResourceToIdentDTO builds.
	 */
	public static final int RES_TYPE_PHOTO = 0;
	public static final int RES_TYPE_VOICE = 1;

	/**
	 * onActivityResult uses these to tell the gallery pick, the upload screen and the photo viewer
	 * apart.
	 */
	private static final int REQUEST_CODE_PICK = 1;
	private static final int REQUEST_CODE_UPLOAD = 2;
	private static final int REQUEST_CODE_VIEW = 3;

	private String photoOfUid;
	private boolean canMgr;
	/**
	 * Holds the rows of the last load in grid order. The adapter, the click handler and finish all
	 * read this one list, so refreshToView refills it in place.
	 */
	private final ArrayList<IdentDTO> photos = new ArrayList<>();
	private PhotosAdapter adapter;
	private TextView emptyView;

	/** One profile resource (photo or voice) of a user. */
	public static class IdentDTO
	{
		private String resource_id;
		private String user_uid;
		private int res_type;
		private String res_file_name;
		private String res_human_size;
		private String view_count;
		private final Message.DownloadStatus downloadStatus = new Message.DownloadStatus();

		public String getResource_id()
		{
			return resource_id;
		}

		public String getUser_uid()
		{
			return user_uid;
		}

		public int getRes_type()
		{
			return res_type;
		}

		public String getRes_file_name()
		{
			return res_file_name;
		}

		public String getRes_human_size()
		{
			return res_human_size;
		}

		public String getView_count()
		{
			return view_count;
		}

		/** Download state of the file, for the list to show. */
		public Message.DownloadStatus getDownloadStatus()
		{
			return downloadStatus;
		}
	}

	/** Asks the server for a user's photos (RES_TYPE_PHOTO) or voices (RES_TYPE_VOICE); the return value is the rows' JSON. */
	public static DataFromServer queryProfileResource(String uid, int resType)
	{
		JsonObject data = new JsonObject();
		data.addProperty("uid", uid);
		data.addProperty("res_type", resType);
		// submit returns the server's reply directly, so this call waits on the network;
		// ProfileHelper makes it from doInBackground.
		return submit("profile_resources", data);
	}

	/** Posts one action to the REST service, as HttpRestHelper does. */
	static DataFromServer submit(String action, JsonObject data)
	{
		JsonObject req = new JsonObject();
		req.addProperty("action", action);
		req.add("data", data);
		// Sends {"action": action, "data": data} as JSON text to default_service. It is
		// package-private so ViewPhotoActivity's delete takes the same path.
		return HttpServiceFactory4AJASONImpl.getInstance().getService("default_service").sendObjToServer(req.toString());
	}

	/** One row of queryProfileResource's reply: [resource_id, res_file_name, res_human_size, view_count]. */
	public static IdentDTO parseProfileResourceToIdentDTO(Vector row, String uid, int resType)
	{
		// Missing cells stay null. For example, the row [7.0, "a.jpg"] gives resource_id "7", file
		// name "a.jpg", and null size and view count.
		IdentDTO d = new IdentDTO();
		d.user_uid = uid;
		d.res_type = resType;
		d.resource_id = text(row, 0);
		d.res_file_name = text(row, 1);
		d.res_human_size = text(row, 2);
		d.view_count = text(row, 3);
		return d;
	}

	/** A cell as text; numbers (Gson reads them as doubles) without a trailing ".0". */
	private static String text(Vector row, int i)
	{
		if (row == null || row.size() <= i || row.get(i) == null)
			return null;
		Object o = row.get(i);
		// Gson reads untyped JSON numbers as Double. 12.0 equals its rint, so longValue turns it
		// into "12"; 12.5 fails the test and stays "12.5".
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o))
			return String.valueOf(((Double) o).longValue());
		return String.valueOf(o);
	}

	@Override
	protected void initDataFromIntent()
	{
		ArrayList datas = IntentFactory.parsePhotosViewActivityIntent(getIntent());
		// Index 0 is the owner's uid and index 1 the manage flag; the casts throw if the list
		// holds other types.
		photoOfUid = (String) datas.get(0);
		canMgr = (Boolean) datas.get(1);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout titleBar = new FrameLayout(this);
		// The title bar is built in code, so it gets a generated id, and that id is stored in
		// customeTitleBarResId.
		titleBar.setId(View.generateViewId());
		customeTitleBarResId = titleBar.getId();
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout content = new FrameLayout(this);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new PhotosAdapter();
		grid.setAdapter(adapter);
		content.addView(grid);
		emptyView = new TextView(this);
		emptyView.setText("还没有照片");
		emptyView.setGravity(Gravity.CENTER);
		content.addView(emptyView);
		// While the adapter count is zero, the grid hides itself and the "no photos" text shows
		// instead.
		grid.setEmptyView(emptyView);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		grid.setOnItemClickListener((parent, view, position, id) -> {
			// position indexes photos directly, the same list the adapter draws. The viewer
			// receives the resource id and file name it needs to send a delete.
			IdentDTO p = photos.get(position);
			startActivityForResult(IntentFactory.createViewPhotoActivityIntent(this, REQUEST_CODE_VIEW
					, UploadPhotoHelper.getPhotoDownloadURL(this, p.getRes_file_name()), p.getRes_file_name(), canMgr
					, photoOfUid, p.getResource_id()), REQUEST_CODE_VIEW);
		});
		setTitle(canMgr ? "我的相册" : "TA的相册");
		// Only managers see the "+" button, although initListeners attaches its click listener in
		// every case.
		if (canMgr)
		{
			getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
			getCustomeTitleBar().getRightGeneralButton().setText("+");
		}
	}

	@Override
	protected void initListeners()
	{
		getCustomeTitleBar().getRightGeneralButton().setOnClickListener(v -> {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_CODE_PICK);
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling any of the three screens ends here, so leaving the viewer without deleting
		// causes no reload.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == REQUEST_CODE_PICK && data != null && data.getData() != null)
		{
			// Copies the picked content Uri into a cache file named after the current time in
			// milliseconds plus ".jpg", so the upload screen gets a plain file path.
			File local = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
			try (InputStream in = getContentResolver().openInputStream(data.getData());
				 OutputStream out = new java.io.FileOutputStream(local))
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			}
			catch (Exception e)
			{
				// A partly written copy is removed, and the flow stops with a toast instead of
				// opening the upload screen.
				local.delete();
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivityForResult(IntentFactory.createPreviewAndUploadActivityIntent(this, REQUEST_CODE_UPLOAD
					, local.getAbsolutePath(), local.getName()), REQUEST_CODE_UPLOAD);
		}
		else if (requestCode == REQUEST_CODE_UPLOAD || requestCode == REQUEST_CODE_VIEW)
		{
			// Both screens return RESULT_OK only after a finished upload or delete, so the list is
			// fetched again to match the server.
			loadData();
		}
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return queryProfileResource(photoOfUid, RES_TYPE_PHOTO);
	}

	@Override
	protected void refreshToView(Object result)
	{
		// The list is cleared first, so a null result shows the empty view instead of stale
		// photos.
		photos.clear();
		if (result != null)
		{
			Vector<Vector> rows = new Gson().fromJson((String) result, new TypeToken<Vector<Vector>>(){}.getType());
			if (rows != null)
				for (Vector row : rows)
					photos.add(parseProfileResourceToIdentDTO(row, photoOfUid, RES_TYPE_PHOTO));
		}
		adapter.notifyDataSetChanged();
	}

	/** The caller gets the number of photos now shown under "__current_count_". */
	@Override
	public void finish()
	{
		// The result is set on every finish, the back key included, so the caller always gets the
		// current count. setResult has to run before super.finish() to reach the caller.
		setResult(Activity.RESULT_OK, new Intent().putExtra("__current_count_", photos.size()));
		super.finish();
	}

	private class PhotosAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return photos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return photos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled cell is reused only when it is already a SquareImageView. Glide's into()
			// replaces any load the reused view still had.
			SquareImageView iv = convertView instanceof SquareImageView ? (SquareImageView) convertView : new SquareImageView(PhotosViewActivity.this);
			iv.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			Glide.with(PhotosViewActivity.this).load(UploadPhotoHelper.getPhotoDownloadURL(PhotosViewActivity.this, photos.get(position).getRes_file_name())).into(iv);
			return iv;
		}
	}
}
