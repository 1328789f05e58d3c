package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.RecommendBookBean;
import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Favourite book cells, each with a cover, a name and a delete icon. The icon starts hidden; the
 * activity shows it on a long press and hides it again, so getView leaves its visibility alone.
 * Tapping the icon hands the cell's position to Callback.imageCallback.
 */
public class GridViewAdapter extends MyBaseAdapter {

	public interface Callback {
		void imageCallback(int position);
	}

	public class ViewHolder {
		@ViewInject(R.id.id_collect_book_iv)
		public ImageView bookImage;
		@ViewInject(R.id.id_collect_book_name)
		public TextView bookName;
		@ViewInject(R.id.cuoimageV)
		public View delete;
	}

	private List<RecommendBookBean> bookList;
	private Callback callback;

	public GridViewAdapter(Context context, List<RecommendBookBean> bookList,
			Callback callback) {
		super(context);
		this.bookList = bookList;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_collect_gridview,
					null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendBookBean book = bookList.get(position);
		holder.bookName.setText(book.getBookName());
		showCover(context, book.getBookUrl(), holder.bookImage);

		// Set again on every bind, so the position handed over is the one this cell shows now.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.imageCallback(position);
			}
		});
		return convertView;
	}

}
