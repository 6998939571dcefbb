/*
 * Lists the current user's favorites of type 1 in a pull-to-refresh list and opens a detail screen
 * for the tapped one. initYouHuiInfo fills the list from three sources in turn: entries already
 * held in youhuiList, then the JSON cached in memory under the service URL with "myyouhui"
 * appended, and otherwise a request through getXiangMuInfo. A successful non-empty reply is
 * written to that cache entry and bound through initYouHuiInfo again. A header pull clears the
 * list and always asks the server, while a footer pull loads nothing and only stops its spinner.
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
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.adapter.MyYouHuiAdapter;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

public class YouHuiFragment extends AbFragment implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private ListView listView;
    private View view;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Created only by initYouHuiInfo, so it stays null until the first bind; onHeaderRefresh
     * checks for that.
     */
    private MyYouHuiAdapter myYouHuiAdapter = null;


    private AbHttpUtil mAbHttpUtil = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //获取AbHttpUtil
        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        //设置请求超时时间
        mAbHttpUtil.setTimeout(10000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jingdian, container, false);
        initView();
        initEvent();
        initYouHuiInfo();

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        return view;
    }

    /**
     * Kept on the fragment instance rather than the view, so when the view is rebuilt,
     * initYouHuiInfo finds it filled and rebinds without reading the cache or the network.
     */
    List<MyShouCangBean> youhuiList = new ArrayList<MyShouCangBean>();

    private void initYouHuiInfo() {
        // getXiangMuInfo writes and deletes this same key, the service URL with "myyouhui"
        // appended.
        String youhuiinfo = Constant.getJsonFromMemCache("http://203.0.113.10:8888/SalonService/GetFavoriteByUserIdmyyouhui");
        // Held rows take precedence over the cache, so the cached JSON is parsed only when the
        // list is empty.
        if (youhuiList.size() > 0) {
            myYouHuiAdapter = new MyYouHuiAdapter(getActivity(), "", youhuiList);
            listView.setAdapter(myYouHuiAdapter);
        } else if (!AbStrUtil.isEmpty(youhuiinfo)) {
            // The cached string is parsed without the null checks the network path makes, so it
            // must hold data with a favorites list.
            MyContent youhuibean = AbJsonUtil.fromJson(youhuiinfo, MyContent.class);
            youhuiList.addAll(youhuibean.getData().getFavorites());

            myYouHuiAdapter = new MyYouHuiAdapter(getActivity(), "", youhuiList);
            listView.setAdapter(myYouHuiAdapter);
        } else {
            getXiangMuInfo();
        }

    }

    private void getXiangMuInfo() {
        //请求参数
        AbRequestParams params = new AbRequestParams();
        // Only userid and favoritetype "1" are sent; there is no offset or count, and onFooterLoad
        // never calls this method.
        params.put("userid", MyInfo.getUserId());
        params.put("favoritetype", "1");
        String url = "http://203.0.113.10:8888/SalonService/GetFavoriteByUserId";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                MyContent youhuibean = AbJsonUtil.fromJson(content, MyContent.class);
                // A reply that fails to parse or lacks data or favorites changes nothing: the list
                // and cache stay as they are, so after a header refresh the list stays empty.
                if (youhuibean != null && youhuibean.getData() != null && youhuibean.getData().getFavorites() != null) {
                    youhuiList.addAll(youhuibean.getData().getFavorites());
                    if (youhuibean.getData().getFavorites().size() > 0) {
                        // The cache entry is replaced only when the response has rows. An empty
                        // result is not rebound; it drops the entry, so removed favorites do not
                        // come back from it.
                        Constant.delJsonToMemoryCache("http://203.0.113.10:8888/SalonService/GetFavoriteByUserIdmyyouhui");
                        Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonService/GetFavoriteByUserIdmyyouhui", content);
                        // youhuiList is non-empty at this point, so this call takes the first
                        // branch and rebinds without fetching again.
                        initYouHuiInfo();
                    } else {
                        Constant.delJsonToMemoryCache("http://203.0.113.10:8888/SalonService/GetFavoriteByUserIdmyyouhui");
                    }
                }

            }

            @Override
            public void onStart() {
                // Shown for every request, including header refreshes whose own spinner is also
                // running; onFinish removes it.
                AbDialogUtil.showProgressDialog(getActivity(), 0, "正在查询...");
            }

            /**
             * 获取数据失败会调用这里
             */
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(YouHuiFragment.this.getActivity(), error.getMessage());
            }

            /**
             * 完成后调用，失败，成功都调用
             */
            @Override
            public void onFinish() {
                // Ends the header refresh even for the request made from onCreateView, when no
                // header pull is in progress.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                AbDialogUtil.removeDialog(getActivity());
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initEvent() {
        listView.setOnItemClickListener(this);

        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
    }

    private void initView() {
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_fgjingdian);//下拉刷新控件
        listView = (ListView) view.findViewById(R.id.lv_jingdian_fgjingdian);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), JingDianXiangQingActivity.class);
        // position indexes youhuiList, the same list instance the adapter displays.
        intent.putExtra("xiangmuid", youhuiList.get(position).getNewsid());
        // The detail screen receives the item id under xiangmuid and the favorite record's obid
        // under cancel.
        intent.putExtra("cancel", youhuiList.get(position).getObid());
        startActivity(intent);
        // finish() closes the host activity right after starting the detail screen, so going back
        // from the detail screen does not return here.
        getActivity().finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {

        // This list has no paging, so a footer pull is ended at once without a request.
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The list is cleared and the adapter notified before the request starts, so the adapter
        // redraws from the emptied list while the request runs; the null check covers a pull
        // before any bind.
        youhuiList.clear();
        if (myYouHuiAdapter != null) myYouHuiAdapter.notifyDataSetChanged();
        getXiangMuInfo();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
