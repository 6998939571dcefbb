/*
 * Shows discounted project goods with status 1 in a pull-to-refresh grid, eight per page, and
 * opens a detail screen for a tapped cell. On view creation the grid is filled only from
 * youhuiList or from the JSON cached in memory under the service URL; with neither, it has no
 * adapter until a pull. Header pulls clear the list and request offset 0, and footer pulls request
 * offset (currentPage - 1) * pageSize. getYouHuiXiangMuInfo appends each reply and creates the
 * adapter on the first one if needed. currListSize holds the size after the last reply, so an
 * unchanged size can be reported as no more data.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.adapter.JingPinYouHuiAdapter;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

public class YouHuiGVFragment extends AbFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private GridView gridView;
    private View view;
    private TextView jingdian;
    private TextView youhui;
    private AbPullToRefreshView mGVAbPullToRefreshView = null;
    /**
     * Pages held. It starts at 1 even when the grid came from the cache, so the first footer pull
     * asks for offset (2 - 1) * 8 = 8.
     */
    private int currentPage = 1;
    /**
     * Size of youhuiList after the last successful reply; a header refresh and the destruction of
     * the view both reset it to 0.
     */
    private int currListSize;
    private JingPinYouHuiAdapter jingPinYouHuiAdapter = null;


    private int pageSize = 8;// 每页显示8项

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
        view = inflater.inflate(R.layout.fragment_jingpin, container, false);
        initView();
        initEvent();
        initYouHuiInfo();

        mGVAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mGVAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        return view;
    }

    /**
     * Lives on the fragment instance, so it survives view recreation and initYouHuiInfo rebinds it
     * without touching the cache.
     */
    List<XiangMuBean> youhuiList = new ArrayList<XiangMuBean>();

    private void initYouHuiInfo() {
        String youhuiinfo = Constant.getJsonFromMemCache("http://203.0.113.10:8888/SalonService/GetProjectGoodsByStatusServlet");
        // No network request is made here; without held rows or a cache entry, the grid stays
        // empty until a pull calls getYouHuiXiangMuInfo.
        if (youhuiList.size() > 0) {
            jingPinYouHuiAdapter = new JingPinYouHuiAdapter(getActivity(), youhuiList);
            gridView.setAdapter(jingPinYouHuiAdapter);
        } else if (!AbStrUtil.isEmpty(youhuiinfo)) {
            // Parsed without null checks, so the cache entry must contain data with a
            // projectslist.
            MyContent youhuibean = AbJsonUtil.fromJson(youhuiinfo, MyContent.class);
            youhuiList.addAll(youhuibean.getData().getProjectslist());

            jingPinYouHuiAdapter = new JingPinYouHuiAdapter(getActivity(), youhuiList);
            gridView.setAdapter(jingPinYouHuiAdapter);
        }
    }

    private void getYouHuiXiangMuInfo(final String startnid, final String action) {
        //请求参数
        AbRequestParams params = new AbRequestParams();
        // Both callers go through here: status "1", the offset as startnid and pageSize as count.
        params.put("status", "1");
        params.put("startnid", startnid);//起始ID
        params.put("count", String.valueOf(pageSize));//获取条数
        String url = "http://203.0.113.10:8888/SalonService/GetProjectGoodsByStatusServlet";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {

                MyContent youhuibean = AbJsonUtil.fromJson(content, MyContent.class);
                youhuiList.addAll(youhuibean.getData().getProjectslist());
                // An unchanged size means the reply added nothing. For example, 16 rows before and
                // 16 after shows the toast, while 16 then 24 does not. After a header refresh
                // currListSize is 0, so only an empty first page triggers it.
                if (currListSize == youhuiList.size()) {
                    AbToastUtil.showToast(YouHuiGVFragment.this.getActivity(), "当前没有更多数据了....");
                }
                // 没有缓存数据时适配器尚未创建
                if (jingPinYouHuiAdapter == null) {
                    jingPinYouHuiAdapter = new JingPinYouHuiAdapter(getActivity(), youhuiList);
                    gridView.setAdapter(jingPinYouHuiAdapter);
                }
                // setList runs even right after the adapter is created, so both paths end with the
                // adapter given youhuiList and notified.
                jingPinYouHuiAdapter.setList(youhuiList);
                jingPinYouHuiAdapter.notifyDataSetChanged();

                currListSize = youhuiList.size();
            }

            @Override
            public void onStart() {
            }

            /**
             * 获取数据失败会调用这里
             */
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 这一页没有取到: 页码退回到已载入的页数, 下次上拉重新请求这一页
                currentPage = Integer.parseInt(startnid) / pageSize;
                AbToastUtil.showToast(YouHuiGVFragment.this.getActivity(), error.getMessage());
            }

            /**
             * 完成后调用，失败，成功都调用
             */
            @Override
            public void onFinish() {
                //下载完成后要做的事情，比如loading框消失
                if ("more".equals(action)) {
                    mGVAbPullToRefreshView.onFooterLoadFinish();
                } else if ("refresh".equals(action)) {
                    mGVAbPullToRefreshView.onHeaderRefreshFinish();
                }
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this reset, the first reply once the view is rebuilt is compared against 0, not
        // against the rows youhuiList still holds.
        currListSize = 0;
    }


    private void initEvent() {

        // Both text labels send their clicks to onClick, and taps on grid cells go to onItemClick.
        youhui.setOnClickListener(this);
        jingdian.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        mGVAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mGVAbPullToRefreshView.setOnFooterLoadListener(this);

    }

    private void initView() {
        jingdian = (TextView) view.findViewById(R.id.tv_jingdian_fgjingdian);
        youhui = (TextView) view.findViewById(R.id.tv_youhui_fgjingdian);
        mGVAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.gv_mPullRefreshView_fgyouhui_gv);//下拉刷新控件
        gridView = (GridView) view.findViewById(R.id.gv_youhui_fgyouhui_gv);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        // No case matches any view, so every click, including those on the two labels registered
        // in initEvent, returns without doing anything.
        switch (v.getId()) {
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Dispatches on the parent's id; only the grid's id has a case, and the toast with the
        // position appears before the detail screen opens.
        switch (parent.getId()) {
            case R.id.gv_youhui_fgyouhui_gv:
                Toast.makeText(getActivity(), "我是gridview " + "点击了： 第 " + position + " 条目", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), JingDianXiangQingActivity.class);
                // position indexes youhuiList, the list the adapter was created with and last
                // given through setList.
                intent.putExtra("xiangmuid", youhuiList.get(position).getNewsid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        try {
            // Incrementing before the call makes the offset point past the pages held: currentPage
            // 1 becomes 2 and the request asks for 8 items from offset 8.
            currentPage++;
            getYouHuiXiangMuInfo(String.valueOf((currentPage - 1) * pageSize), "more");
        } catch (Exception e) {
            // Undoes the increment when starting the request throws, so the next footer pull asks
            // for the same offset.
            currentPage--;
            AbToastUtil.showToastInThread(YouHuiGVFragment.this.getActivity(), e.getMessage());
        }

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets paging and the size counter so the reply counts as page 1 and the next footer
        // pull asks from offset 8; the grid is not notified of the cleared list until the reply
        // reaches setList.
        currListSize = 0;
        currentPage = 1;
        youhuiList.clear();
        getYouHuiXiangMuInfo("0", "refresh");
    }
}
