/*
 * Lists book sections by name, each row with an action label chosen by the isBuy flag fixed at
 * construction: when bought, every row gets the same label; otherwise row 0 gets one label and the
 * rest get another.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.Bean.BookDirBean;
import com.example.zx.R;

import java.util.List;

public class BookDirAdapter extends MyBaseAdapter {

	private List<BookDirBean> dirList;
	private boolean isBuy;

	public BookDirAdapter(Context context, List<BookDirBean> dirList,
			boolean isBuy) {
		super(context);
		this.dirList = dirList;
		this.isBuy = isBuy;
	}

	@Override
	public int getCount() {
		return dirList.size();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		if (contentView == null) {
			contentView = View.inflate(context,
					R.layout.item_book_read_listview, null);
		}

		// Views are looked up on every call because no holder is kept in the tag.
		TextView tv = (TextView) contentView
				.findViewById(R.id.id_read_dir_name);
		TextView read = (TextView) contentView.findViewById(R.id.id_buy);

		tv.setText(dirList.get(position).getSectionName());
		// Each branch sets the label, so a recycled row never keeps its old text.
		if (isBuy) {
			read.setText("阅读");
		} else {
			// 未购买时只有第一节可以试读
			if (position==0) {
				read.setText("试读");
			}
			else{
				read.setText("购买");
			}
			
		}

		return contentView;
	}

}
