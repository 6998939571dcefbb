/*
 * Shows two paged grids of items fetched from the server, one per tab, and switches between them
 * when a tab title is tapped. Each grid sits in its own pull-to-refresh container: pulling down
 * clears that grid's list and reloads from offset 0, and pulling up asks for the next page at
 * offset (page - 1) × pageSize. Each response is appended to a list held in a field, and the
 * list's size before the append shows whether the server sent anything new. When the view is
 * created, each grid first shows the list kept from an earlier view or, failing that, the JSON
 * held in the memory cache; no request is sent until the user pulls. Tapping an item opens a
 * detail screen with an id read from the list at the tapped position.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.jalrevan.meihaomeirong.activity.JingDianFenLieActivity;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.adapter.JingPinJingDianAdapter;
import com.jalrevan.meihaomeirong.adapter.JingPinYouHuiAdapter;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;
import com.jalrevan.meihaomeirong.bean.XiangMuCategory;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品Fragment
 * 
 */
public class JingPinFragment extends AbFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private View view;
    private TextView jingdian, youhui;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private AbPullToRefreshView mGVAbPullToRefreshView = null;
    private GridView listView;
    private GridView gridView;

    /**
     * Page counter for the first grid; starts at 1, so a pull-up moves it to 2 and asks for offset
     * 8.
     */
    private int currentPage = 1;
    private int youhuicurrentPage = 1;
    private JingPinJingDianAdapter jingPinJingDianAdapter = null;
    private JingPinYouHuiAdapter jingPinYouHuiAdapter = null;
    /**
     * List size after the last successful response for the first grid; an append that leaves the
     * size unchanged means no new items came back.
     */
    private int currListSize;
    private int youhuicurrListSize;


    /**
     * Sent as "count" in every request and used as the step between offsets.
     */
    private int pageSize = 8;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * These lists outlive the view because onDestroyView does not clear them, so a rebuilt view
     * shows their contents again.
     */
    List<XiangMuCategory> jingdianList = new ArrayList<XiangMuCategory>();
    //优惠项目
    List<XiangMuBean> youhuiList = new ArrayList<XiangMuBean>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        // Set on the shared instance that both request methods post through.
        mAbHttpUtil.setTimeout(10000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jingpin, container, false);
        // initView must run first, since every later step dereferences the views it looks up.
        initView();
        initEvent();
        // These only fill adapters from kept or cached data; the network is touched only from the
        // pull listeners.
        initJingDianInfo();
        initYouHuiInfo();
        // 设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        mGVAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mGVAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        return view;
    }

    private void initYouHuiInfo() {
        String youhuiurl="http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServlet";
        String youhuiinfo = Constant.getJsonFromMemCache(youhuiurl);
        // Kept data wins over the cache, so a rebuilt view shows what was on screen before.
        if(youhuiList.size()>0)//如果上次显示的有数据，则继续显示上次数据
        {
            jingPinYouHuiAdapter = new JingPinYouHuiAdapter(getActivity(),youhuiList);
            gridView.setAdapter(jingPinYouHuiAdapter);
        }
        else if(!AbStrUtil.isEmpty(youhuiinfo))//上次没有数据，就显示缓存数据
        {
            MyContent youhuibean = AbJsonUtil.fromJson(youhuiinfo, MyContent.class);//封装json数据
            // The offers endpoint returns its items under getProjectslist, while the first grid
            // reads getForumslist.
            youhuiList.addAll(youhuibean.getData().getProjectslist());
            jingPinYouHuiAdapter = new JingPinYouHuiAdapter(getActivity(),youhuiList);
            gridView.setAdapter(jingPinYouHuiAdapter);
        }
    }

    private void initJingDianInfo() {
        String jingdianurl="http://203.0.113.10:8888/SalonServer/GetProjListServlet";
        // The memory cache is keyed by the URL's last path segment, the servlet getXiangMuInfo posts to.
        String jingdianinfo = Constant.getJsonFromMemCache(jingdianurl);
        if(jingdianList.size()>0)//如果上次显示的有数据，则继续显示上次数据
        {
            jingPinJingDianAdapter = new JingPinJingDianAdapter(getActivity(),jingdianList);
            listView.setAdapter(jingPinJingDianAdapter);
        }
        else if(!AbStrUtil.isEmpty(jingdianinfo))//上次没有数据，就显示缓存数据
        {
            MyContent jinpinbean = AbJsonUtil.fromJson(jingdianinfo, MyContent.class);//封装json数据
            jingdianList.addAll(jinpinbean.getData().getForumslist());
            jingPinJingDianAdapter = new JingPinJingDianAdapter(getActivity(),jingdianList);
            listView.setAdapter(jingPinJingDianAdapter);
        }
    }

    /**
     * Posts one page request for the first grid; status and startnid go to the server unchanged,
     * while action only picks which spinner onFinish stops and whether onFailure rolls the page
     * back.
     */
    private void getXiangMuInfo( String status,String startnid, final String action) {
        AbRequestParams params = new AbRequestParams();
        params.put("status", status);
        params.put("startnid", startnid);
        params.put("count",String.valueOf(pageSize));
        String url = "http://203.0.113.10:8888/SalonServer/GetProjListServlet";

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            // 开始执行前

            @Override
            public void onStart() {
            }

            // 不管是失败还是成功都会执行
            @Override
            public void onFinish() {
                // Any action other than "more" or "refresh" leaves both spinners running.
                if("more".equals(action))
                {
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
                else if("refresh".equals(action))
                {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }
            }

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                MyContent jinpinbean = AbJsonUtil.fromJson(content, MyContent.class);//封装json数据
                // Results are appended, so a refresh depends on onHeaderRefresh clearing the list
                // first.
                jingdianList.addAll(jinpinbean.getData().getForumslist());
                // Example: with 8 items shown and an empty page returned, the size stays 8 and the
                // toast appears; after a refresh the count is 0, so an empty first page also shows
                // it.
                if(currListSize==jingdianList.size()){
                    AbToastUtil.showToast(getActivity(), "当前没有更多数据了....");
                }

                // 没有缓存数据时(或视图重建后)表格尚无适配器
                if(listView.getAdapter()==null){
                    jingPinJingDianAdapter = new JingPinJingDianAdapter(getActivity(),jingdianList);
                    listView.setAdapter(jingPinJingDianAdapter);
                }
                // Passes the same list object the adapter was built with, then tells the grid to
                // redraw.
                jingPinJingDianAdapter.setList(jingdianList);
                jingPinJingDianAdapter.notifyDataSetChanged();
                // Recorded only on success, so a failed request leaves the comparison base
                // unchanged.
                currListSize=jingdianList.size();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A refresh already set the page to 1, so only a failed "more" needs undoing.
                if("more".equals(action)) currentPage--;// 这一页没有取到, 下次上拉重新请求
                AbToastUtil.showToast(getActivity(), error.getMessage());
            }
        });
    }
    /**
     * Same flow as getXiangMuInfo, but for the second grid, its own list, counter and pull
     * container.
     */
    private void getYouHuiXiangMuInfo( String status,String startnid, final String action) {
        AbRequestParams params = new AbRequestParams();
        params.put("status", status);
        params.put("startnid", startnid);
        params.put("count",String.valueOf(pageSize));
        String url = "http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServlet";

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            // 开始执行前

            @Override
            public void onStart() {
            }

            // 不管是失败还是成功都会执行
            @Override
            public void onFinish() {
                if("more".equals(action))
                {
                    mGVAbPullToRefreshView.onFooterLoadFinish();
                }
                else if("refresh".equals(action))
                {
                    mGVAbPullToRefreshView.onHeaderRefreshFinish();
                }
            }

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                MyContent youhuibean = AbJsonUtil.fromJson(content, MyContent.class);//封装json数据
                youhuiList.addAll(youhuibean.getData().getProjectslist());
                if(youhuicurrListSize==youhuiList.size()){
                    AbToastUtil.showToast(getActivity(), "当前没有更多数据了....");
                }

                // 没有缓存数据时(或视图重建后)表格尚无适配器
                if(gridView.getAdapter()==null){
                    jingPinYouHuiAdapter = new JingPinYouHuiAdapter(getActivity(),youhuiList);
                    gridView.setAdapter(jingPinYouHuiAdapter);
                }
                jingPinYouHuiAdapter.setList(youhuiList);
                jingPinYouHuiAdapter.notifyDataSetChanged();
                youhuicurrListSize=youhuiList.size();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Undoes the increment made in onFooterLoad so the next pull asks for the same
                // offset again.
                if("more".equals(action)) youhuicurrentPage--;
                AbToastUtil.showToast(getActivity(), error.getMessage());
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the counts are reset; the lists stay, so the first response after rebuilding
        // compares against 0.
        currListSize = 0;//数量置零
        youhuicurrListSize = 0;
    }

    private void initEvent() {
        youhui.setOnClickListener(this);
        jingdian.setOnClickListener(this);
        // Both grids share this listener; onItemClick tells them apart by the parent's id.
        listView.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);
        // Both pull containers share these listeners; the callbacks tell them apart by the
        // container's id.
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mGVAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mGVAbPullToRefreshView.setOnFooterLoadListener(this);
    }

    private void initView() {
        jingdian = (TextView) view.findViewById(R.id.tv_jingdian_fgjingdian);
        youhui = (TextView) view.findViewById(R.id.tv_youhui_fgjingdian);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_fgjingpin);
        listView = (GridView) view.findViewById(R.id.gv_jingpin_jingdian_fgjingpin);
        mGVAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.gv_mPullRefreshView_fgjingpin);
        gridView = (GridView) view.findViewById(R.id.gv_youhui_fgjingpinitem);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates, so visibility changes trigger no loading here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jingdian_fgjingdian:
                showJingDian();

                break;

            case R.id.tv_youhui_fgjingdian:// 点击优惠
                showYouHui();
                break;

            default:
                break;
        }
    }

    public void showYouHui() {
        // Hides the first container and shows the second; the chosen tab's title turns white and
        // the other turns gold (176, 141, 83).
        mAbPullToRefreshView.setVisibility(View.GONE);
        mGVAbPullToRefreshView.setVisibility(View.VISIBLE);
        jingdian.setTextColor(Color.argb(255, 176, 141, 83));
        youhui.setTextColor(Color.WHITE);
    }

    public void showJingDian() {
        mAbPullToRefreshView.setVisibility(View.VISIBLE);
        mGVAbPullToRefreshView.setVisibility(View.GONE);
        jingdian.setTextColor(Color.WHITE);
        youhui.setTextColor(Color.argb(255, 176, 141, 83));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes straight into the backing list, which holds as long as the adapter
        // shows that list in order.
        switch (parent.getId()) {
            case R.id.gv_jingpin_jingdian_fgjingpin:
                Toast.makeText(getActivity(), "我是gridviewjingdian 点击了： 第 " + position + " 条目", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), JingDianFenLieActivity.class);
                // The first grid passes the item's category id under "xiangmufenleiid".
                intent.putExtra("xiangmufenleiid",jingdianList.get(position).getCategoryid());
                startActivity(intent);
                break;


            case R.id.gv_youhui_fgjingpinitem:
                Toast.makeText(getActivity(), "我是gridview 点击了： 第 " + position + " 条目", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(getActivity(), JingDianXiangQingActivity.class);
                // The second grid passes the item's id under "xiangmuid" along with "type" set to
                // "1".
                intent1.putExtra("xiangmuid",youhuiList.get(position).getNewsid());
                intent1.putExtra("type","1");
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

    // 刷新操作
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Any container other than the first is treated as the second.
        if (view.getId() == R.id.lv_mPullRefreshView_fgjingpin) {
            currListSize = 0;//数量置零
            currentPage=1;
            // Clearing and notifying before the request empties the grid at once; the adapter may
            // still be null when there was no kept or cached data.
            jingdianList.clear();
            if (jingPinJingDianAdapter != null) jingPinJingDianAdapter.notifyDataSetChanged();
            // Status "2" with offset "0" fetches the first page again.
            getXiangMuInfo("2", "0","refresh");
        }else{
            youhuicurrListSize = 0;//数量置零
            youhuicurrentPage=1;
            youhuiList.clear();
            if (jingPinYouHuiAdapter != null) jingPinYouHuiAdapter.notifyDataSetChanged();
            // The second grid asks with status "1", also from offset "0".
            getYouHuiXiangMuInfo("1", "0","refresh");
        }


    }
    // 更多操作
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The catch covers exceptions thrown while building or sending the request; failures
        // reported later arrive in onFailure instead.
        if (view.getId()==R.id.lv_mPullRefreshView_fgjingpin) {
            try {
                currentPage++;
                // Offset is (page - 1) × pageSize after the increment: page 2 asks from "8", page
                // 3 from "16". The catch, or onFailure when the request fails, undoes the
                // increment, so the next pull asks for the same offset again.
                getXiangMuInfo("2", String.valueOf((currentPage - 1) * pageSize), "more");
            } catch (Exception e) {
                currentPage--;
                AbToastUtil.showToastInThread(getActivity(), e.getMessage());
            }
        }else{
            try {
                youhuicurrentPage++;
                // Same offset rule as the first grid: second page from "8", third from "16".
                getYouHuiXiangMuInfo("1", String.valueOf((youhuicurrentPage - 1) * pageSize), "more");
            } catch (Exception e) {
                youhuicurrentPage--;
                AbToastUtil.showToastInThread(getActivity(), e.getMessage());
            }
        }
    }
}
