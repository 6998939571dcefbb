/*
 * Home screen fragment. It fills a banner carousel and the offer, article and category sections
 * from JSON held in Constant's memory cache, and it shows topics from the shared
 * Constant.huaTiList. onCreateView binds views and listeners before the init methods run, because
 * those methods set adapters on the bound views. Pulling up the footer fetches the next topic page
 * over HTTP: the page counter is advanced before the request and stepped back when the reply fails
 * or carries no forums. A good page is appended to huatiList and then copied into
 * Constant.huaTiList, which both the topic adapter and topic clicks read; the four "more" buttons
 * are handed to the host activity.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.BannerDetailsActivity;
import com.jalrevan.meihaomeirong.activity.HuaTiDetailsActivity;
import com.jalrevan.meihaomeirong.activity.JingDianFenLieActivity;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.activity.ZiXunDetailsActivity;
import com.jalrevan.meihaomeirong.adapter.HuaTiAdapter;
import com.jalrevan.meihaomeirong.adapter.JingPinJingDianAdapter;
import com.jalrevan.meihaomeirong.adapter.YouHuiAdapter;
import com.jalrevan.meihaomeirong.adapter.ZiXunAdapter;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.FacepageBean;
import com.jalrevan.meihaomeirong.bean.HuaTiBean;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;
import com.jalrevan.meihaomeirong.bean.XiangMuCategory;
import com.jalrevan.meihaomeirong.bean.ZiXunBean;
import com.jalrevan.meihaomeirong.flowlayout.MyGridView;
import com.jalrevan.meihaomeirong.flowlayout.MyListView;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.minterface.MyCommActtivityToFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens for grid and list item clicks, banner clicks, button clicks and both pull
 * gestures, so each callback tells its source apart by view id or by position.
 */
public class MainFragment extends AbFragment implements AdapterView.OnItemClickListener,
        AbSlidingPlayView.AbOnItemClickListener, View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private View view;

    private MyGridView gridView;
    private MyListView huaTiListView;
    private MyListView youHuiListView;
    private MyListView ziXunListView;
    private HuaTiAdapter huaTiAdapter;
    private ZiXunAdapter ziXunAdapter;
    private YouHuiAdapter youHuiAdapter;
    private AbSlidingPlayView mSlidingPlayView;
    private Button btnYouHui;
    private Button btnJingDian;
    private Button btnHuaTi;
    private Button btnZiXun;
    private JingPinJingDianAdapter jingDianMainGridViewAdapter;
    private AbPullToRefreshView mAbPullToRefreshView;

    /**
     * Set by casting the host activity in onCreateView, so the activity must implement this
     * interface or the cast throws ClassCastException; only onClick(View) calls through it.
     */
    private MyCommActtivityToFragment acttivityToFragment;

    //分页相关
    private int pageSize = 5;
    /**
     * Overwritten in onAttach with 1 when huatiList already holds the startup page, or 0 when it
     * is empty, so the first footer pull asks for offset 5 or offset 0 respectively.
     */
    private int currentPage = 1;
    private int isCount = 1;
    private int currListSize;


    private AbImageLoader mAbImageLoader = null;

    /**
     * Filled at construction with at most the first pageSize items of the shared list, e.g. 12
     * shared items give 5 here, 3 give 3; later pages are appended to it and then mirrored back
     * into Constant.huaTiList.
     */
    private List<HuaTiBean> huatiList = new ArrayList<HuaTiBean>(Constant.huaTiList.subList(0, Math.min(pageSize, Constant.huaTiList.size())));//话题(从启动页取到的第一页起累加)
    private List<ZiXunBean> zixunList = new ArrayList<ZiXunBean>();//资讯
    private List<XiangMuBean> xiangMuList = new ArrayList<XiangMuBean>();//项目
    private List<XiangMuCategory> jingDianXiangMuFenLeiList = new ArrayList<XiangMuCategory>();//项目分类
    private List<FacepageBean> bannerList = new ArrayList<FacepageBean>();//banner


    /**
     * Obtained in onAttach, so it exists before any footer load can send a request; requests use a
     * 10000 ms timeout.
     */
    private AbHttpUtil mAbHttpUtil = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        mAbHttpUtil.setTimeout(10000);// 设置超时时间
        //启动页没取到第一页时,上拉加载从第一页取起
        currentPage = huatiList.isEmpty() ? 0 : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_main, container, false);
        mAbImageLoader = AbImageLoader.getInstance(getActivity());
        initView();
        initEvent();
        // Needs initView to have bound mAbPullToRefreshView first; header and footer get the same
        // circular drawable.
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        acttivityToFragment = (MyCommActtivityToFragment) getActivity();
        initZiXunInfo();//资讯信息
        initBannerInfo();//banner信息
        initYouHuiInfo();//优惠信息
        initJingDianInfo();//精品信息
        initHuaTiInfoView();//话题信息
        return view;
    }

    private void initHuaTiInfoView() {
        // The adapter receives Constant.huaTiList itself, not huatiList, so it shows whatever the
        // shared list holds; onResume and onSuccess rebind it to that same list.
        huaTiAdapter = new HuaTiAdapter(getActivity(), "mainfg", Constant.huaTiList);
        huaTiListView.setAdapter(huaTiAdapter);
    }

    /**
     * Each init method reads the cached JSON for one request URL and leaves its section without an
     * adapter when nothing is cached; otherwise it parses into MyContent and binds the parsed
     * list, which onItemClick later indexes by position.
     */
    private void initBannerInfo() {
        String bannerinfo = Constant.getJsonFromMemCache("http://203.0.113.10:8888/BeautyApp/GetFacePageListServlet");
        if (!AbStrUtil.isEmpty(bannerinfo)) {
            MyContent bean = AbJsonUtil.fromJson(Constant.getJsonFromMemCache("http://203.0.113.10:8888/BeautyApp/GetFacePageListServlet"), MyContent.class);
            getBannerView(bean);
        }
    }

    private void initZiXunInfo() {
        String zixuninfo = Constant.getJsonFromMemCache("http://203.0.113.10:8888/BeautyApp/GetTopTradeNewsServlet");
        if (!AbStrUtil.isEmpty(zixuninfo)) {
            MyContent ziXunBean = AbJsonUtil.fromJson(zixuninfo, MyContent.class);
            zixunList = ziXunBean.getData().getNewslist();
            ziXunAdapter = new ZiXunAdapter(getActivity(), "mainfg", zixunList);
            ziXunListView.setAdapter(ziXunAdapter);
        }
    }

    private void initYouHuiInfo() {
        String youhuiinfo = Constant.getJsonFromMemCache("http://203.0.113.10:8888/BeautyApp/GetProjectGoodsByStatusServlet");
        if (!AbStrUtil.isEmpty(youhuiinfo)) {
            MyContent xiangMuBean = AbJsonUtil.fromJson(youhuiinfo, MyContent.class);
            xiangMuList = xiangMuBean.getData().getProjectslist();
            youHuiAdapter = new YouHuiAdapter(getActivity(), "fgmain", xiangMuList);
            youHuiListView.setAdapter(youHuiAdapter);
        }
    }

    private void initJingDianInfo() {
        //判断本地是否存在离线缓存
        String jingdianfenlei = Constant.getJsonFromMemCache("http://203.0.113.10:8888/BeautyApp/GetProjListServlet");
        if (!AbStrUtil.isEmpty(jingdianfenlei)) {
            MyContent jingDianXiangMuBean = AbJsonUtil.fromJson(jingdianfenlei, MyContent.class);
            // The category list kept here supplies the getCategoryid value sent when a grid cell
            // is tapped.
            jingDianXiangMuFenLeiList = jingDianXiangMuBean.getData().getForumslist();
            jingDianMainGridViewAdapter = new JingPinJingDianAdapter(getActivity(), jingDianXiangMuFenLeiList);
            gridView.setAdapter(jingDianMainGridViewAdapter);
        }
    }

    private void initEvent() {
        gridView.setOnItemClickListener(this);
        mSlidingPlayView.setOnItemClickListener(this);
        btnYouHui.setOnClickListener(this);
        btnJingDian.setOnClickListener(this);
        btnHuaTi.setOnClickListener(this);
        btnZiXun.setOnClickListener(this);
        huaTiListView.setOnItemClickListener(this);
        youHuiListView.setOnItemClickListener(this);
        ziXunListView.setOnItemClickListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
    }

    private void initView() {
        gridView = (MyGridView) view.findViewById(R.id.gv_jingpin_fgmain);
        huaTiListView = (MyListView) view.findViewById(R.id.lv_huati_fgmain);
        youHuiListView = (MyListView) view.findViewById(R.id.lv_youhui_fgmain);
        ziXunListView = (MyListView) view.findViewById(R.id.lv_zixun_fgmain);
        mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.mAbSlidingPlayView_banner_fgmain);
        btnYouHui = (Button) view.findViewById(R.id.btn_youhuimore_fgmain);
        btnJingDian = (Button) view.findViewById(R.id.btn_jingdianmore_fgmian);
        btnHuaTi = (Button) view.findViewById(R.id.btn_huatimore_fgmian);
        btnZiXun = (Button) view.findViewById(R.id.btn_zixunmore_fgmian);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_fgamin);
    }

    /**
     * Clears old pages, then inflates one page per FacepageBean, each with its name and an image
     * fetched from the server base path plus getFacepagepic_url. Images are sized to the screen
     * width by two thirds of it, e.g. 1080 px wide gives 1080×720. A null bean adds a single page
     * without a caption.
     */
    private void getBannerView(BaseBean bean) {
        if (bean != null) {
            mSlidingPlayView.removeAllViews();
            // Kept in a field because onClick(int) maps the tapped carousel position back to the
            // same index.
            bannerList = bean.getData().getFacepage();
            for (int i = 0; i < bannerList.size(); i++) {
                View mPlayView = View.inflate(getActivity(), R.layout.play_view_item, null);
                ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
                TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
                mPlayText.setText(bannerList.get(i).getFacepagename());
                // The placeholder is set before the loader runs so the page shows an image while
                // the download is pending.
                mPlayImage.setImageResource(R.drawable.image_empty);
                mAbImageLoader.display(mPlayImage, "http://203.0.113.10:8888/BeautyApp/" + bannerList.get(i).getFacepagepic_url(), getHeightAndWidth().widthPixels, getHeightAndWidth().widthPixels * 2 / 3);
                mSlidingPlayView.setTime(3500);
                mSlidingPlayView.addView(mPlayView);
            }
            mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        } else {
            View mPlayView = View.inflate(getActivity(), R.layout.play_view_item, null);
            ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
            mAbImageLoader.display(mPlayImage, "ss", getHeightAndWidth().widthPixels, getHeightAndWidth().widthPixels * 2 / 3);
            mSlidingPlayView.addView(mPlayView);
        }
    }

    /**
     * Queries the default display on each call; getBannerView calls it twice per page, once for
     * width and once for height.
     */
    private DisplayMetrics getHeightAndWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent;
        // The branch is chosen by the AdapterView's id, and position indexes the list that fed
        // that view's adapter: xiangMuList, jingDianXiangMuFenLeiList, zixunList or
        // Constant.huaTiList.
        switch (parent.getId()) {
            case R.id.lv_youhui_fgmain:
                //项目id
                intent = new Intent(getActivity(), JingDianXiangQingActivity.class);
                intent.putExtra("xiangmuid", xiangMuList.get(position).getNewsid());
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.gv_jingpin_fgmain://精品列表
                intent = new Intent(getActivity(), JingDianFenLieActivity.class);
                intent.putExtra("xiangmufenleiid", jingDianXiangMuFenLeiList.get(position).getCategoryid());//项目分类的id
                startActivity(intent);
                break;
            case R.id.lv_zixun_fgmain://资讯详情
                intent = new Intent(getActivity(), ZiXunDetailsActivity.class);
                intent.putExtra("zixunid", zixunList.get(position).getNewsid());
                startActivity(intent);
                break;
            case R.id.lv_huati_fgmain://话题详情
                intent = new Intent(getActivity(), HuaTiDetailsActivity.class);
                // Reads the shared list that the topic adapter is bound to, so the position
                // matches the row shown; position and "list" tell the detail screen where the item
                // came from.
                intent.putExtra("huatidetails", Constant.huaTiList.get(position));
                intent.putExtra("position", position);
                intent.putExtra("from", "list");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Rebinds and redraws on every resume so the rows match the current contents of
        // Constant.huaTiList.
        if (huaTiAdapter != null) {
            huaTiAdapter.setList(Constant.huaTiList);
            huaTiAdapter.notifyDataSetChanged();
        }
        // Starting autoplay here and stopping it in onStop ties the carousel's playback to the
        // fragment being on screen.
        mSlidingPlayView.startPlay();
        super.onResume();
    }

    @Override
    public void onStop() {
        mSlidingPlayView.stopPlay();
        super.onStop();
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(getActivity(), BannerDetailsActivity.class);
        // position is the carousel page index, which equals the bannerList index because
        // getBannerView added the pages in list order.
        intent.putExtra("banner", bannerList.get(position).getFacepageid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each "more" button is forwarded to the host activity; this fragment starts no screen for
        // them itself.
        switch (v.getId()) {
            case R.id.btn_youhuimore_fgmain:
                acttivityToFragment.loadMoreYouHui();
                break;
            case R.id.btn_jingdianmore_fgmian:
                acttivityToFragment.loadMoreJinDian();
                break;
            case R.id.btn_zixunmore_fgmian:
                acttivityToFragment.loadMoreZiXun();
                break;
            case R.id.btn_huatimore_fgmian:
                acttivityToFragment.loadMoreHuaTi();
                break;
        }
    }

    /**
     * Advances the page before requesting. The catch only sees exceptions thrown while sending;
     * HTTP failures arrive in onFailure instead, which steps the page back as well.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        //加载更多触发事件
        try {
            currentPage++;
            // The counter is incremented first, then the offset is (currentPage-1)*pageSize: from
            // page 1 this sends startnid 5, and from page 0 it sends startnid 0, each with count
            // 5.
            getHuaTiInfo("1", String.valueOf((currentPage - 1) * pageSize), "more");
        } catch (Exception e) {
            currentPage--;
            AbToastUtil.showToastInThread(getActivity(), e.getMessage());
        }
    }

    /**
     * Sends status, startnid and count as POST form fields. The reply is handled asynchronously in
     * the listener, and currentPage has already been advanced by then, so the listener steps it
     * back when the page is not obtained.
     */
    private void getHuaTiInfo(String status, String startnid, final String action) {
        AbRequestParams params = new AbRequestParams();
        params.put("status", status);
        params.put("startnid", startnid);
        params.put("count", String.valueOf(pageSize));
        mAbHttpUtil.post("http://203.0.113.10:8888/BeautyApp/GetForumListByStatusServlet", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                MyContent huatibean = AbJsonUtil.fromJson(content, MyContent.class);
                if (huatibean == null || huatibean.getData() == null || huatibean.getData().getForums() == null) {
                    currentPage--;// 出错的回复: 这一页没有取到, 页码退回
                    return;
                }
                currListSize = Constant.huaTiList.size();
                // huatiList accumulates every page received, so copying it over the shared list
                // gives the startup page plus all loaded pages, e.g. 5 + 5 makes 10 rows.
                huatiList.addAll(huatibean.getData().getForums());
                if (huatibean.getData().getForums().size() > 0) {
                    Constant.huaTiList.clear();
                    Constant.huaTiList.addAll(huatiList);
                } else {
                    // An empty page leaves the shared list as it was and only shows a toast.
                    AbToastUtil.showToast(getActivity(), "当前没有更多数据了....");
                }
                // Resets the adapter's screen mode and rebinds the shared list before redrawing.
                huaTiAdapter.setScreen("");
                huaTiAdapter.setList(Constant.huaTiList);
                huaTiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                currentPage--;// 这一页没有取到, 下次上拉重新请求
                AbToastUtil.showToast(getActivity(), error.getMessage());
            }

            @Override
            public void onFinish() {
                // Stops the footer spinner that the pull gesture started.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        //刷新触发事件
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }
}
