/*
 * Shows comment rows for a topic detail screen, always two of them and not backed by any data
 * list. Each row's holder is kept in its tag, and every bind clears the reply area and refills it
 * with three reply views carrying fixed text and a fixed image.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalrevan.meihaomeirong.R;

/**
 * 平台界面 话题 中的评论
 */
public class PingLunAdapter extends BaseAdapter implements ListAdapter {
	private LayoutInflater inflater;

	public PingLunAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is constant, so exactly two comment rows show whatever the screen holds.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// No data backs the rows, so no item object exists for any position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	View view;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pinglun_huatidetail, parent, false);
			holder = new ViewHolder();

			holder.userIcon = (ImageButton) convertView.findViewById(R.id.ib_usericon_huatiitemdetail);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username_huatiitemdetail);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_huatiitemdetail);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_huatiitemdetail);
			holder.huifuLayout = (LinearLayout) convertView.findViewById(R.id.ll_huifu_hutidetail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing first matters because rows are recycled: without it, each rebind of the same
		// view would stack three more replies.
		holder.huifuLayout.removeAllViews();
		for (int i = 0; i < 3; i++) {
			// With a null parent, the reply layout's root layout attributes are dropped, and
			// huifuLayout's default layout parameters apply when it is added.
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_huifu_huatidetail, null);
			ImageButton userIcon = (ImageButton) layout.findViewById(R.id.ib_usericon_huifuitemdetail);
			// A background resource is used rather than an image source, so the picture is
			// stretched to the button's bounds.
			userIcon.setBackgroundResource(R.drawable.banner2);
			TextView userName = (TextView) layout.findViewById(R.id.tv_username_huifuitemdetail);
			userName.setText("小蜜蜂");
			TextView content = (TextView) layout.findViewById(R.id.tv_content_huifuitemdetail);
			content.setText("@小海豚  为了美，没什么可怕的，我去年做的，王明大夫做的");
			TextView time = (TextView) layout.findViewById(R.id.tv_time_huifuitemdetail);
			time.setText("2分钟前");
			holder.huifuLayout.addView(layout);
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageButton userIcon;// 用户头像
		TextView userName;// 用户昵称
		TextView time;// 发表的时间
		TextView content;// 发表的评论内容
		LinearLayout huifuLayout;// 评论的回复
	}
	public static void setLinearLayoutHeightBasedOnChildren(LinearLayout linearLayout) {
		linearLayout.getLayoutParams();
	}
}
