/*
 * Lists the current user's saved items of favorite type "4" and returns the tapped one to the
 * calling screen. onCreate binds the views and listeners, then posts a request keyed by the user
 * id. On success the parsed list is stored in favorites and wrapped in an adapter that draws a
 * title and an image per row. A tap indexes that same list, puts the item into the result intent
 * under "youhuijuan" with result code 10004, and finishes. Rows exist only after the callback has
 * filled favorites, so a tap always finds it set.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;

import java.util.List;

/**
 * 选择优惠券
 * 
 */
public class YouHuiJuanActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton back;// 返回按钮
	private TextView title;
	private ListView listView;

	private LayoutInflater inflater;
	/** 红包列表 */
	private List<MyShouCangBean> favorites;

	/** 异步图片下载类 */
	private AbImageLoader mAbImageLoader = null;
	/** 网络工具类. */
	private AbHttpUtil mAbHttpUtil = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.youhuijuan);

		// 设置网络工具类
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		mAbImageLoader = AbImageLoader.getInstance(this);

		initView();
		initEvent();
		back.setVisibility(View.VISIBLE);
		title.setText("选择优惠券");
		// getView uses this outer inflater, so it must be set before any adapter is attached; that
		// happens only later, in the request callback.
		inflater = LayoutInflater.from(this);

		getYouHuiJuanInfo();

	}

	private void initEvent() {
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title_title);
		listView = (ListView) findViewById(R.id.lv_youhuijuan_confirmorder);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
	}

	/**
	 * 类ViewHolder用于缓存控件
	 */
	static class ViewHolder {
		ImageView img;
		TextView title;
	}

	/**
	 * 优惠券列表适配器
	 * 
	 */
	class YouHuiJuanAdapter extends BaseAdapter {
		// 填充数据的list
		private List<MyShouCangBean> list;
		// 上下文
		private Context context;

		public YouHuiJuanAdapter(Context context, List<MyShouCangBean> hongbaoList) {
			this.context = context;
			list = hongbaoList;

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
			// The id is just the row position; onItemClick ignores it and indexes by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 总是把布局文件解析成View摸样，然后返回
			ViewHolder holder = null;
			// Only a fresh row is inflated and its child views are cached in a ViewHolder tag; a
			// recycled row reuses that holder and skips the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hongbao_img,
						parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.iv_img_fghongbao_item);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title_fghongbao_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置资源
			MyShouCangBean bean = list.get(position);
			holder.title.setText(bean.getTitle());
			// The full image address is the server base path plus the bean's relative imgsrc; the
			// same string is set as the view's tag and passed to the loader.
			holder.img.setTag("http://203.0.113.10:8888/Salon/" + bean.getImgsrc());
			mAbImageLoader.display(context, holder.img,
					"http://203.0.113.10:8888/Salon/" + bean.getImgsrc());
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent();
		// The adapter was built on this same list object, so the position of a tapped row picks
		// the matching bean.
		i.putExtra("youhuijuan", favorites.get(position));
		// The caller receives result code 10004 with the bean; the back button finishes without
		// setting a result, so the caller then gets the default canceled result.
		setResult(10004, i);
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_titlestyle:
			finish();
			break;

		default:
			break;
		}

	}

	private void getYouHuiJuanInfo() {

		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		// The favorite type is sent as the string "4"; the news detail screen saves with type "3".
		params.put("favoritetype", "4");
		mAbHttpUtil.post("http://203.0.113.10:8888/Salon/GetFavoriteByUserId",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent youhuibean = AbJsonUtil.fromJson(content,
								MyContent.class);
						// If any level of the parsed response is missing, no adapter is set and
						// the list stays empty with no message.
						if (youhuibean != null && youhuibean.getData() != null
								&& youhuibean.getData().getFavorites() != null) {

							favorites = youhuibean.getData().getFavorites();

							// 装填数据适配器
							YouHuiJuanAdapter adapter = new YouHuiJuanAdapter(YouHuiJuanActivity.this, favorites);
							listView.setAdapter(adapter);

						}
					}

					@Override
					public void onStart() {
						// The progress dialog opened here is removed in onFinish.
						AbDialogUtil.showProgressDialog(YouHuiJuanActivity.this,
								0, "正在查询...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// On failure only the error message is toasted; favorites stays null and
						// no rows appear.
						AbToastUtil.showToast(YouHuiJuanActivity.this,
								error.getMessage());

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(YouHuiJuanActivity.this);
					}

				});
	}
}
