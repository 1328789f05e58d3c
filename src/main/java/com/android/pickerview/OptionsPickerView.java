package com.android.pickerview;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;

import com.example.zx.R;

/**
 * Picker with two columns: the items of the first list, and the strings of the second list that
 * belong to the chosen first item (when linked). 确定 reports both positions; 手动输入 closes the
 * panel and asks the listener for a manual entry.
 */
public class OptionsPickerView<T> extends BasePickerView {
	private WheelView wvOption1;
	private WheelView wvOption2;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPickerView(Context context) {
		super(context, R.layout.pickerview_options);
		wvOption1 = (WheelView) contentView.findViewById(R.id.pickerview_options1);
		wvOption2 = (WheelView) contentView.findViewById(R.id.pickerview_options2);
		contentView.findViewById(R.id.pickerview_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (optionsSelectListener != null) {
					optionsSelectListener.goEditSchool();
				}
			}
		});
	}

	/**
	 * Fills both columns and selects their first items. With linkage the second column shows
	 * options2Items.get(i) for the chosen first item i; without it, options2Items.get(0) always.
	 */
	public void setPicker(ArrayList<T> options1Items, final ArrayList<ArrayList<String>> options2Items,
			final boolean linkage) {
		wvOption1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
		wvOption2.setAdapter(new ArrayWheelAdapter<String>(options2Items.get(0)));
		wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				if (linkage) {
					wvOption2.setAdapter(new ArrayWheelAdapter<String>(options2Items.get(index)));
				}
			}
		});
	}

	/**
	 * Whether each column wraps around. There is no third column, so the third value has no
	 * effect.
	 */
	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		wvOption1.setCyclic(cyclic1);
		wvOption2.setCyclic(cyclic2);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	@Override
	protected void onSubmit() {
		if (optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), 0);
		}
	}

	public interface OnOptionsSelectListener {
		/**
		 * Positions in the two columns; options3 is always 0.
		 */
		public void onOptionsSelect(int options1, int option2, int options3);

		/**
		 * The user asked to type the school instead of picking it.
		 */
		public void goEditSchool();
	}
}
