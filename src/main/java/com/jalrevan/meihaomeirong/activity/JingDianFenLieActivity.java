/*
 * Shows the projects of one category, whose id comes in the intent extra "xiangmufenleiid", as a
 * pull-to-refresh list loaded in pages of pageSize rows through POST requests. onCreate fetches
 * the first page. A footer pull moves currentPage on and asks for the next offset, while a header
 * pull empties the list and asks again from offset 0. Each successful reply is appended to
 * jingdianList, which the adapter and row taps both read, and onFinish closes the pull indicators
 * and the progress dialog.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.adapter.JingDianAdapter;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

public class JingDianFenLieActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,AdapterView.OnItemClickListener, View.OnClickListener
{

    //下拉刷新的布局
    private AbPullToRefreshView mAbPullToRefreshView = null;
    
    private AbHttpUtil mAbHttpUtil = null;

    //下拉刷新的ListView
    private ListView mListView;
    private TextView tvTitle;
    private ImageButton back;
    private JingDianAdapter dianAdapter;
    /**
     * Rows asked for per request; it is also used to turn a page number into an offset and back.
     */
    private int pageSize = 8;
    
    private int currentPage = 1;//当前页
    /**
     * List size after the last successful reply; a reply that leaves it unchanged means the server
     * had no more rows.
     */
    private int currListSize;//当前集合大小
    private String categoryid;
    
    List<ProjectBean> jingdianList = new ArrayList<ProjectBean>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenlei_layout);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(10000);
        initView();
        initEvent();
        tvTitle.setText("项目列表");
        back.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        categoryid = intent.getStringExtra("xiangmufenleiid");
        // The first page starts at offset 0, which matches currentPage = 1.
        getXiangMuInfo(categoryid,"0",String.valueOf(pageSize));
    }

    private void initEvent() 
    {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mListView.setOnItemClickListener(this);
        back.setOnClickListener(this);
    }
    private void initView() 
    {
        tvTitle = (TextView) findViewById(R.id.tv_title_title);
        back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
        mListView = (ListView) this.findViewById(R.id.lv_jingdian_jdfl);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.lv_mPullRefreshView_jdfl);
    }
    @Override
    public void onClick(View v) 
    {
        // Only the back button has this listener, so any click here closes the screen.
        finish();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) 
    {
        Intent intent = new Intent(JingDianFenLieActivity.this,JingDianXiangQingActivity.class);
        // The position indexes jingdianList directly, so the adapter must show that list in the
        // same order.
        intent.putExtra("xiangmuid", jingdianList.get(position).getProjid());
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    /**
     * starn and countn are the row offset and the row count, sent as strings in "startnid" and
     * "count".
     */
    private void getXiangMuInfo(String categoryid,String starn,String countn){
    	
    	AbRequestParams params = new AbRequestParams();
		 params.put("cid", categoryid);
		 params.put("startnid", starn);
		 params.put("count", countn);
		 
		 mAbHttpUtil.post("http://203.0.113.10:8888/ExampleSalon/GetProjByCategoryIdServlet", params,
				new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
            	MyContent jinpinbean = AbJsonUtil.fromJson(content, MyContent.class);
				// Replies are appended, so a header refresh has to clear the list before it asks
				// again.
				jingdianList.addAll(jinpinbean.getData().getProjlist());
            	// Because currListSize starts at 0, an empty first page also shows this toast.
            	if(currListSize == jingdianList.size()){
           		 AbToastUtil.showToast(JingDianFenLieActivity.this, "当前没有更多数据了....");
           		}
           		currListSize = jingdianList.size();
           		
   				// A new adapter is built over the same list on every successful reply.
   				dianAdapter = new JingDianAdapter(JingDianFenLieActivity.this, jingdianList);
   				mListView.setAdapter(dianAdapter);
            }

            @Override
            public void onStart() {

            	AbDialogUtil.showProgressDialog(JingDianFenLieActivity.this, 0,"正在查询...");
            }
            
            @Override
            public void onFailure(int statusCode, String content, Throwable error)
            {
                // 这一页没有取到: 页码退回到已载入的页数, 下次上拉重新请求这一页
                currentPage = Integer.parseInt(starn) / pageSize;
                AbToastUtil.showToast(JingDianFenLieActivity.this, error.getMessage());
            }
            
            @Override
            public void onFinish() {

                // Both indicators are closed because onFinish cannot tell whether a header or a
                // footer pull started the request.
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            	AbDialogUtil.removeDialog(JingDianFenLieActivity.this);
            }
           
        }); 
    }
    
    
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		try {
			currentPage++;
			// The new page maps to an offset, e.g. currentPage 3 gives (3 - 1) * 8 = 16.
			getXiangMuInfo(categoryid, String.valueOf((currentPage - 1) * pageSize), String.valueOf(pageSize));
		} catch (Exception e) {
			currentPage--;
			AbToastUtil.showToastInThread(JingDianFenLieActivity.this, e.getMessage());
		}
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Reset to 0 so that a non-empty first page after the refresh does not look like "no more
		// data".
		currListSize = 0;
		currentPage = 1;
		jingdianList.clear();
		// 列表已清空, 先通知适配器, 否则请求返回前的布局会因数量不符而崩溃
		if (dianAdapter != null) {
			dianAdapter.notifyDataSetChanged();
		}
		getXiangMuInfo(categoryid, "0", String.valueOf(pageSize));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
