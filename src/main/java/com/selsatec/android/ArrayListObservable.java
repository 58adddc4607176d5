package com.selsatec.android;

import java.util.ArrayList;
import java.util.Observable;

/**
 * A list that tells its observers about changes. Each notification carries an
 * UpdateDataToObserver: the kind of change and the element concerned.
 */
public class ArrayListObservable<T> extends Observable
{
	/** The kind of change a notification reports. */
	public enum UpdateTypeToObserver
	{
		/** An element was added; the extra data is that element. */
		add,
		/** Any other change (removal, clearing, a refresh). */
		unknow
	}

	/** What observers receive as the notification argument. */
	public static class UpdateDataToObserver<T>
	{
		private final UpdateTypeToObserver updateType;
		private final T extraData;

		public UpdateDataToObserver(UpdateTypeToObserver updateType, T extraData)
		{
			this.updateType = updateType;
			this.extraData = extraData;
		}

		public UpdateTypeToObserver getUpdateType()
		{
			return updateType;
		}

		public T getExtraData()
		{
			return extraData;
		}
	}

	private final ArrayList<T> dataList = new ArrayList<T>();

	/** The backing list; changing it directly notifies nobody. */
	public ArrayList<T> getDataList()
	{
		return dataList;
	}

	public T get(int index)
	{
		return dataList.get(index);
	}

	public boolean isEmpty()
	{
		return dataList.isEmpty();
	}

	/** Appends an element and notifies. */
	public void add(T element)
	{
		dataList.add(element);
		notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.add, element));
	}

	/** Inserts an element and notifies. */
	public void add(int index, T element)
	{
		add(index, element, true);
	}

	/** Inserts an element, notifying only when notify is true. */
	public void add(int index, T element, boolean notify)
	{
		dataList.add(index, element);
		if (notify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.add, element));
	}

	/** Removes the element at index (notifying when notify is true) and returns it. */
	public T remove(int index, boolean notify)
	{
		T removed = dataList.remove(index);
		if (notify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.unknow, removed));
		return removed;
	}

	/** Replaces the element at index and notifies. */
	public void set(int index, T element)
	{
		dataList.set(index, element);
		notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.unknow, element));
	}

	/** Replaces the whole content with the given list, notifying only when notify is true. */
	public void putDataList(ArrayList<T> datas, boolean notify)
	{
		dataList.clear();
		if (datas != null)
			dataList.addAll(datas);
		if (notify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.unknow, null));
	}

	/** Empties the list and notifies. */
	public void clear()
	{
		dataList.clear();
		notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.unknow, null));
	}

	/** Notifies every observer, whether or not the list changed. */
	@Override
	public void notifyObservers(Object data)
	{
		setChanged();
		super.notifyObservers(data);
	}

	public void removeObserver(java.util.Observer observer)
	{
		deleteObserver(observer);
	}
}
