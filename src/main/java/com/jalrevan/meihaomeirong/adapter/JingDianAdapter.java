/*
 * Binds ProjectBean items to jingpin_item rows, each showing a title, digest, category name and
 * one remote picture. Rows are recycled through a ViewHolder kept as the view's tag, and the list
 * is held by reference; after setList the caller must call notifyDataSetChanged for the view to
 * refresh.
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
import com.jalrevan.meihaomeirong.bean.ProjectBean;

import java.util.List;

public class JingDianAdapter extends BaseAdapter implements ListAdapter{
	private AbImageLoader mAbImageLoader = null;
	private LayoutInflater inflater;
	private List<ProjectBean> list;
	public JingDianAdapter(Context context,List<ProjectBean> projectslist) {
		inflater=LayoutInflater.from(context);
		this.list=projectslist;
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
		// Inflation and view lookup happen only when no recycled row is supplied; otherwise the
		// cached holder is read back from the tag.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.jingpin_item, parent, false);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.tv_name_jindianitem_jingpin);
			holder.content=(TextView) convertView.findViewById(R.id.tv_content_jindianitem_jingpin);
			holder.title=(TextView) convertView.findViewById(R.id.tv_title_jindianitem_jingpin);
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_icon_jindianitem_jingpin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectBean bean=list.get(position);
		holder.title.setText(bean.getTitle());
		holder.content.setText(bean.getDigest());
		holder.name.setText(bean.getCname());
		// The placeholder drawable is set first so a recycled row stops showing the previous
		// item's picture until display replaces it; the image URL is the fixed server prefix
		// followed by getImgsrc.
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.icon.setTag("http://203.0.113.50:8888/SalonServer/"+bean.getImgsrc());
		mAbImageLoader.display(holder.icon, "http://203.0.113.50:8888/SalonServer/"+bean.getImgsrc());
		return convertView;
	}
	static class ViewHolder
	{
		TextView name;
		TextView title;
		TextView content;
		ImageView icon;
	}
	public void setList(List<ProjectBean> jingdianList) {
		this.list=jingdianList;
	}
}
