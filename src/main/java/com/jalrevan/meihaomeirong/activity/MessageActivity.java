/*
 * Shows the user's private messages in a list. onCreate opens a load dialog whose onLoad callback
 * posts the user id to the message-box service. A successful reply is parsed into MyContent, and
 * its message list is handed to a new MsgAdapter. The dialog is dismissed in onFinish, after
 * success or failure.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.Messagess;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements OnClickListener {

	private TextView tvTitle;
	private ImageButton ibBack;
	private ListView listView;
	
	private AbLoadDialogFragment mDialogFragment = null;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Gathers the messages from each successful fetch; the adapter shows the reply's own list, not
	 * this one.
	 */
	private List<Messagess> msgList = new ArrayList<Messagess>();
	private MsgAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		initView();
		initEvent();
		tvTitle.setText("私信");
		ibBack.setVisibility(View.VISIBLE);
		initMsgInfoView();
	}
	
	private void initMsgInfoView(){
		// The fetch waits for the dialog's onLoad callback, so the request starts only once the
		// dialog is shown.
		mDialogFragment = AbDialogUtil.showLoadDialog(MessageActivity.this, R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			
			@Override
			public void onLoad() {
				getMsgInfo("0", "refresh");
			}
		});
	} 
	
	/**
	 * Only userid goes into the request; page and msg are not used by this method.
	 */
	private void getMsgInfo(String page,final String msg){
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		mAbHttpUtil.post("http://203.0.113.10:8888/server/GetMsgBoxByUserId", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {						
						MyContent msgbean = AbJsonUtil.fromJson(content,MyContent.class);
						// Each null check covers a missing level of the reply. If any is missing
						// the list keeps its current content, while a full reply replaces the
						// adapter entirely.
						if(msgbean!=null&&msgbean.getData()!=null&&msgbean.getData().getMsgs()!=null){
								adapter = new MsgAdapter(MessageActivity.this, msgbean.getData().getMsgs());
								listView.setAdapter(adapter);
								msgList.addAll(msgbean.getData().getMsgs());
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Failures show the throwable's message as the toast text.
						AbToastUtil.showToast(MessageActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						mDialogFragment.dismiss();
					}
				});
	}

	private void initEvent() {
		ibBack.setOnClickListener(this);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		ibBack = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		listView = (ListView) findViewById(R.id.lv_message_message);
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
	
	class MsgAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Messagess> list;
		private Context context;
		public MsgAdapter(Context context , List<Messagess> msgs){
			this.context = context;
			this.list = msgs;
			inflater = LayoutInflater.from(context);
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
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_msg_layout, parent, false);
				holder = new ViewHolder();
				holder.content = (TextView)convertView.findViewById(R.id.tv_content_msg_item);
				holder.sendTime = (TextView)convertView.findViewById(R.id.tv_time_msg_item);
				holder.name = (TextView)convertView.findViewById(R.id.tv_name_msg_item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			Messagess bean = list.get(position);
			holder.sendTime.setText(bean.getCreatedt());
			holder.name.setText(bean.getSendusername());
			holder.content.setText(bean.getMsgcontent());
			return convertView;
		}
		
	}
	/**
	 * Caches a row's three TextViews. It is static, so it keeps no reference to the activity.
	 */
	static class ViewHolder{
		TextView name;
		TextView sendTime;
		TextView content;
	}
}
