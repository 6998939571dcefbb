/*
 * Binds a list of OrderInfo to order rows, reusing inflated rows through a ViewHolder kept in the
 * row's tag. Each row shows the paid amount, the order number, the product name, the order status
 * and a payment label taken from the ifdeal field. The order image is loaded through the shared
 * AbImageLoader from a fixed base path plus the order's image path.
 */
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
import com.jalrevan.meihaomeirong.bean.OrderInfo;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfo> list;
	private LayoutInflater inflater;
	private AbImageLoader mAbImageLoader = null;

	public OrderAdapter(Context context, List<OrderInfo> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// AbImageLoader.getInstance gives the loader that display uses for every row's image.
		mAbImageLoader = AbImageLoader.getInstance(context);

	}

	public int getCount() {
		return list.size();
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
			// Inflating against the parent without attaching keeps the row layout's own layout
			// parameters.
			convertView = inflater.inflate(R.layout.item_order_layout, parent, false);

			holder = new ViewHolder();
			holder.price = (TextView) convertView.findViewById(R.id.tv_youhuijia_myorderitem);
			holder.name = (TextView) convertView.findViewById(R.id.tv_projectname_myorderitem);
			holder.ordersn = (TextView) convertView.findViewById(R.id.tv_ordersn_myorderitem);
			holder.payStatus = (TextView) convertView.findViewById(R.id.tv_paystatus_myorderitem);
			holder.shouShuStatus = (TextView) convertView.findViewById(R.id.tv_shoushustatus_myorderitem);
			holder.orderIcon = (ImageView) convertView.findViewById(R.id.iv_ordericon_myorderitem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderInfo orderinfo = list.get(position);
		holder.price.setText("优惠价：" + orderinfo.getPaymoney());
		holder.ordersn.setText("订单编号：" + orderinfo.getOrdernum());
		holder.name.setText(orderinfo.getProductname());
		holder.shouShuStatus.setText(orderinfo.getOrderstatus());
		// Only the exact string "0" gives the unpaid label; any other value, null included, shows
		// the paid label because "0".equals(null) is false.
		if("0".equals(orderinfo.getIfdeal())){
			holder.payStatus.setText("待支付");
		}else{
			holder.payStatus.setText("已支付");
		}
		// The tag on the ImageView holds the same full URL that is handed to display on the next
		// line.
		holder.orderIcon.setTag("http://203.0.113.10:8888/app/"+orderinfo.getImgSrc());
		mAbImageLoader.display(holder.orderIcon,"http://203.0.113.10:8888/app/"+orderinfo.getImgSrc());
		return convertView;
	}

	static class ViewHolder {
		ImageView orderIcon;// 项目的图片
		TextView ordersn;// 订单编号
		TextView price;// 优惠价
		TextView payStatus;//是否支付
		TextView shouShuStatus;//手术的状态
		TextView name;
	}

	/**
	 * Only the reference is replaced; the list redraws only after notifyDataSetChanged is called.
	 */
	public void setList(List<OrderInfo> list) {
		this.list = list;
	}
}
