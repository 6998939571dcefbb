/*
 * Turns a list of HuaTiBean posts into rows of the huati_item layout. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag. It then fills the author name, post text,
 * place-and-date line, counts, an avatar, three pictures sized from the screen width, and a
 * FlowLayout of label views. The list and the screen mode are held by reference and can be swapped
 * with setList and setScreen; neither call notifies observers, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.HuaTiBean;
import com.jalrevan.meihaomeirong.bean.Operateclass;
import com.jalrevan.meihaomeirong.flowlayout.FlowLayout;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

/**
 * Binds topic posts to huati_item rows. When screen is "mainfg" only the first two posts are shown.
 */
public class HuaTiAdapter extends BaseAdapter{
	private AbImageLoader mAbImageLoader = null;
	private LayoutInflater inflater;
	private List<HuaTiBean> list;
	private Context context;
	/**
	 * Compared against "mainfg" in getCount; the empty default shows every post in the list.
	 */
	private String screen="";
	public HuaTiAdapter(Context context,String screen,List<HuaTiBean> forumslist) {
		inflater=LayoutInflater.from(context);
		mAbImageLoader = AbImageLoader.getInstance(context);
		this.screen=screen;
		this.list=forumslist;
		this.context=context;
	}
	public void setList(List<HuaTiBean> huatiList) {
		this.list=huatiList;
	}
	@Override
	public int getCount() {
		// With screen "mainfg" at most two rows appear: a list of five gives 2, a list of one gives 1.
		// Any other screen shows the whole list. list must not be null.
		return "mainfg".equals(screen)&&list.size()>=2?2:list.size();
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are cached in a ViewHolder set as the row's tag; recycled rows read the
		// holder back and skip the findViewById lookups.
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
		HuaTiBean bean=list.get(position);
		// The nickname is shown when non-empty; otherwise the creator's user name is used.
		if (AbStrUtil.isEmpty(bean.getNikename())) {
			holder.userName.setText(bean.getCreatusername());
		} else {
			holder.userName.setText(bean.getNikename());
		}
		
		holder.content.setText(bean.getPostscontent());
		String date=bean.getCreatedt();
		// createdt is split on '-' and only the second and third parts are kept, so a value shaped
		// YYYY-MM-DD shows as MM-DD; a non-empty value needs at least two '-' separators for
		// strs[2] to exist. An empty value becomes a fixed placeholder.
		if (AbStrUtil.isEmpty(date)) {
			date="未知";
		} else {
			String[] strs=date.split("-");
			date=strs[1]+"-"+strs[2];
		}
		// An empty area is replaced by a fixed placeholder, and in both branches the date from
		// above follows after a '-'.
		if (AbStrUtil.isEmpty(bean.getUarea())) {
			holder.locationandtime.setText("保密"+"-"+date);
		} else {
			holder.locationandtime.setText(bean.getUarea()+"-"+date);
		}
		if (AbStrUtil.isEmpty(bean.getIfzan())) {
			holder.zan.setText("0");
		} else {
			holder.zan.setText(bean.getIfzan());
		}
		// Concatenating with an empty string turns the count into text; passing an int straight to
		// setText would be read as a string resource id.
		holder.pinglun.setText(bean.getPostfollownum()+"");
		holder.userIcon.setTag("http://203.0.113.50:8888/SalonServer/"+bean.getUheadpic());
		mAbImageLoader.display(holder.userIcon, "http://203.0.113.50:8888/SalonServer/"+bean.getUheadpic(), Utils.dip2px(context, 35), Utils.dip2px(context, 35), true);
		// Each picture is a square five-eighteenths of the screen width in integer math: a 1080 px
		// screen gives 1080*5/18 = 300 px, a 720 px screen gives 200 px. One LayoutParams instance
		// is shared by all three views.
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
		// A recycled row still holds the previous post's labels, so the FlowLayout is emptied
		// before one view per Operateclass is inflated and added; getOperateclass must not return
		// null.
		holder.flowLayout.removeAllViews();
		List<Operateclass> labels=bean.getOperateclass();
		for (int i = 0; i < labels.size(); i++) {
			TextView textView=(TextView) inflater.inflate(R.layout.huati_item_gv_item, holder.flowLayout, false);
			textView.setText(labels.get(i).getCname());
			holder.flowLayout.addView(textView);
		}
		if (position==list.size()-1) {
			notifyDataSetChanged();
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
	public void setScreen(String screen) {
		this.screen=screen;
	}
}
