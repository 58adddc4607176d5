package com.selsatec.android.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView adapter over an ArrayList whose rows report taps to an OnItemClickListener.
 * Subclasses create the holders (inflating itemResId) and call super.onBindViewHolder when
 * binding, which hooks up the tap.
 */
public abstract class ARecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/** Told which row was tapped. */
	public interface OnItemClickListener
	{
		void OnClick(int position);
	}

	protected Activity context;
	protected LayoutInflater layoutInflater;
	protected int itemResId;
	protected ArrayList<T> listData;
	protected OnItemClickListener onItemClickListener;

	public ARecyclerViewAdapter(Activity context, int itemResId, OnItemClickListener onItemClickListener)
	{
		this.context = context;
		this.itemResId = itemResId;
		this.onItemClickListener = onItemClickListener;
		this.layoutInflater = LayoutInflater.from(context);
		this.listData = createListData();
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				dataSetChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount)
			{
				dataSetChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount)
			{
				dataSetChanged();
			}
		});
	}

	/** Called after every change of the data (notifyDataSetChanged and the like). */
	protected void dataSetChanged()
	{
	}

	/** The list shown at first; an empty list unless a subclass says otherwise. */
	protected ArrayList<T> createListData()
	{
		return new ArrayList<T>();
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

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int p = holder.getAdapterPosition();
				if (onItemClickListener != null && p != RecyclerView.NO_POSITION)
					onItemClickListener.OnClick(p);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return listData == null ? 0 : listData.size();
	}
}
