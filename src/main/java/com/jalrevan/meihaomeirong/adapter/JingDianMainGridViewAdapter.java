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
import com.jalrevan.meihaomeirong.bean.XiangMuCategory;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

/**
 * 首页经典项目分类宫格
 */
public class JingDianMainGridViewAdapter extends BaseAdapter {
	private AbImageLoader mAbImageLoader = null;
	private LayoutInflater inflater;
	private List<XiangMuCategory> list;

	public JingDianMainGridViewAdapter(Context context, List<XiangMuCategory> jingdianList) {
		inflater = LayoutInflater.from(context);
		this.list = jingdianList;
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
			convertView = inflater.inflate(R.layout.gridview_jingdian_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_jingpin_gv_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_jingpin_gv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XiangMuCategory bean = list.get(position);
		holder.name.setText(bean.getTitle());
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.icon.setTag("http://203.0.113.50:8888/SalonServer/" + bean.getImgsrc());
		mAbImageLoader.display(holder.icon, "http://203.0.113.50:8888/SalonServer/" + bean.getImgsrc(), Utils.dip2px(Utils.getContext(), 80), Utils.dip2px(Utils.getContext(), 80), true);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView icon;
	}
}
