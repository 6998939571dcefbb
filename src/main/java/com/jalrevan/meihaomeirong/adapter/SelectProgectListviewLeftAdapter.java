/*
 * A list adapter for the left-hand category names. The one position last given to setPostion is
 * drawn with gold text on a rounded background, and every other row has white text on a
 * transparent background.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevan.meihaomeirong.R;

import java.util.List;

public class SelectProgectListviewLeftAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> left;

	public SelectProgectListviewLeftAdapter(Context context,
			List<String> left) {
		mInflater = LayoutInflater.from(context);
		this.left = left;
	}

	@Override
	public int getCount() {
		return left.size();
	}

	@Override
	public Object getItem(int position) {
		return left.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_select_weizhi, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_select_lv_left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(left.get(position));
		// The selected position starts at 0, so the first row is highlighted until setPostion is
		// called; the int position widens to long for the comparison.
		if(selectedPosition ==position){
			holder.name.setTextColor(0xffa68655);
			holder.name.setBackgroundResource(R.drawable.round_rec_fense);
		}else{
			holder.name.setTextColor(0xffffffff);
			// Color 0 is fully transparent, which clears the rounded background a recycled,
			// previously highlighted row may still carry.
			holder.name.setBackgroundColor(0);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}

	private long selectedPosition;
	/**
	 * 获取选中的position
	 * @param position
	 */
	public void setPostion(int position){
		// Only the field changes; rows repaint with the new highlight after the caller calls
		// notifyDataSetChanged.
		selectedPosition = position;
	}
}
