/*
 * Builds the home screen: onInit sizes the banners, fills the entrance grid with four placeholder
 * menus, asks the home-page presenter for data and schedules a popup-ad request two seconds later.
 * The presenter and ad handler answer through the HomePageView and AdIView methods here, which
 * fill the top banner, the live and focus banners, and column views appended to a dynamic
 * container. Four LongSparseArrays keyed by column id cache inflated views and adapters so a
 * reload reuses them, and onDestroyView empties them. Banner rolling starts in onResumeLoad and
 * stops in onPause and onRefresh.
 */
package com.belrefen.home.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DateUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.home.ad.AdActionHandler;
import com.belrefen.home.ad.adapter.AdPagerAdapter;
import com.belrefen.home.ad.adapter.BannerPagerAdapter;
import com.belrefen.home.ad.bean.Ad;
import com.belrefen.home.ad.bean.AdIView;
import com.belrefen.home.adapter.EntranceAdapter;
import com.belrefen.home.adapter.GuideCourseAdapter;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.adapter.NewsAdapter;
import com.belrefen.home.homepage.HomePagePresenter;
import com.belrefen.home.homepage.HomePageView;
import com.belrefen.home.menu.HomeMenuPresenter;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.model.HomeMenu;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.home.view.HomeRecyclerViewChild;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.util.ad.AdDisplayUtil;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.zqcy.OptionActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;
import com.xiaoneng.chat.ChatLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class HomeFragmentNew extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdIView, HomePageView, ADBarView.OnBannerChangedListener {

    /**
     * Created on the first menu click in onItemClick and reused after that.
     */
    protected HomeMenuPresenter menuClickHandler;
    /**
     * popupAdPresenter is created by loadPopupAd for the "6-" group; both handlers are released in
     * onDestroyView and in hideProgress.
     */
    protected AdActionHandler adPresenter, popupAdPresenter;
    /**
     * Created by loadHomeData on first use and kept for every later refresh.
     */
    private HomePagePresenter homePresenter;

    @BindView(R.id.home_btn_topLeft)
    ImageView mHomeBtnTopleft;
    @BindView(R.id.home_titleText)
    TextView mHomeTitleText;
    @BindView(R.id.home_btn_topRight)
    ImageView mHomeBtnTopright;
    @BindView(R.id.home_vw_red_dot)
    View mHomeVwRedDot;
    @BindView(R.id.home_title_group)
    RelativeLayout mHomeTitleGroup;
    @BindView(R.id.home_adview)
    ADBarView mHomeAdview;
    @BindView(R.id.iv_default_banner)
    ImageView mIvDefaultBanner;
    @BindView(R.id.home_entrance_grid)
    ScrollLessGridView mHomeEntranceGrid;
    @BindView(R.id.ad_training_class)
    ADBarView mAdTrainingClass;
    @BindView(R.id.home_tv_live_entry)
    TextView mHomeTvLiveEntry;
    @BindView(R.id.home_live_ad)
    ADBarView mHomeLiveAd;
    @BindView(R.id.home_rl_live)
    RelativeLayout mHomeRlLive;
    @BindView(R.id.home_ll_dynamic_container)
    LinearLayout mHomeLlDynamicContainer;
    /**
     * This id comes from the course module's R class, not the app's own R.
     */
    @BindView(com.belrefen.course.R.id.sv)
    ScrollView mSv;
    @BindView(R.id.home_refreshlayout)
    SwipeRefreshLayout mHomeRefreshlayout;
    @BindView(R.id.cdv_sec_kill)
    CountdownView mCdvSecKill;

    protected EntranceAdapter menuAdapter;

    private Unbinder unbinder;
    /**
     * Last non-empty "1-" list; onBannerChanged reads the title bar color of the current page from
     * it.
     */
    private List<Ad> adList;
    /**
     * Set by onBannerChanged; when a color fails to parse, the previous value stays.
     */
    private int titleBarColor;
    /**
     * Filled by showGoodsColumn, keyed by column id; the constructor sizes are only initial
     * capacities.
     */
    private LongSparseArray<SpecialColumn> specialColumns = new LongSparseArray<>(5);
    /**
     * One child view per column id, reused by addColumnView; ids of zero or below are never stored
     * here.
     */
    private LongSparseArray<HomeRecyclerViewChild> childViews = new LongSparseArray<>(5);
    /**
     * groupViews and columnAdapters always get an entry for the same id together, so a cached
     * group view always has its adapter.
     */
    private LongSparseArray<View> groupViews = new LongSparseArray<>(2);
    private LongSparseArray<RecyclerBaseAdapter> columnAdapters = new LongSparseArray<>(2);

    @Override
    protected int getBody() {
        return R.layout.home_fm_find;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView so the view tree exists; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Ad handlers are released before the views they feed go away.
        if (adPresenter != null) {
            adPresenter.release();
        }
        if (popupAdPresenter != null) {
            popupAdPresenter.release();
        }
        // Dropping the cached views and adapters means the next view creation inflates fresh ones
        // instead of reusing views from the destroyed tree.
        groupViews.clear();
        columnAdapters.clear();
        childViews.clear();
        super.onDestroyView();
        // Unbinding nulls every bound field, which is why later callbacks check views such as
        // mHomeAdview for null.
        unbinder.unbind();
    }

    @Override
    public void onInit() {
        super.onInit();
        StatusBarUtil.setStatusBar(mActivity, true, getResources().getColor(com.belrefen.pay.R.color.white));
        mHomeRefreshlayout.setDirection(1);
        mHomeRefreshlayout.setOnRefreshListener(this);

        //顶部广告
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHomeAdview.getLayoutParams();
        Point screenSize = CommonUtils.getScreenSize(mActivity);
        //图片宽高比 1125:480
        layoutParams.height = screenSize.x * 480 / 1125;
        mHomeAdview.requestLayout();
        mHomeAdview.setOnBannerChangedListener(this);

        //直播间广告
        layoutParams = (RelativeLayout.LayoutParams) mHomeLiveAd.getLayoutParams();
        //广告比例312/1035
        layoutParams.height = screenSize.x * 312 / 1035;

        //菜单
        mHomeEntranceGrid.setOnItemClickListener(this);
        mHomeEntranceGrid.setNumColumns(4);
        menuAdapter = new EntranceAdapter();
        List<HomeMenu> menus = new ArrayList<>();
        // Four empty menus fill one row of the four-column grid before data arrives; setMenus
        // later replaces them.
        for (int i = 0; i < 4; i++) {
            menus.add(new HomeMenu());
        }
        menuAdapter.setData(menus);//先显示列表，填充数据
        mHomeEntranceGrid.setAdapter(menuAdapter);
        mHomeTitleText.setOnClickListener(v -> sendUIEvent((short) 240));
        loadHomeData();
        // Posting on a view runs the load on the main thread 2000 ms later.
        mHomeBtnTopleft.postDelayed(this::loadPopupAd, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Empty cells are ignored, and only HomeMenu items are dispatched to the menu handler.
        if (item == null) {
            return;
        }
        if (item instanceof HomeMenu) {
            if (menuClickHandler == null) {
                menuClickHandler = new HomeMenuPresenter();
            }
            HomeMenu menu = (HomeMenu) item;
            menuClickHandler.onMenuClicked(menu, mActivity);
        }
    }

    @Override
    public void onResultAdList(List<Ad> adList, String group) {
        // The spinner stops for any group, including empty results.
        stopRefresh();
        // The result can arrive after the views were unbound, so nothing is touched then.
        if (mHomeAdview == null) {
            return;
        }
        // Only an empty "1-" result swaps in the default banner image; other "1-" results show
        // the ad bar.
        if ("1-".equals(group) && (adList == null || adList.size() == 0)) {
            mHomeAdview.setVisibility(View.GONE);
            mIvDefaultBanner.setVisibility(View.VISIBLE);
        } else if ("1-".equals(group)) {
            mHomeAdview.setVisibility(View.VISIBLE);
            mIvDefaultBanner.setVisibility(View.GONE);
        }
        // An empty list changes only the visibility set above.
        if (adList != null && adList.size() > 0) {
            if ("1-".equals(group)) {
                // Kept so onBannerChanged can map pager positions back to ads.
                this.adList = adList;
                AdPagerAdapter adapter = new AdPagerAdapter(adList, mHomeAdview);
                mHomeAdview.setAdapter(adapter);
            } else if ("6-".equals(group)) {
                // The first ad goes into the static FloatAdFragment.ad before routing; if that ad
                // id was already shown, no dialog is opened.
                FloatAdFragment.ad = adList.get(0);
                if (FloatAdFragment.ad != null && mActivity != null) {
                    if (AdDisplayUtil.isAdShown(mActivity, FloatAdFragment.ad.getId())) {
                        return;
                    }
                    ARouter.getInstance().build("/dialog/")
                            .withShort("KEY", (short) 4).navigation();
                }
            }
        }
    }

    @Override
    public void onResultMessage(String msg) {
        toast(msg);
    }

    private void onSecKillEnd(CountdownView cv) {
        // Shows all zeros once the sale countdown finishes.
        mCdvSecKill.allShowZero();
    }


    @Override
    public void hideProgress() {
        // Both ad handlers are released before the fragment finishes.
        if (adPresenter != null) {
            adPresenter.release();
        }
        if (popupAdPresenter != null) {
            popupAdPresenter.release();
        }
        finish();
    }

    private void openUrl(String url, View view) {
        // Blank urls open nothing.
        if (CommonUtils.isBlank(url)) {
            return;
        }
        WebViewActivity.launchUrl(url, getActivity());
    }

    @Override
    public void onResumeLoad() {
        super.onResumeLoad();
        // The status bar is set again on every resume, as in onInit.
        StatusBarUtil.setStatusBar(mActivity, true, getResources().getColor(com.belrefen.pay.R.color.white));

        // Views are null after unbind, so rolling starts only when they are bound.
        if (mHomeAdview != null) {
            mHomeAdview.startRoll();
        }
        if (mHomeLiveAd != null) {
            mHomeLiveAd.startRoll();
        }
    }


    @OnClick({R.id.home_btn_topLeft, R.id.home_btn_topRight})
    public void click(View view) {
        int id = view.getId();
        // Both ids are registered on this method through @OnClick, so the switch picks the action
        // by the clicked view's id.
        switch (id) {
            case R.id.home_btn_topLeft:
                //签到设置界面
                OptionActivity.start(mActivity, (short) 581);
                break;
            case R.id.home_btn_topRight:
                ChatLauncher.launch(mActivity);
                // Each open of the chat screen also records a statistics event.
                StatisticsUtil.recordEvent(getActivity(), "XiaoNeng",
                        "home_top_xiaoneng");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBannerChanged(int position) {
        // Without a stored ad list, banner changes are ignored.
        if (adList == null || adList.size() < 1) {
            return;
        }
        if (mHomeAdview == null) {
            return;
        }
        // The modulo maps a looping pager's position into the list, e.g. 3 ads and position 7 give
        // index 1.
        Ad ad = adList.get(position % adList.size());
        try {
            // Color.parseColor throws on a null or malformed string; the catch keeps the previous
            // titleBarColor in that case.
            titleBarColor = Color.parseColor(ad.getTitleBarColor());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void showGoodsColumn(SpecialColumn column) {
        if (column == null) {
            return;
        }
        // The column is stored by id before its view is added.
        specialColumns.put(column.getId(), column);
        addColumnView(column);
    }

    /**
     * 推荐课程列表
     */
    @Override
    public void showFreeCourseColumn(SpecialColumn column, List<HomePageBean.GuideCourseBean> guideCourseList) {
        if (column == null) {
            return;
        }
        // An empty course list adds nothing to the container.
        if (guideCourseList == null || guideCourseList.size() < 1) {
            return;
        }
        // A column id seen before reuses its inflated group and adapter.
        View groupView = groupViews.get(column.getId());
        if (groupView == null) {
            groupView = LayoutInflater.from(getActivity()).inflate(R.layout.home_child_recycler_group, null);
            RecyclerView rvContent = (RecyclerView) groupView.findViewById(R.id.home_rlv_content);
            // The left padding is 15dp in pixels, e.g. density 3 gives 45 px.
            rvContent.setPadding((int) (DisplayUtil.density * 15), 0, 0, 0);
            rvContent.setNestedScrollingEnabled(false);
            rvContent.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            GuideCourseAdapter adapter = new GuideCourseAdapter(null, guideCourseList, com.belrefen.course.R.layout.ke_item_free);
            rvContent.setAdapter(adapter);
            groupViews.put(column.getId(), groupView);
            columnAdapters.put(column.getId(), adapter);
        }
        TextView tvName = (TextView) groupView.findViewById(R.id.home_tv_content_name);
        tvName.setText(column.getName());
        View tvLook_all = groupView.findViewById(R.id.home_tv_look_all);
        if (column.hasAll()) {
            tvLook_all.setVisibility(View.VISIBLE);
        } else {
            tvLook_all.setVisibility(View.GONE);
        }
        // The adapter is looked up by the same id as the group view, so it is present here;
        // replace swaps in the latest list.
        columnAdapters.get(column.getId()).replace(guideCourseList);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The group view is added on every call, so it must not still sit in the container;
        // Android throws if a child that already has a parent is added again.
        mHomeLlDynamicContainer.addView(groupView, params);
        //保存课程与科目的对应关系
        Map<Long, String> map = new ArrayMap<>();
        User.me().keSubjectMap = map;
        for (int i = 0; i < guideCourseList.size(); i++) {
            HomePageBean.GuideCourseBean guideCourseBean = guideCourseList.get(i);
            map.put(Long.valueOf(guideCourseBean.course_id), guideCourseBean.subject_id);
        }
    }

    @Override
    public void showNewsColumn(SpecialColumn column, List<HomePageBean.GdinfoNewBean> newList, String action) {
        if (column == null) {
            return;
        }
        if (newList == null || newList.size() < 1) {
            return;
        }
        // Same caching as the course column, but with a single-column linear list.
        View groupView = groupViews.get(column.getId());
        if (groupView == null) {
            groupView = LayoutInflater.from(getActivity()).inflate(R.layout.home_child_recycler_group, null);
            RecyclerView rvContent = (RecyclerView) groupView.findViewById(R.id.home_rlv_content);
            rvContent.setNestedScrollingEnabled(false);
            rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
            NewsAdapter adapter = new NewsAdapter(null, null, R.layout.item_home_toutiao);
            rvContent.setAdapter(adapter);
            groupViews.put(column.getId(), groupView);
            columnAdapters.put(column.getId(), adapter);
        }
        TextView tvName = (TextView) groupView.findViewById(R.id.home_tv_content_name);
        tvName.setText(column.getName());
        View tvLook_all = groupView.findViewById(R.id.home_tv_look_all);
        if (column.hasAll()) {
            tvLook_all.setVisibility(View.VISIBLE);
        } else {
            tvLook_all.setVisibility(View.GONE);
        }
        // The listener is set on every call so the latest action is used; openUrl ignores a blank
        // one.
        tvLook_all.setOnClickListener(v -> openUrl(action, v));
        columnAdapters.get(column.getId()).replace(newList);
        mHomeLlDynamicContainer.addView(groupView);

    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int dir) {
        // Pull-to-refresh and onLoadData both run the same full reload.
        loadHomeData();
    }

    @Override
    public void onLoadData() {
        loadHomeData();
    }

    /**
     * 加载主界面数据
     */
    private void loadHomeData() {
        if (homePresenter == null) {
            homePresenter = new HomePagePresenter();
        }
        // This fragment is passed for both arguments.
        homePresenter.requestHomePage(this, this);
    }

    /**
     * 加载弹窗广告数据
     */
    private void loadPopupAd() {
        // Users who are not logged in get no popup ad.
        if (!User.me().isLogin()) {
            return;
        }
        if (popupAdPresenter == null) {
            popupAdPresenter = new AdActionHandler();
        }
        // The result comes back with group "6-", which onResultAdList handles by routing to the
        // dialog.
        popupAdPresenter.load(this, "6-");
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The top banner stops rolling during a refresh; onResumeLoad starts it again.
        if (mHomeAdview != null) {
            mHomeAdview.stopRoll();
        }
    }

    /**
     * 停止刷新动画
     */
    private void stopRefresh() {
        // The layout is null after unbind, so a late result does nothing.
        if (mHomeRefreshlayout != null) {
            mHomeRefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeAdview != null) {
            mHomeAdview.stopRoll();
        }
    }


    @Override
    public void showExamLeftDays(int leftDays) {

    }

    /**
     * 公开视频 名师直播（公开直播——秒杀进行中，名师直播）
     */
    @Override
    public void showTeacherLive(List<HomePageBean.FocusBannerBean> list) {
        if (mHomeRlLive == null) {
            return;
        }

        // An empty list hides the whole live section.
        if (list == null || list.size() < 1) {
            mHomeRlLive.setVisibility(View.GONE);
            return;
        }
        mHomeRlLive.setVisibility(View.VISIBLE);
        //显示倒计时，标题右侧图片，文本
        AppSystemConfig systemConfig = HomeDataHolder.getInstance().getSystemConfig();
        // Without a sale time, the countdown is hidden and the entry text has no right-side image.
        if (systemConfig == null || TextUtils.isEmpty(systemConfig.seckillTime)) {
            mCdvSecKill.setVisibility(View.GONE);
            mHomeTvLiveEntry.setText("公开课程");
            mHomeTvLiveEntry.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mHomeTvLiveEntry.setText("名师直播");
            mHomeTvLiveEntry.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.learn_public_course_seckill_img), null);
            mCdvSecKill.setVisibility(View.VISIBLE);
            Long now = DateUtils.nowGmt8Seconds();
            // Seconds left until the sale time, e.g. a sale 3600 s away starts the countdown at
            // 3,600,000 ms; at zero or below the view stays visible but is not started.
            long time = DateUtils.parseTime(systemConfig.seckillTime, "yyyy-MM-dd HH:mm:ss") - now;
            if (time > 0) {
                mCdvSecKill.start(TimeUnit.SECONDS.toMillis(time));
                mCdvSecKill.setOnCountdownEndListener(this::onSecKillEnd);
            }
        }
        //广告，设置数据
        BannerPagerAdapter adapter = new BannerPagerAdapter(list, mHomeLiveAd);
        mHomeLiveAd.setAdapter(adapter);
    }

    @Override
    public void showFocusBanner(List<HomePageBean.FocusBannerBean> list) {
        // An empty list hides the focus banner.
        if (list == null || list.size() < 1) {
            mAdTrainingClass.setVisibility(View.GONE);
        } else {
            mAdTrainingClass.setVisibility(View.VISIBLE);
            BannerPagerAdapter adapter = new BannerPagerAdapter(list, mAdTrainingClass);
            // Looping is set on both the adapter and the bar, and only for this bar.
            adapter.setLoop(true);
            mAdTrainingClass.setIsCirculationRoll(true);
            mAdTrainingClass.setAdapter(adapter);
        }
    }

    @Override
    public void clearContent() {
        // The container is null after unbind.
        if (mHomeLlDynamicContainer != null) {
            mHomeLlDynamicContainer.removeAllViews();
        }
    }

    public void setMenus(List<HomeMenu> menus, String focusGrop, boolean successLoad) {
        // A null list keeps the current menu items; only the menus argument is used.
        if (menus != null) {
            menuAdapter.setData(menus);
        }
    }

    private void addColumnView(SpecialColumn column) {
        HomeRecyclerViewChild childView = childViews.get(column.getId());
        // A column id seen before reuses its child view.
        if (childView == null) {
            childView = new HomeRecyclerViewChild(getContext());
            // Ids of zero or below are not cached, so such a column gets a new view on every call.
            if (column.getId() > 0) {
                childViews.put(column.getId(), childView);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHomeLlDynamicContainer.addView(childView, params);
        // Data and the see-all flag are applied after the view is in the container.
        childView.setData(column, 0);
        childView.setSeeAll(column.hasAll());
    }

}
