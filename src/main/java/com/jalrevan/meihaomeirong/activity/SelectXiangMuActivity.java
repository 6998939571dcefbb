/*
 * Lets the user pick one or more project items from a two-level list fetched over HTTP, shows each
 * pick as a chip in a flow layout, and hands the picks to EditHuaTiActivity. onCreate binds the
 * views and opens a load dialog whose onLoad callback sends the GET request. The JSON becomes a
 * tree, and the children of the first root node that have children of their own become the
 * left-hand categories. The right list shows the children of the chosen category. getMapList, the
 * GetMap callback, toggles a pick in the parallel names and ids lists and in the flow layout.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.adapter.SelectProgectListviewLeftAdapter;
import com.jalrevan.meihaomeirong.adapter.SelectProgectListviewRightAdapter;
import com.jalrevan.meihaomeirong.bean.SelectProjectName;
import com.jalrevan.meihaomeirong.bean.SelectProjectNameFenLei;
import com.jalrevan.meihaomeirong.flowlayout.FlowLayout;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.minterface.GetMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectXiangMuActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, GetMap{
	/**
	 * names and ids are parallel lists of the current picks, and each name's index also matches
	 * its chip's index in mFlowLayout, which getMapList relies on when removing a chip.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	private ListView mListViewLeft, mListViewRight;
	private FlowLayout mFlowLayout;
	private Button btnNext;
	private MyApplication application;
	private ImageButton back;
	private TextView tvTitle;
	private List<SelectProjectName> xiangMuList;
	private AbHttpUtil mAbHttpUtil = null;
	private AbLoadDialogFragment mDialogFragment = null;
	private SelectProgectListviewLeftAdapter leftAdapter;
	private SelectProgectListviewRightAdapter rightAdapter;
	/**
	 * fenlei holds the left-list titles and fenleiList the matching nodes at the same positions,
	 * so one left-list position indexes both.
	 */
	private List<String> fenlei  = new ArrayList<String>();
	private List<SelectProjectNameFenLei> fenleiList = new ArrayList<SelectProjectNameFenLei>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_xiangmu_layout);
		application = MyApplication.getInstance();
		application.addHuaTiActivity(this);
		mAbHttpUtil=AbHttpUtil.getInstance(this);
		// The timeout is 10000 milliseconds, i.e. ten seconds.
		mAbHttpUtil.setTimeout(10000);
		initView();
		initEvent();
		tvTitle.setText("选择项目");
		back.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText("下一步");
		//查询项目信息
		initProjectInfoView();
	}
	/**
	 * 显示加载对话框，加载时查询项目信息
	 */
	private void initProjectInfoView()
	{
		// The request is sent from the dialog's onLoad callback rather than directly, and onFinish
		// dismisses this dialog once the request ends.
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
				@Override
				public void onLoad() {
					getPorjectInfo();
				}
		});
	}
	/**
	 * 联网获取项目的信息
	 */
	private void getPorjectInfo()
	{
		String url= "http://203.0.113.10:8888/DeaoHairdressing/p_Dept_OrgAction!p_Dept_OrgTreeRecursive.action";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				xiangMuList = AbJsonUtil.fromJson(content, new TypeToken<ArrayList<SelectProjectName>>(){});
				
				// Only the first root's children are scanned, and any child whose children list is
				// null is skipped. For example, children [A(null), B(list), C(list)] give a left
				// list of B and C at positions 0 and 1.
				if(xiangMuList != null && !xiangMuList.isEmpty())
				{
					for (int i = 0; i < xiangMuList.get(0).getChildren().size(); i++) {
						if(xiangMuList.get(0).getChildren().get(i).getChildren() != null)
						{
							fenlei.add(xiangMuList.get(0).getChildren().get(i).getText());
							fenleiList.add(xiangMuList.get(0).getChildren().get(i));
						}
					}
					leftAdapter = new SelectProgectListviewLeftAdapter(SelectXiangMuActivity.this, fenlei);
					mListViewLeft.setAdapter(leftAdapter);
					// The right list starts with the items of the first left-hand category.
					rightAdapter = new SelectProgectListviewRightAdapter(SelectXiangMuActivity.this, fenleiList.get(0).getChildren(), names, false);
					mListViewRight.setAdapter(rightAdapter);

				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				// Runs whether the request succeeded or failed, so the load dialog closes in both
				// cases.
				mDialogFragment.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(SelectXiangMuActivity.this, "获取失败，请稍后重试！");
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.finishActivity(this);
	}
	private void initEvent() { 
		mListViewLeft.setOnItemClickListener(this);
		mListViewRight.setOnItemClickListener(this);
		btnNext.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		mListViewLeft=(ListView) findViewById(R.id.lv_buwei_selectlayout);
		mListViewRight=(ListView) findViewById(R.id.lv_juti_selectlayout);
		mFlowLayout=(FlowLayout) findViewById(R.id.fl_selected_selectlayout);
		btnNext=(Button) findViewById(R.id.btn_right_titlestyle);
		back=(ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvTitle=(TextView) findViewById(R.id.tv_title_title);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_titlestyle://点击返回
			finish();
			break;
		case R.id.btn_right_titlestyle://跳转下一个页面
			Intent intent =new Intent(this,EditHuaTiActivity.class);
			// A copy of names is put in the intent, so later toggles on this screen don't change
			// the extra.
			intent.putExtra("xiangmu", new ArrayList<String>(names));
			Constant.projectNames.addAll(names);
			Constant.projectIds.addAll(ids);
			// Navigation happens only when at least one item is picked; otherwise a toast asks the
			// user to pick a project first.
			if(names.size()>0)
			{	
				startActivity(intent);
			}else {
				AbToastUtil.showToast(this, "请先选择项目！");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only taps on the left list are handled here. A left tap replaces the right adapter with
		// that category's children, passes the same names list and true where the first adapter
		// got false, and marks the tapped position as selected in the left adapter.
		if(parent.getId() == R.id.lv_buwei_selectlayout)
		{
			mListViewRight.setAdapter(new SelectProgectListviewRightAdapter(this, fenleiList.get(position).getChildren(), names, true));
			leftAdapter.setPostion(position);
			leftAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void getMapList(Map<Integer, List<Integer>> mMap, String name, String id) {
		// A first call with a name adds the name, its id and a chip, and a second call with the
		// same name removes them. The index is read before removal, so with names [a, b, c],
		// toggling b gives index 1, names becomes [a, c], and chip 1 is removed.
		if (!names.contains( name)) {
			names.add( name);
			ids.add(id);
			// Inflating with attachToRoot false gives the chip layout params from mFlowLayout;
			// addView then attaches it.
			TextView tv = (TextView) mInflater.inflate(R.layout.huati_item_gv_item,
					mFlowLayout, false);
			tv.setText( name);
			mFlowLayout.addView(tv);
		} else {
			int index = names.indexOf( name);
			names.remove( name);
			ids.remove(id);
			mFlowLayout.removeViewAt(index);
		}
	}
	

}
