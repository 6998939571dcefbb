/*
 * Binds XiangMuBean items to jingpin_youhui_item rows that each hold a single remote image. Rows
 * are recycled through a one-field ViewHolder kept as the tag; setList replaces the list
 * reference, after which the caller must call notifyDataSetChanged.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.ab.image.AbImageLoader;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

public class JingPinYouHuiAdapter extends BaseAdapter implements ListAdapter{
	private AbImageLoader mAbImageLoader = null;
	private LayoutInflater inflater;
	private List<XiangMuBean> list;
	/**
	 * Kept only for the dip-to-pixel conversion in getView.
	 */
	private Context context;
	public JingPinYouHuiAdapter(Context context,List<XiangMuBean> list) {
		inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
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
		 XiangMuBean bean=list.get(position);
		ViewHolder holder=null;
		// Only a null convertView triggers inflation; otherwise the holder cached in the recycled
		// row's tag is reused.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.jingpin_youhui_item, parent,false);
			holder=new ViewHolder();
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_icon_youhuiitem_jingpin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setTag("http://203.0.113.50:8888/SalonServer/"+bean.getImgsrc());
		// The empty placeholder replaces the recycled row's old picture before the new image is
		// requested.
		holder.icon.setImageResource(R.drawable.image_empty);
		// The requested size is 140 by 160 dip, converted to pixels through Utils.dip2px with the
		// Context kept by the constructor; the URL is the fixed server prefix plus getImgsrc.
		mAbImageLoader.display(holder.icon, "http://203.0.113.50:8888/SalonServer/"+bean.getImgsrc(),Utils.dip2px(context, 140),Utils.dip2px(context, 160));
		return convertView;
	}
	static class ViewHolder
	{
		ImageView icon;
	}
    public void setList(List<XiangMuBean> youhuiList) {
        list = youhuiList;
    }
}
