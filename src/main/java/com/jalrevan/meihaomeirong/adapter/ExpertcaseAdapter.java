/*
 * Feeds a doctor's case images to a list view. getCount limits it to two items until
 * setMsg("more") is called. getView loads each item's casepic from the server through
 * AbImageLoader.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.Expertcase;

import java.util.List;

/**
 * 医生成功案例，点"更多"之前只显示两个
 */
public class ExpertcaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Expertcase> list;
	private Context context;
	private String msg = "";
	private AbImageLoader mAbImageLoader = null;

	public ExpertcaseAdapter(Context context, List<Expertcase> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		mAbImageLoader = AbImageLoader.getInstance(context);
	}

	/**
	 * A new msg changes getCount only after the owning view refreshes the adapter, for example
	 * through notifyDataSetChanged.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public int getCount() {
		if ("more".equals(msg)) {
			return list.size();
		}
		// Any msg other than "more", including the initial empty one, caps the count: 5 cases show
		// 2, and 1 case shows 1.
		return Math.min(2, list.size());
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_img_doctorcase, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_img_doctorcase);
		// The placeholder is set first, because a recycled row would otherwise show the previous
		// item's image until the new one loads.
		img.setImageResource(R.drawable.image_empty);
		img.setTag("http://203.0.113.10:8888/BeautyService/" + list.get(position).getCasepic());
		mAbImageLoader.display(context, img, "http://203.0.113.10:8888/BeautyService/" + list.get(position).getCasepic());
		return convertView;
	}
}
