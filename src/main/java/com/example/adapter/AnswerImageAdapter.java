package com.example.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.Bean.AdImageBean;
import com.example.zx.R;

import java.util.List;

/**
 * Ad pages for ClickableViewPager, one page per ad in imageList, each showing the ad's picture.
 * The count is the list size, so the pager's current item indexes imageList directly.
 */
public class AnswerImageAdapter extends PagerAdapter {

	private Context context;
	private List<AdImageBean> imageList;

	public AnswerImageAdapter(Context context, List<AdImageBean> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) View.inflate(context,
				R.layout.item_answer_ad_image, null);
		String image = imageList.get(position).getAdImage();
		// With no picture, or when loading fails, the page shows the default image.
		MyBaseAdapter.showCover(context, image, imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The callers refill the list and call notifyDataSetChanged, so every page is rebuilt from the
	 * new list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
