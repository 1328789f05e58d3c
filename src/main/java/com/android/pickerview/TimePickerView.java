package com.android.pickerview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import android.content.Context;

import com.example.zx.R;

/**
 * Year picker: one wheel of the years from setRange. 确定 reports 1 January of the chosen year.
 */
public class TimePickerView extends BasePickerView {
	public enum Type {
		YEAR
	}

	private WheelView wvYear;
	private ArrayWheelAdapter<Integer> yearAdapter;
	private OnTimeSelectListener timeSelectListener;

	/**
	 * Only Type.YEAR exists, so the picker always shows years. It starts with the current year
	 * alone until setRange is called.
	 */
	public TimePickerView(Context context, Type type) {
		super(context, R.layout.pickerview_time);
		wvYear = (WheelView) contentView.findViewById(R.id.pickerview_year);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		setRange(year, year);
	}

	/**
	 * The wheel offers startYear to endYear inclusive, and selects startYear.
	 */
	public void setRange(int startYear, int endYear) {
		ArrayList<Integer> years = new ArrayList<Integer>();
		for (int year = startYear; year <= endYear; year++) {
			years.add(year);
		}
		yearAdapter = new ArrayWheelAdapter<Integer>(years);
		wvYear.setAdapter(yearAdapter);
	}

	/**
	 * Selects the year of date. A year outside the range leaves the selection as it is.
	 */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int index = yearAdapter.indexOf(calendar.get(Calendar.YEAR));
		if (index != -1) {
			wvYear.setCurrentItem(index);
		}
	}

	public void setCyclic(boolean cyclic) {
		wvYear.setCyclic(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	@Override
	protected void onSubmit() {
		if (timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Calendar.YEAR, yearAdapter.getItem(wvYear.getCurrentItem()));
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
	}

	public interface OnTimeSelectListener {
		public void onTimeSelect(Date date);
	}
}
