package com.android.pickerview;

public interface WheelAdapter<T> {

	public T getItem(int index);

	/**
	 * This is the number of items in the wheel. Indexes passed to getItem are expected to stay
	 * below it.
	 */
	public int getItemsCount();

	/**
	 * Get index of given item
	 * 
	 * @param o
	 *            the given item to get index
	 * @return index if the given item is in items list or -1 if item is not
	 *         found
	 */
	public int indexOf(T o);
}
