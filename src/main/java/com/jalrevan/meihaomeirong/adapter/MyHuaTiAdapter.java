/*
 * Renders one user's own posts (MyHuaTiContent) into huati_item rows. Text, date, counts, pictures
 * and labels come from each item, but name, area and avatar come from the single User passed to
 * the constructor. Rows are recycled via a ViewHolder kept as the tag, and the FlowLayout of
 * labels is rebuilt on each bind. The static setListViewHeightBasedOnChildren measures every row a
 * ListView's adapter produces and fixes the list's height to their sum plus dividers.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.MyHuaTiContent;
import com.jalrevan.meihaomeirong.bean.Operateclass;
import com.jalrevan.meihaomeirong.bean.User;
import com.jalrevan.meihaomeirong.flowlayout.FlowLayout;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

public class MyHuaTiAdapter extends BaseAdapter{
	private AbImageLoader mAbImageLoader = null;
	private LayoutInflater inflater;
	private List<MyHuaTiContent> list;
	private Context context;
	/**
	 * Author details shared by every row; must not be null because getView reads it for each
	 * position.
	 */
	private User info;
	public MyHuaTiAdapter(Context context,List<MyHuaTiContent> huatiList,User userInfo) {
		inflater=LayoutInflater.from(context);
		mAbImageLoader = AbImageLoader.getInstance(context);
		this.list=huatiList;
		this.context=context;
		this.info=userInfo;
	}
	/**
	 * Swaps the list reference only; the caller must call notifyDataSetChanged for the view to
	 * refresh.
	 */
	public void setList(List<MyHuaTiContent> huatiList) {
		list=huatiList;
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
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.huati_item, parent, false);
			holder=new ViewHolder();
			holder.userName=(TextView) convertView.findViewById(R.id.tv_username_huatiitem);
			holder.content=(TextView) convertView.findViewById(R.id.tv_content_huatiitem);
			holder.locationandtime=(TextView) convertView.findViewById(R.id.tv_locationandtime_huatiitem);
			holder.zan=(TextView) convertView.findViewById(R.id.tv_dianzan_huatiitem);
			holder.pinglun=(TextView) convertView.findViewById(R.id.tv_pinglun_huatiitem);
			holder.userIcon=(ImageView) convertView.findViewById(R.id.iv_usericon_huatiitem);
			holder.pic1=(ImageView) convertView.findViewById(R.id.iv_img1_huatiitem);
			holder.pic2=(ImageView) convertView.findViewById(R.id.iv_img2_huatiitem);
			holder.pic3=(ImageView) convertView.findViewById(R.id.iv_img3_huatiitem);
			holder.flowLayout=(FlowLayout) convertView.findViewById(R.id.fl_leixing_fghuatiitem);
			holder.zanIcon=(ImageView) convertView.findViewById(R.id.iv_dianzan_fghuati);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyHuaTiContent bean=list.get(position);
		// Every row shows the same nickname, area and avatar from info, while the text and counts
		// come from the post itself.
		holder.userName.setText(info.getNikename());
		holder.content.setText(bean.getPostscontent());
		String date=bean.getCreatedt();
		// Only the month and day parts are kept: a YYYY-MM-DD value becomes MM-DD, and a non-empty
		// value needs two '-' separators. An empty date and an empty area each get a fixed
		// placeholder.
		if (AbStrUtil.isEmpty(date)) {
			date="未知";
		} else {
			String[] strs=date.split("-");
			date=strs[1]+"-"+strs[2];
		}
		if (AbStrUtil.isEmpty(info.getArea())) {
			holder.locationandtime.setText("保密"+"-"+date);
		} else {
			holder.locationandtime.setText(info.getArea()+"-"+date);
		}
		if (AbStrUtil.isEmpty(bean.getIfzan())) {
			holder.zan.setText("0");
		} else {
			holder.zan.setText(bean.getIfzan());
		}
		// Empty-string concatenation keeps setText from treating the number as a resource id.
		holder.pinglun.setText(bean.getPostfollownum()+"");
		holder.userIcon.setTag("http://203.0.113.50:8888/SalonServer/"+info.getHeadpic()); 
		mAbImageLoader.display(holder.userIcon,"http://203.0.113.50:8888/SalonServer/"+info.getHeadpic(), Utils.dip2px(context, 35), Utils.dip2px(context, 35), true);
		// Pictures are squares of widthPixels*5/18 in integer math, for example 300 px on a 1080
		// px screen; one LayoutParams instance serves all three.
		int imgwidth=AbAppUtil.getDisplayMetrics(context).widthPixels*5/18;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(imgwidth, imgwidth);
		holder.pic1.setLayoutParams(layoutParams);
		holder.pic2.setLayoutParams(layoutParams);
		holder.pic3.setLayoutParams(layoutParams);
		holder.pic1.setTag("http://203.0.113.50:8888/SalonServer/"+bean.getImgSrc1());
		holder.pic2.setTag("http://203.0.113.50:8888/SalonServer/"+bean.getImgSrc2());
		holder.pic3.setTag("http://203.0.113.50:8888/SalonServer/"+bean.getImgSrc3());
		mAbImageLoader.display(holder.pic1, "http://203.0.113.50:8888/SalonServer/"+bean.getImgSrc1(), AbAppUtil.getDisplayMetrics(context).widthPixels*5/18, -1);
		mAbImageLoader.display(holder.pic2, "http://203.0.113.50:8888/SalonServer/"+bean.getImgSrc2(), AbAppUtil.getDisplayMetrics(context).widthPixels*5/18, -1);
		mAbImageLoader.display(holder.pic3, "http://203.0.113.50:8888/SalonServer/"+bean.getImgSrc3(), AbAppUtil.getDisplayMetrics(context).widthPixels*5/18, -1);
		// Clearing first keeps a recycled row from adding the new post's labels onto the old ones;
		// getOperateclassList must not return null.
		holder.flowLayout.removeAllViews();
		List<Operateclass> labels=bean.getOperateclassList();

		for (int i = 0; i < labels.size(); i++) {
			TextView textView=(TextView) inflater.inflate(R.layout.huati_item_gv_item, holder.flowLayout, false);
			textView.setText(labels.get(i).getCname());
			holder.flowLayout.addView(textView);
		}
		return convertView;
	}
	static class ViewHolder
	{
		TextView userName;
		TextView content;
		TextView locationandtime;
		TextView zan;
		TextView pinglun;
		ImageView userIcon;
		ImageView pic1;
		ImageView pic2;
		ImageView pic3;
		ImageView zanIcon;
		FlowLayout flowLayout;
	}
	
	/**
	 * Sums the heights of every row the list's adapter produces and sets that total, plus the
	 * dividers, as the ListView's fixed height; with no adapter nothing changes.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	  ListAdapter listAdapter = listView.getAdapter();
	  if (listAdapter != null) {
	    int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	      // A null convertView forces a fresh row for each position, and measure(0, 0) passes an
	      // UNSPECIFIED spec of size 0, so each row reports its natural height.
	      View listItem = listAdapter.getView(i, null, listView);
	      listItem.measure(0, 0);
	      totalHeight += listItem.getMeasuredHeight();
	    }
	 
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Dividers sit only between rows, hence count minus one: three 100 px rows with 2 px
	    // dividers give 300 + 2*2 = 304 px, and an empty adapter gives 0 because Math.max clamps
	    // the -1.
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	  }
	}
}
