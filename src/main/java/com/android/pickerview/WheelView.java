package com.android.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * One wheel of a picker: a NumberPicker showing the items of a WheelAdapter. An item is shown by
 * its toString(). Positions are the adapter's indexes.
 */
public class WheelView extends NumberPicker {
	private OnItemSelectedListener onItemSelectedListener;
	private boolean cyclic;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Items are chosen by turning the wheel, not typed.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(newVal);
				}
			}
		});
	}

	/**
	 * Shows the adapter's items and selects the first. An empty adapter shows one blank item.
	 */
	public void setAdapter(WheelAdapter<?> adapter) {
		int count = adapter.getItemsCount();
		String[] values = new String[Math.max(count, 1)];
		values[0] = "";
		for (int i = 0; i < count; i++) {
			values[i] = getItemText(adapter.getItem(i));
		}
		// The old texts are dropped first: NumberPicker refuses a range longer than them.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
		// A new range resets wrapping, so the wheel's setting is applied again.
		setWrapSelectorWheel(cyclic);
		setValue(0);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setWrapSelectorWheel(cyclic);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public int getCurrentItem() {
		return getValue();
	}

	/**
	 * Selects an item as turning the wheel to it would, telling the listener.
	 */
	public void setCurrentItem(int index) {
		setValue(index);
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(getValue());
		}
	}

	private static String getItemText(Object item) {
		return item == null ? "" : item.toString();
	}
}
