package com.selsatec.android.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A ListView adapter over an ArrayList. Subclasses write getView, inflating rows from itemResId;
 * they may supply the list from createListData() (called once, by this constructor).
 */
public abstract class AListAdapter2<T> extends BaseAdapter
{
	protected Activity context;
	protected LayoutInflater layoutInflater;
	protected int itemResId;
	protected ArrayList<T> listData;

	public AListAdapter2(Activity context, int itemResId)
	{
		this.context = context;
		this.itemResId = itemResId;
		this.layoutInflater = LayoutInflater.from(context);
		this.listData = createListData();
	}

	/** The list shown at first; an empty list unless a subclass says otherwise. */
	protected ArrayList<T> createListData()
	{
		return new ArrayList<T>();
	}

	public Activity getContext()
	{
		return context;
	}

	public ArrayList<T> getListData()
	{
		return listData;
	}

	/** Shows another list (call notifyDataSetChanged afterwards). */
	public void setListData(ArrayList<T> listData)
	{
		this.listData = listData;
	}

	/** Whether index points at a row of the list. */
	public boolean checkIndexValid(int index)
	{
		return listData != null && index >= 0 && index < listData.size();
	}

	/** Removes a row and redraws the list. */
	public void removeItem(int index)
	{
		if (checkIndexValid(index))
		{
			listData.remove(index);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
