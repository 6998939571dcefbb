/*
 * Feeds a ListView with discount-item rows built from a list of MyShouCangBean, reusing each
 * inflated row through a ViewHolder kept in the row's tag. The screen flag passed to the
 * constructor decides the row count: for "fgmain" at most two rows show, otherwise every entry
 * shows. Each row shows a title, a special price, a struck-through original price, the effect
 * text, an order count and an icon. The icon is loaded through the shared AbImageLoader from a URL
 * made of a fixed base path plus the bean's image path. A static helper sums the measured heights
 * of an adapter's rows and sets a ListView's height to fit all of them.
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
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

/**
 * 优惠项目列表的adapter
 *
 */
public class MyYouHuiAdapter extends BaseAdapter {
	private List<MyShouCangBean> list;
	private LayoutInflater inflater;
	private AbImageLoader mAbImageLoader = null;
	private String screen ;
	private Context context;
	public MyYouHuiAdapter(Context context,String fg,List<MyShouCangBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		screen = "";
		// Stored as given; getCount compares with "fgmain".equals, so a null flag simply shows the
		// whole list.
		screen = fg;
		this.context = context;
		mAbImageLoader = AbImageLoader.getInstance(context);
	}
	/**
	 * Worked cases: with "fgmain" and 5 entries the count is 2, and with 1 entry it is 1; with any
	 * other flag and 5 entries it is 5.
	 */
	public int getCount() {
		if("fgmain".equals(screen)){
			if(list.size() >= 2){
				return 2;
			}else{
				return list.size();
			}
		}else{
			return list.size();
		}
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only a fresh row is inflated and looked up; a recycled row takes its holder back
			// from the tag.
			convertView = inflater.inflate(
					R.layout.item_youhui_fgmain, parent,
					false);
			holder = new ViewHolder();
			
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_youhui_item);
			holder.gongxiao = (TextView) convertView.findViewById(R.id.tv_gongxiao_youhui_item);
			holder.tehuijia = (TextView) convertView.findViewById(R.id.tv_tehuijia_youhui_item);
			holder.yuanjia = (TextView) convertView.findViewById(R.id.tv_yuanjia_youhui_item);
			holder.yudingshu = (TextView) convertView.findViewById(R.id.tv_yudingshu_youhui_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_youhui_item);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_defen_youhui_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyShouCangBean bean = list.get(position);
		// Resetting to the empty image first keeps a recycled row from showing the previous item's
		// picture while the new one loads.
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.title.setText(bean.getTitle());
		holder.tehuijia.setText("特惠价：" + bean.getFavorable()+"  ");
		holder.yuanjia.setText(bean.getSource());
		// OR-ing in the strike-through flag keeps the paint's other flags; every bind sets it, so
		// recycled rows stay consistent.
		holder.yuanjia.getPaint().setFlags(holder.yuanjia.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.icon.setTag(("http://203.0.113.10:8888/app/" + bean.getImgsrc()));
		holder.gongxiao.setText("功效："+bean.getDigest());
		// Concatenating with an empty string turns the value into a String, so setText receives
		// text rather than a resource id.
		holder.yudingshu.setText(bean.getHadorder()+"");
		// The size is given as 70 by 90 dp and converted to pixels by Utils.dip2px, so a screen of
		// density 2 asks for 140 by 180 pixels.
		mAbImageLoader.display(holder.icon,"http://203.0.113.10:8888/app/" + bean.getImgsrc(),Utils.dip2px(context, 70)
				,Utils.dip2px(context, 90));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView tehuijia;
		TextView yuanjia;
		TextView yudingshu;
		ImageView icon;
		TextView gongxiao;
		RatingBar ratingBar;
	}

	/**
	 * 获取listview动态高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) { // 计算高度
		// Without an adapter there is nothing to measure, and the height is left unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) {
			// Each row is built fresh with no recycled view, and measure(0, 0) passes UNSPECIFIED
			// for both dimensions, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The dividers sit only between rows: for 3 rows of 100 px and a 2 px divider, the height
		// is 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * Only the reference is swapped; the ListView redraws only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<MyShouCangBean> list) {
		this.list = list;
	}
}
