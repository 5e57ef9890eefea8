/*
 * Looks up each view that LearnsStatisticsChartFragment annotates with @BindView and assigns it to
 * the matching field, and unbind clears those fields again. The constructor runs when
 * ButterKnife.bind is called in the fragment's onCreateView, and unbind is called from its
 * onDestroyView. The target reference doubles as the state flag: it is null once unbinding has
 * happened.
 */
package com.belrefen.account.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.util.ui.LineChartView;
import com.ixberix.tiku.zqcy.R;

public class LearnsStatisticsChartFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind. Setting it to null is what makes a second unbind
   * throw.
   */
  private LearnsStatisticsChartFragment target;

  @UiThread
  public LearnsStatisticsChartFragment_ViewBinding(LearnsStatisticsChartFragment target,
      View source) {
    this.target = target;

    target.mMyTvTemp = Utils.findRequiredViewAsType(source, R.id.my_tv_temp, "field 'mMyTvTemp'", TextView.class);
    target.mMyLearnTimeChartView = Utils.findRequiredViewAsType(source, R.id.my_learn_time_chart_view, "field 'mMyLearnTimeChartView'", LineChartView.class);
    target.mMineTvKoPeopleNum = Utils.findRequiredViewAsType(source, R.id.mine_tv_ko_people_num, "field 'mMineTvKoPeopleNum'", TextView.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mIdxRankYesterday = Utils.findRequiredViewAsType(source, R.id.idx_rank_yesterday, "field 'mIdxRankYesterday'", RadioButton.class);
    target.mIdxRankLastweek = Utils.findRequiredViewAsType(source, R.id.idx_rank_lastweek, "field 'mIdxRankLastweek'", RadioButton.class);
    target.mIdxRankAll = Utils.findRequiredViewAsType(source, R.id.idx_rank_all, "field 'mIdxRankAll'", RadioButton.class);
    // This id comes from another module's R class, matching the annotation on the field.
    target.mMockSegmentGroup = Utils.findRequiredViewAsType(source, com.belrefen.course.R.id.mock_segment_group, "field 'mMockSegmentGroup'", RadioGroup.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mRvRank = Utils.findRequiredViewAsType(source, R.id.rv_rank, "field 'mRvRank'", RecyclerView.class);
    target.mRbTypeTime = Utils.findRequiredViewAsType(source, R.id.rb_type_time, "field 'mRbTypeTime'", RadioButton.class);
    target.mRbTypeNum = Utils.findRequiredViewAsType(source, R.id.rb_type_num, "field 'mRbTypeNum'", RadioButton.class);
    target.mRankTypeGroup = Utils.findRequiredViewAsType(source, R.id.rank_type_group, "field 'mRankTypeGroup'", RadioGroup.class);
    target.mIvMyAvatar = Utils.findRequiredViewAsType(source, R.id.iv_my_avatar, "field 'mIvMyAvatar'", ImageView.class);
    target.mTvMyNickname = Utils.findRequiredViewAsType(source, R.id.tv_my_nickname, "field 'mTvMyNickname'", TextView.class);
    target.mTvMyRanking = Utils.findRequiredViewAsType(source, R.id.tv_my_ranking, "field 'mTvMyRanking'", TextView.class);
    target.mLlMyRanking = Utils.findRequiredViewAsType(source, R.id.ll_my_ranking, "field 'mLlMyRanking'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnsStatisticsChartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyTvTemp = null;
    target.mMyLearnTimeChartView = null;
    target.mMineTvKoPeopleNum = null;
    target.mViewLine = null;
    target.mIdxRankYesterday = null;
    target.mIdxRankLastweek = null;
    target.mIdxRankAll = null;
    target.mMockSegmentGroup = null;
    target.mAppbar = null;
    target.mRvRank = null;
    target.mRbTypeTime = null;
    target.mRbTypeNum = null;
    target.mRankTypeGroup = null;
    target.mIvMyAvatar = null;
    target.mTvMyNickname = null;
    target.mTvMyRanking = null;
    target.mLlMyRanking = null;
  }
}
