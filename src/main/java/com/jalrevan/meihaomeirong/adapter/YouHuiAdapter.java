/*
 * Turns a list of XiangMuBean items into rows of item_youhui_fgmain, one row per item, showing
 * title, sale price, struck-through original price, effect text, order count and a thumbnail.
 * getView reuses row views through a ViewHolder stored in each row's tag and hands every thumbnail
 * to one AbImageLoader after showing a placeholder drawable. A static helper sets a ListView's
 * height to the measured total of the rows its adapter reports, so in "fgmain" mode only the
 * capped rows count. setList swaps the backing list, and getCount and getView read whichever list
 * is current.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

/**
 * Binds XiangMuBean rows to item_youhui_fgmain views. When screen equals "fgmain", at most two rows
 * are exposed.
 */
public class YouHuiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<XiangMuBean> list;
	private String screen;
	private Context context;
    /**
     * Obtained once from AbImageLoader.getInstance in the constructor and shared by every getView
     * call.
     */
    private AbImageLoader mAbImageLoader = null;
	public YouHuiAdapter(Context mContext ,String screen,List<XiangMuBean> list) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		// This empty default is overwritten on the next line, so screen ends up as the caller's value,
		// null included.
		this.screen="";
		this.screen=screen;
		this.context = mContext;
		 mAbImageLoader = AbImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// Caps the row count at two in "fgmain" mode: 5 items give 2 and 1 item gives 1. Any other
		// screen, including null, shows the whole list.
		if("fgmain".equals(screen)){
			if(list.size() >=2){
				return 2;
			}else{
				return list.size();
			}
		}else{
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Indexes the full list, so a position past the capped count still resolves as long as the
		// list holds it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift when the list is replaced.
		return position;
	}
	/**
	 * Builds each row through the adapter's getView with no recycled view, so every row is
	 * inflated fresh. measure(0, 0) passes zero-size UNSPECIFIED specs, so each row reports its
	 * natural height. It must run after setAdapter; with no adapter the height is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) 
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition  
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 100px with 2px dividers give 300
		// + 2*2 = 304, and no rows give 0.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// The parent is passed only so layout params resolve; attachToRoot is false because
			// the ListView attaches the row itself.
			convertView  = inflater.inflate(R.layout.item_youhui_fgmain, parent,false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_youhui_item);
			holder.gongxiao = (TextView) convertView.findViewById(R.id.tv_gongxiao_youhui_item);
			holder.tehuijia = (TextView) convertView.findViewById(R.id.tv_tehuijia_youhui_item);
			holder.yuanjia = (TextView) convertView.findViewById(R.id.tv_yuanjia_youhui_item);
			holder.yudingshu = (TextView) convertView.findViewById(R.id.tv_yudingshu_youhui_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_youhui_item);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_defen_youhui_item);
			
			// Rows created here keep their holder in the tag, so a recycled convertView skips the
			// findViewById calls.
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		XiangMuBean bean  = list.get(position);
		// Resetting to the placeholder first stops a recycled row from showing the previous item's
		// picture while the new one loads.
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.title.setText(bean.getTitle());
		holder.tehuijia.setText("特惠价："+bean.getFavorable()+"  ");
		holder.yuanjia.setText(bean.getSource());
		// OR-ing keeps the paint's existing flags and only adds strike-through, so repeating it on
		// a recycled row changes nothing.
		holder.yuanjia.getPaint().setFlags(holder.yuanjia.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The tag holds the same full URL string that is passed to the loader below.
		holder.icon.setTag("http://203.0.113.10:8888/server/"+bean.getImgsrc());
		holder.gongxiao.setText("功效："+bean.getDigest());
		// Concatenating with a string turns the order count into text before setText receives it.
		holder.yudingshu.setText(""+bean.getHadorder());
		// The size hints come from Utils.dip2px applied to 70 and 90.
		mAbImageLoader.display(holder.icon,  "http://203.0.113.10:8888/server/"+bean.getImgsrc(),Utils.dip2px(context, 70),Utils.dip2px(context, 90));
		
		return convertView;
	}
	
	 /**
	  * Only the reference is replaced; the caller keeps ownership of the list, and the counts and
	  * rows follow it on the next layout pass.
	  */
	 public void setList(List<XiangMuBean> list) {
		this.list = list;
	}

	/**
	 * Caches the seven child views found once per inflated row.
	 */
	static class ViewHolder{
	TextView title;
	TextView gongxiao;
	TextView tehuijia;
	TextView yuanjia;
	TextView yudingshu;
	ImageView icon;
	RatingBar ratingBar;
	}
}
