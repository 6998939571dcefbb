/*
 * Turns DoctorInfo entries into yuyue_item rows showing name, job title, specialty, success-case
 * count, star rating and photo. Rows are recycled through a ViewHolder kept in each view's tag,
 * and photos load through a shared AbImageLoader after a placeholder is set. Empty specialty,
 * case-count and star values fall back to fixed text or a default rating, so every field of a
 * reused row is written again.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.DoctorInfo;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.List;

public class YuYueAdapter extends BaseAdapter implements ListAdapter {
	private LayoutInflater inflater;
	private List<DoctorInfo> list;
	private Context context;
    private AbImageLoader mAbImageLoader = null;
	public YuYueAdapter(Context mContext ,List<DoctorInfo> list) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.context = mContext;
		mAbImageLoader = AbImageLoader.getInstance(mContext);
	}

	/**
	 * Replaces the backing list reference; getCount and getView read the new list from then on.
	 */
	public void setList(List<DoctorInfo> list){
		this.list = list;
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
		// Fetched before the recycling check, so a position outside the list throws before any
		// view work.
		DoctorInfo doctorInfo = list.get(position);
		if(convertView == null){
			convertView  = inflater.inflate(R.layout.yuyue_item, parent,false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_yuyue_item);
			holder.zhiCheng = (TextView) convertView.findViewById(R.id.tv_zhiwei_yuyue_item);
			holder.shanChang = (TextView) convertView.findViewById(R.id.tv_shanchang_yuyue_item);
			holder.chengGongNum = (TextView) convertView.findViewById(R.id.tv_chenggongnum_yuyue_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_yuyue_item);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_xingji_yuyue_item);
			
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(R.drawable.image_empty);
		holder.name.setText(doctorInfo.getTitle());
		if(AbStrUtil.isEmpty(doctorInfo.getScxm())){
			holder.shanChang.setText("擅长项目：未知");
		}else{
			holder.shanChang.setText("擅长项目："+doctorInfo.getScxm());
		}
		// Together with the later non-empty check, exactly one text is written to the case count,
		// so a recycled row never keeps the previous doctor's number.
		if(AbStrUtil.isEmpty(doctorInfo.getScxms())){
			holder.chengGongNum.setText("1000多");
		}
		// An empty star level defaults to "80". Progress is the parsed value divided by ten with
		// integer division: "80" gives 8 and "45" gives 4. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		String levelStar = doctorInfo.getLevelstar();
		if(AbStrUtil.isEmpty(levelStar)){
			levelStar="80";
		}
		holder.ratingBar.setProgress(Integer.parseInt(levelStar)/10);
		if(!AbStrUtil.isEmpty(doctorInfo.getScxms())){
			holder.chengGongNum.setText((doctorInfo.getScxms()));
		}
		holder.zhiCheng.setText(doctorInfo.getZhicheng());
		holder.icon.setTag("http://203.0.113.10:8888/server/"+doctorInfo.getImgsrc());
		// The photo URL is the server base path plus imgsrc, and the size hints come from
		// Utils.dip2px applied to 80 and 100.
		mAbImageLoader.display(holder.icon,  "http://203.0.113.10:8888/server/"+doctorInfo.getImgsrc(),Utils.dip2px(context, 80),Utils.dip2px(context, 100));
		return convertView;
	}
	static class ViewHolder{
	TextView name;
	TextView zhiCheng;
	TextView shanChang;
	TextView chengGongNum;
	ImageView icon;
	RatingBar ratingBar;
	}
}
