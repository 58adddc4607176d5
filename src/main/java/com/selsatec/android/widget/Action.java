package com.selsatec.android.widget;

/**
 * Something to do when the user confirms or picks an item.
 */
public interface Action
{
	/**
	 * @param sender whatever the caller passes along (may be null)
	 */
	void actionPerformed(Object sender);
}
