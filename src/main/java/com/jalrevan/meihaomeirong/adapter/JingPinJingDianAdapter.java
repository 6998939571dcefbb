/*
 * Binds XiangMuCategory items to item_gv_jingdian_fenlei cells, each showing a title and a remote
 * icon. Cells are recycled through a ViewHolder stored as the tag, and setList swaps the list
 * reference without notifying observers.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.XiangMuCategory;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

public class JingPinJingDianAdapter extends BaseAdapter implements ListAdapter{
	private AbImageLoader mAbImageLoader = null;
	private LayoutInflater inflater;
	private List<XiangMuCategory> list;
	public JingPinJingDianAdapter(Context context,List<XiangMuCategory> jingdianList) {
		inflater=LayoutInflater.from(context);
		this.list=jingdianList;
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
		ViewHolder holder=null;
		// A fresh cell is inflated only when convertView is null; recycled cells reuse the views
		// cached in their holder.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_gv_jingdian_fenlei, parent, false);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.tv_jingdian_gvitem);
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_jingdian_gvitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XiangMuCategory bean=list.get(position);
		holder.name.setText(bean.getTitle());
		// Resetting to image_empty clears whatever picture the recycled cell last showed before
		// the new image is requested.
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.icon.setTag("http://203.0.113.50:8888/SalonServer/"+bean.getImgsrc());
		// The adapter keeps no Context of its own, so the 80 dip square size is converted through
		// Utils.getContext(); the URL is the fixed server prefix plus getImgsrc.
		mAbImageLoader.display(holder.icon, "http://203.0.113.50:8888/SalonServer/"+bean.getImgsrc(),Utils.dip2px(Utils.getContext(), 80),Utils.dip2px(Utils.getContext(), 80),true);
		return convertView;
	}
	static class ViewHolder
	{
		TextView name;
		ImageView icon;
	}
	public void setList(List<XiangMuCategory> jingdianList) {
		this.list=jingdianList;
	}
}
