/*
 * Turns a list of news items into rows of icon, title and digest, reusing rows through a
 * ViewHolder in the view tag. The screen string fixed at construction decides the count: "mainfg"
 * shows at most two items, and any other value shows all. Each icon shows a placeholder first,
 * then loads through AbImageLoader from the server's image path.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.ZiXunBean;

import java.util.List;

/**
 * 资讯列表，"mainfg" 时首页只显示两条
 */
public class ZiXunAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ZiXunBean> list;
	private String screen;
	private AbImageLoader mAbImageLoader = null;

	public ZiXunAdapter(Context mContext, String screen, List<ZiXunBean> list) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.screen = screen;
		mAbImageLoader = AbImageLoader.getInstance(mContext);
	}

	/**
	 * Replaces the backing list without notifying, so the caller must refresh the view afterwards;
	 * the two-item cap still applies on "mainfg".
	 */
	public void setList(List<ZiXunBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if ("mainfg".equals(screen)) {
			// For example, 10 items on "mainfg" give 2, and an empty list gives 0.
			return Math.min(2, list.size());
		}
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
			convertView = inflater.inflate(R.layout.item_zixun_fgmain, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_zixunz_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_zixunz_item);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_zixunz_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZiXunBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.content.setText(bean.getDigest());
		// The placeholder covers the recycled icon until the new image arrives.
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.icon.setTag("http://203.0.113.10:8888/server/" + bean.getImgsrc());
		mAbImageLoader.display(holder.icon, "http://203.0.113.10:8888/server/" + bean.getImgsrc());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
	}
}
