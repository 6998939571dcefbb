/*
 * Shows a doctor's specialties with name, star rating and icon. A ViewHolder kept in each row's
 * tag lets recycled rows skip findViewById. setGridViewHeightBasedOnChildren is a separate helper
 * that sizes a GridView to hold all its rows. This lets the grid sit inside a scrolling page
 * without scrolling itself.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.ExpertareaBean;

import java.util.List;

/**
 * 医生擅长项目：名称、星级、图标
 */
public class YiShengShanChangItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExpertareaBean> list;
	private Context context;
	private AbImageLoader mAbImageLoader = null;

	public YiShengShanChangItemAdapter(Context context, List<ExpertareaBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_yishengxiangqing_shanchang, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_yishengshanchang_xianigqingitem);
			holder.name = (TextView) convertView.findViewById(R.id.tv_yishengshanchang_xiangqingitem);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_yishengshanchang_xiangqingitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpertareaBean bean = list.get(position);
		holder.name.setText(bean.getName());
		// level arrives as text; an empty value shows zero stars, and any other value is parsed as
		// the rating.
		holder.ratingBar.setRating(AbStrUtil.isEmpty(bean.getLevel()) ? 0 : Float.parseFloat(bean.getLevel()));
		// The placeholder covers a recycled row's old icon until the new image arrives.
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.icon.setTag("http://203.0.113.10:8888/BeautyService/" + bean.getImgsrc());
		mAbImageLoader.display(context, holder.icon, "http://203.0.113.10:8888/BeautyService/" + bean.getImgsrc());
		return convertView;
	}

	/**
	 * 按行数设置GridView高度，在滚动页面中显示全部
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// The adapter must be set before this runs, because it supplies the items that are
		// measured.
		ListAdapter listAdapter = gridView.getAdapter();
		// Guards against a column count of 0 or less, which would stop the loop index from
		// advancing.
		int columns = Math.max(1, gridView.getNumColumns());
		int totalHeight = 0;
		// Stepping by columns measures only the first item of each row: 5 items in 2 columns
		// measure positions 0, 2 and 4, which is three rows.
		for (int i = 0; i < listAdapter.getCount(); i += columns) {
			View listItem = listAdapter.getView(i, null, gridView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		RatingBar ratingBar;
	}
}
