/*
 * Defines the callbacks HomePagePresenter uses to render the home page. clearContent comes first,
 * then each section is shown.
 */
package com.belrefen.home.homepage;

import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.home.ad.bean.Ad;
import com.belrefen.home.model.HomePageBean;

import java.util.List;

public interface HomePageView {

    void showGoodsColumn(SpecialColumn column);

    void showFreeCourseColumn(SpecialColumn column, List<HomePageBean.GuideCourseBean> minipurchases);

    void showNewsColumn(SpecialColumn column, List<HomePageBean.GdinfoNewBean> gdinfonews, String gdinfoall);

    void showTeacherLive(List<HomePageBean.FocusBannerBean> teacherLiveAds);

    void showExamLeftDays(int days);

    void showFocusBanner(List<HomePageBean.FocusBannerBean> adList);

    void clearContent();

    void hideProgress();

    /**
     * The presenter passes the flag "1-" with the banner list.
     */
    void onResultAdList(List<Ad> ads, String flag);
}
