package com.selsatec.android.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A view holding a GridView of items, each a text and an icon; a tap on an item runs the item's
 * action. The view inflates layoutResId (which holds the GridView gridViewId); each item
 * inflates gridViewItemResId, showing its text in textviewResId and its icon in imageviewResId.
 */
public class SimpleGridView extends FrameLayout
{
	/** What a tap on an item does; ident tells the item apart (an id, or a data object). */
	public static abstract class DefaultItemAction
	{
		private final Object ident;

		public DefaultItemAction(Object ident)
		{
			this.ident = ident;
		}

		public Object getIdent()
		{
			return ident;
		}

		/** @param dataObj the tapped item's DefaultElementDTO */
		public abstract void actionPerformed(Object dataObj);
	}

	/** One item: its action, its text and its icon (null keeps the item layout's own icon). */
	public static class DefaultElementDTO
	{
		private final DefaultItemAction action;
		private final String text;
		private final Drawable icon;

		public DefaultElementDTO(DefaultItemAction action, String text, Drawable icon)
		{
			this.action = action;
			this.text = text;
			this.icon = icon;
		}

		public DefaultItemAction getAction()
		{
			return action;
		}

		public String getText()
		{
			return text;
		}

		public Drawable getIcon()
		{
			return icon;
		}

		/** The ident of the item's action. */
		public Object get__ident__()
		{
			return action == null ? null : action.getIdent();
		}
	}

	/** The grid's adapter: shows each item's text and icon. */
	public static class DefaultListAdapter extends AListAdapter2<DefaultElementDTO>
	{
		protected int maingridviewitem_text_view_id;
		protected int maingridviewitem_image_view_id;

		public DefaultListAdapter(Activity context, int gridViewItemResId, int textviewResId, int imageviewResId)
		{
			super(context, gridViewItemResId);
			this.maingridviewitem_text_view_id = textviewResId;
			this.maingridviewitem_image_view_id = imageviewResId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null || listData.get(position).getIcon() == null)
				convertView = layoutInflater.inflate(itemResId, parent, false);
			DefaultElementDTO dto = listData.get(position);
			TextView tv = convertView.findViewById(maingridviewitem_text_view_id);
			if (tv != null)
				tv.setText(dto.getText());
			ImageView iv = convertView.findViewById(maingridviewitem_image_view_id);
			if (iv != null && dto.getIcon() != null)
				iv.setImageDrawable(dto.getIcon());
			return convertView;
		}
	}

	private final GridView gridview;
	private final DefaultListAdapter gridViewAdapter;

	public SimpleGridView(Activity activity, int layoutResId, int gridViewId, int gridViewItemResId
			, int textviewResId, int imageviewResId, ArrayList<DefaultElementDTO> listData)
	{
		super(activity);
		LayoutInflater.from(activity).inflate(layoutResId, this, true);
		gridview = findViewById(gridViewId);
		gridViewAdapter = createListAdapter(activity, gridViewItemResId, textviewResId, imageviewResId, listData);
		gridview.setAdapter(gridViewAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				DefaultElementDTO dto = gridViewAdapter.getItem(position);
				if (dto != null && dto.getAction() != null)
					dto.getAction().actionPerformed(dto);
			}
		});
	}

	/** Makes the grid's adapter; subclasses may supply their own. */
	protected DefaultListAdapter createListAdapter(Activity context, int gridViewItemResId, int textviewResId
			, int imageviewResId, ArrayList<DefaultElementDTO> listData)
	{
		DefaultListAdapter a = new DefaultListAdapter(context, gridViewItemResId, textviewResId, imageviewResId);
		a.setListData(listData);
		return a;
	}

	public GridView getGridview()
	{
		return gridview;
	}

	public DefaultListAdapter getGridViewAdapter()
	{
		return gridViewAdapter;
	}
}
