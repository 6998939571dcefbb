/*
 * Shows forum topics in a pull-to-refresh list whose adapter is bound to the shared
 * Constant.huaTiList, starting from the first page already present there when the fragment
 * attaches. Pulling the header clears the local accumulated list and requests offset 0. Pulling
 * the footer requests the next page of pageSize items at offset (currentPage - 1) * pageSize. Both
 * go through getHuaTiInfo, whose success callback appends the returned topics to huatiList and,
 * when any came back, makes the shared list a copy of that accumulation before refreshing the
 * adapter. Tapping a row opens the detail screen with the topic at that position in the shared
 * list.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.HuaTiDetailsActivity;
import com.jalrevan.meihaomeirong.adapter.HuaTiAdapter;
import com.jalrevan.meihaomeirong.bean.HuaTiBean;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:圈子
 */
public class QuanZiFragment extends AbFragment implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private LayoutInflater inflater;
    /**
     * Number of pages held in huatiList. onAttach sets it to 0 or 1, onFooterLoad increments it
     * before building the offset, and failed or malformed responses decrement it again.
     */
    private int currentPage = 1;
    private int currListSize;
    private ArrayList<String> mPhotoList = new ArrayList<String>();
    private HuaTiAdapter huaTiAdapter = null;
    private int total = 50; // 一共50项
    /**
     * Sent as the request's count and used to turn currentPage into an offset; onAttach also
     * copies at most this many topics from the shared list.
     */
    private int pageSize = 5;// 每页显示5项
    private ListView listView;

    private AbLoadDialogFragment mDialogFragment = null;
    private boolean isFirst = true;

    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Topics accumulated across the pages loaded here; a response with rows copies the whole
     * accumulation into Constant.huaTiList, not just the new page.
     */
    private List<HuaTiBean> huatiList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //获取AbHttpUtil
        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        //设置请求超时时间
        mAbHttpUtil.setTimeout(10000);
        //启动页已加载的第一页作为累计列表的开头,上拉加载的页接在它后面
        huatiList.addAll(Constant.huaTiList.subList(0, Math.min(pageSize, Constant.huaTiList.size())));
        //启动页没取到第一页时,上拉加载从第一页取起
        currentPage = huatiList.isEmpty() ? 0 : 1;
    }

    @Override
    public void onResume() {
        // Rebinds to the shared list each time the fragment returns to the foreground, so the rows
        // reflect whatever Constant.huaTiList holds then; the null check covers the case where no
        // adapter exists yet.
        if (huaTiAdapter != null) {
            huaTiAdapter.setList(Constant.huaTiList);
            huaTiAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_quanzi, container, false);
        // initView must run first: initEvent and initHuaTiInfoView both use the list and refresh
        // views it looks up.
        initView(view);//初始化界面
        initEvent();
        initHuaTiInfoView();

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        return view;
    }

    private void initHuaTiInfoView() {
        // The adapter starts on Constant.huaTiList, the same list that onItemClick reads by
        // position.
        huaTiAdapter = new HuaTiAdapter(getActivity(), "", Constant.huaTiList);
        listView.setAdapter(huaTiAdapter);
    }

    private void initEvent() {
        listView.setOnItemClickListener(this);

        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

    }

    private void initView(View view) {
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_fgquanzi);
        listView = (ListView) view.findViewById(R.id.lv_huati_fghuati);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        try {
            // Incrementing first makes the offset point past the pages held: currentPage 1 becomes
            // 2 and the request asks for 5 topics from offset (2 - 1) * 5 = 5; after onAttach set
            // 0, it becomes 1 and asks from offset 0.
            currentPage++;
            getHuaTiInfo("1", String.valueOf((currentPage - 1) * pageSize), "more");
        } catch (Exception e) {
            // Undo the increment so the next footer load asks for the same offset again. A request
            // that fails or is answered with an error undoes it in its callback.
            currentPage--;
            AbToastUtil.showToastInThread(QuanZiFragment.this.getActivity(), e.getMessage());
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets paging so this reply counts as page 1 and the next footer load asks from offset
        // 5. huatiList is cleared now, but Constant.huaTiList keeps its old rows until a non-empty
        // reply replaces them.
        currListSize = 0;
        currentPage = 1;
        huatiList.clear();
        getHuaTiInfo("1", "0", "refresh");

    }

    private void getHuaTiInfo(final String status, final String startnid, final String action) {

        //请求参数
        AbRequestParams params = new AbRequestParams();
        // Callers pass status "1" and the offset as startnid; count is pageSize for every request.
        params.put("status", status);
        params.put("startnid", startnid);//起始ID
        params.put("count", String.valueOf(pageSize));//获取条数

        String url = "http://203.0.113.10:8888/SalonService/GetForumListByStatusServlet";
        // The action argument only decides which spinner onFinish stops: "more" marks a footer
        // load, "refresh" a header refresh.
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                MyContent huatibean = AbJsonUtil.fromJson(content, MyContent.class);
                if (huatibean == null || huatibean.getData() == null || huatibean.getData().getForums() == null) {
                    //错误的回复:这一页没有取到,页码退回
                    currentPage--;
                    return;
                }
                // An empty page appends nothing and leaves Constant.huaTiList untouched, so only
                // the toast appears; a non-empty page replaces the shared list with the full
                // accumulation.
                huatiList.addAll(huatibean.getData().getForums());
                if (huatibean.getData().getForums().size() > 0) {

                    Constant.huaTiList.clear();
                    Constant.huaTiList.addAll(huatiList);

                } else {
                    AbToastUtil.showToast(QuanZiFragment.this.getActivity(), "当前没有更多数据了....");
                }

                // Every well-formed reply rebinds to the shared list, keeping the adapter on the
                // list that onItemClick indexes.
                huaTiAdapter.setList(Constant.huaTiList);
                huaTiAdapter.notifyDataSetChanged();
                currListSize = huatiList.size();

            }

            @Override
            public void onStart() {

            }

            /**
             * 获取数据失败会调用这里
             */
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                //这一页没有取到,页码退回
                currentPage--;
                AbToastUtil.showToast(QuanZiFragment.this.getActivity(), error.getMessage());
            }

            /**
             * 完成后调用，失败，成功都调用
             */
            @Override
            public void onFinish() {
                //下载完成后要做的事情，比如loading框消失
                if ("more".equals(action)) {
                    mAbPullToRefreshView.onFooterLoadFinish();
                } else if ("refresh".equals(action)) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), HuaTiDetailsActivity.class);
        // The detail screen gets the topic object, its index in the shared list and the "list" tag
        // under these keys.
        intent.putExtra("huatidetails", Constant.huaTiList.get(position));
        intent.putExtra("position", position);
        intent.putExtra("from", "list");
        startActivity(intent);
    }


}
