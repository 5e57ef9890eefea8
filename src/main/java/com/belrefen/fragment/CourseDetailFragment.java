/*
 * Hosts a goods detail screen with two child tabs, description and catalog, along with price
 * labels, a pay button and a chat entry. The host must call getDescriptionFragment and
 * getCatalogFragment before onInit, because initFragments adds both instances to the child
 * FragmentManager; tab picks then hide and show them through switchTab. onInit reads the "goods"
 * parcelable and reloads its details through GoodsRequest, and onGoodsLoaded replaces the stored
 * goods and refreshes the pay button. A pay click opens the Tiku model, opens a purchased-goods
 * web page taken from remote config, or starts an order through OrderPresenter.
 */
package com.belrefen.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.arouter.services.ClickTikuModelService;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.course.R;
import com.belrefen.course.R2;
import com.belrefen.goods.api.GoodsRequest;
import com.belrefen.goods.callback.GoodsCallback;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.order.CreditExchangeListener;
import com.belrefen.goods.order.OrderPresenter;
import com.xiaoneng.chat.ChatLauncher;
import com.belrefen.goods.util.EventTracker;

import java.util.Map;

/**
 * 商品详情，包含简介和目录页面
 */
public class CourseDetailFragment extends BaseFragment implements View.OnClickListener, MineTabLayout.TabSelectListener, GoodsCallback, CreditExchangeListener {

    @BindView(R2.id.course_study_tl)
    MineTabLayout mCourseStudyTl;
    @BindView(R2.id.course_detail_fl)
    FrameLayout mCourseDetailFl;
    @BindView(R2.id.goods_tv_price)
    TextView mGoodsTvPrice;
    @BindView(R2.id.iv_open_xiaoneng)
    ImageView mIvOpenXiaoneng;
    @BindView(R2.id.goods_btn_pay)
    Button mGoodsBtnPay;
    @BindView(R2.id.goods_tv_original_price)
    TextView mGoodsTvOriginalPrice;
    /**
     * Set in onCreateView and used in onDestroyView to null every bound view field.
     */
    Unbinder binder;
    /**
     * Index 0 is descriptionFragment and index 1 is catalogFragment. currentTab indexes this array
     * and starts at 0, matching the description that initFragments shows first.
     */
    private Fragment[] fragments;
    private int currentTab;

    private CourseDetailCatalogFragment catalogFragment;
    private DescriptionFragment descriptionFragment;
    private Goods goods;

    // 购买商品请求
    private OrderPresenter goodsPresenter;
    /**
     * Looked up on the first pay click of a bought goods and reused afterwards.
     */
    private AppConfigIService configService;

    /**
     * Hides the current child and shows the chosen one in a single transaction, adding it first if
     * it is not attached yet. currentTab changes only after the commit is queued. Picking the tab
     * that is already current hides and then shows the same fragment, so it stays visible.
     */
    private void switchTab(int index) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.hide(fragments[currentTab]);
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.course_detail_fl, fragments[index]);
        }
        transaction.show(fragments[index]).commit();

        currentTab = index;
    }

    /**
     * Reports the entrance event first. A user who is not logged in is routed to the account
     * activity with KEY 1. Otherwise the click is recorded through the service found at the
     * click_tiku_model route.
     */
    private void openTikuModel(String goodsTitle, long productId) {
        EventReporter.reportEvent(getActivity(), "LearnTikuEntrance", goodsTitle, productId);
        if (!User.me().isLogin()) {
            // 跳转到登录
            ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
        } else {
            ((ClickTikuModelService) ARouter.getInstance().build("/tiku_service/click_tiku_model").navigation()).recordTikuClick(goodsTitle, productId);
        }
    }

    /**
     * Replaces the fragment's whole argument bundle with one key, so each call drops any earlier
     * keys. Android refuses setArguments once the fragment's state has been saved, so this must
     * run before that point.
     */
    private void putArgument(String key, String value, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        fragment.setArguments(bundle);
    }

    /**
     * Needs goods from the arguments. The progress dialog opened here is closed in onFinished,
     * which GoodsRequest calls once a response body has been handled.
     */
    private void loadGoodsInfo() {
        if (this.goods == null) {
            return;
        }
        showProgressDialog();
        GoodsRequest request = new GoodsRequest();
        request.loadGoods(this, String.valueOf(this.goods.getId()), this);
    }

    private void initTabs() {
        // The tab titles come from the course_detail_tab string array. Both text sizes are 15, so
        // the selected tab is not enlarged.
        String[] resources = this.getResources().getStringArray(R.array.course_detail_tab);
        mCourseStudyTl.setNormalTextSize(15);
        mCourseStudyTl.setBigTextSize(15);
        mCourseStudyTl.setTabsFromArray(resources);
        mCourseStudyTl.setTabChangeListener(this);
        mIvOpenXiaoneng.setOnClickListener(this);
    }

    /**
     * Both children are added at once with the catalog hidden, so switching tabs only hides and
     * shows them and never creates them again.
     */
    private void initFragments() {
        // 简介和目录 初始化
        fragments = new Fragment[]{descriptionFragment, catalogFragment};
        getChildFragmentManager().beginTransaction()
                .add(R.id.course_detail_fl, descriptionFragment)
                .add(R.id.course_detail_fl, catalogFragment)
                .hide(catalogFragment)
                .show(descriptionFragment)
                .commit();
    }

    /**
     * Reuses one instance and resets its argument to goodsId on every call. The catalog parses
     * this id as a number.
     */
    public CourseDetailCatalogFragment getCatalogFragment(String goodsId) {
        if (catalogFragment == null) {
            catalogFragment = new CourseDetailCatalogFragment();
        }
        putArgument("course_catalog_id", goodsId, catalogFragment);
        return catalogFragment;
    }

    @Override
    protected int getBody() {
        return R.layout.layout_course_detail_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    /**
     * Tabs and children are set up before the goods is read, so the layout is ready even when
     * there is no goods argument and no request is sent.
     */
    @Override
    public void onInit() {
        // 初始化控件
        initTabs();
        // 初始化Fragment
        initFragments();

        // 获取数据
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.goods = arguments.getParcelable("goods");
        }
        // 发送请求，获取商品信息
        loadGoodsInfo();
    }

    @Override
    public void onTabSelected(int index) {
        switchTab(index);
    }

    /**
     * Closes the screen when there is no goods or its goods id is below 1. Otherwise it creates
     * the OrderPresenter once and asks it for an order using the goods id as text, the subject id
     * and 0.
     */
    private void queryGoodsStatus() {
        if (goods == null || goods.getGoodsId() < 1) {
            finish();
            return;
        }
        if (goodsPresenter == null) {
            goodsPresenter = new OrderPresenter();
        }
        goodsPresenter.createOrder(this, goods.getGoodsId() + "", goods.getSubjectId(), 0);
    }

    @Override
    public void showMessage(String message, int type) {
        toast(message);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.goods_btn_pay) {
            if (goods == null) {
                return;
            }
            // A bought goods whose first product has type 2 goes to the Tiku entry and skips the
            // purchased-page flow below.
            if (goods.isBuy() && goods.getProductInfo(0) != null && goods.getProductInfo(0).getType() == 2) {
                // 做题商品
                openTikuModel(goods.getTitle(), goods.getProductInfo(0).getProductId());
                return;
            }
            if (goods.isBuy()) {
                // 已经购买
                ARouter.getInstance().inject(this);
                if (configService == null) {
                    configService = ARouter.getInstance().navigation(AppConfigIService.class);
                }
                // The BuyGoods event is tracked even when the config or product info below is
                // missing and no page opens.
                Map<String, String> variables = new ArrayMap<>();
                variables.put("type", "goods");
                variables.put("goods_id", String.valueOf(goods.getGoodsId()));
                variables.put("goods_name", goods.getTitle());
                EventTracker.track(getActivity(), "BuyGoods", variables);
                // Nothing is opened when the config service or the first product info is missing.
                if (configService != null && goods.getProductInfo(0) != null) {
                    int bizType = goods.getProductInfo(0).getType();
                    // Product type 7 reads has_buy_url; every other type reads has_buy_new_url. A
                    // blank value shows a retry toast instead of navigating.
                    String url = bizType == 7 ? (String) configService.getConfigMap().get("has_buy_url") : (String) configService.getConfigMap().get("has_buy_new_url");
                    if (CommonUtils.isBlank(url)) {
                        toast("请重试一下哈~");
                    } else {
                        ARouter.getInstance().build("/webview/webview_activity").withString("url", url).navigation();
                    }
                }
            } else {
                // 购买
                queryGoodsStatus();
            }
        } else if (i == R.id.iv_open_xiaoneng) {
            ChatLauncher.launch(mActivity);
        }
    }

    /**
     * Releases the order presenter, if one was created, when the screen closes.
     */
    @Override
    public void onClose() {
        super.onClose();
        if (goodsPresenter != null) {
            goodsPresenter.release();
        }
    }

    /**
     * Same pattern as getCatalogFragment: one reused instance whose "goods_id" argument is reset
     * on every call.
     */
    public DescriptionFragment getDescriptionFragment(String goodsId) {
        if (descriptionFragment == null) {
            descriptionFragment = new DescriptionFragment();
        }
        putArgument("goods_id", goodsId, descriptionFragment);
        return descriptionFragment;
    }

    /**
     * Replaces the goods from the arguments with the fully loaded one, sends its horizontal image
     * to the host under id 243, and then redraws the price area.
     */
    @Override
    public void onGoodsLoaded(Goods goods) {
        this.goods = goods;
        mUIListener.update((short) 243, this.goods.getHorizontalImg());
        refreshPayButton();
    }

    @Override
    public void onFinished() {
        hideProgressDialog();
    }

    /**
     * The click listener is attached only here, so the pay button does nothing until goods is
     * known. The text shows whether the goods is already bought. setFlags replaces all paint flags
     * on the original price with strike-through and anti-alias.
     */
    public void refreshPayButton() {
        if (goods == null) {
            return;
        }
        mGoodsBtnPay.setText(goods.isBuy() ? "已购买去学习" : "立即购买");
        mGoodsBtnPay.setOnClickListener(this);
        mGoodsTvPrice.setText(String.valueOf(goods.getPrice()));
        mGoodsTvOriginalPrice.setText(String.valueOf(goods.getShowPrice()));
        mGoodsTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
