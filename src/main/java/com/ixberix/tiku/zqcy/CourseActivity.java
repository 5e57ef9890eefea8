/*
 * Hosts course pages as fragments chosen by a page id in the "KEY" extra: the subscription list
 * and detail, the download lists and the free course catalog. It also acts as their
 * UIEventListener. update turns event codes into actions: logging out to the login page, opening
 * OptionActivity, opening another page in a new instance of this activity, sharing a subscription,
 * or handing a lesson list to PlayListManager for series playback.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.course.catalog.FreeCourseCatalogFragment;
import com.belrefen.course.catalog.SubscribeColumnDetailsFragment;
import com.belrefen.course.catalog.SubscribeListFragment;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.fragment.MyDownYetDetailsFragment;
import com.belrefen.util.play.PlayListManager;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

public class CourseActivity extends AbsFragmentActivity implements UIEventListener {

    public static final void start(Activity act, short vToGo) {
        // A blank intent means the page gets only the "KEY" extra.
        startWithIntent(act, vToGo, new Intent());
    }

    /**
     * 通过指定的意图启动该页面
     *
     * @param act    启动该页面的activity
     * @param vToGo  页面标识值
     * @param intent 意图
     */
    public static final void startWithIntent(Activity act, short vToGo, Intent intent) {
        intent.putExtra("KEY", vToGo);
        intent.setClass(act, CourseActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected final Fragment createFragment(short frmWhat) {
        switch (frmWhat) {
            case 275:
                return new SubscribeListFragment();

            case 276:
                return new SubscribeColumnDetailsFragment();

            // Ids 8 and 19 share one download fragment.
            case 8:
            case 19:
                return new MyDownFragmentNew();
            case 9:
                return new MyDownYetDetailsFragment();
            case 20:
                return new FreeCourseCatalogFragment();
        }
        // Unlisted ids give null.
        return null;
    }

    /**
     * 分享课程
     */
    private void shareCourse(SubscribeBean b) {
        // A null bean or a blank share url returns quietly, so no share panel is shown and no
        // event is counted.
        if (b == null) {
            return;
        }

        String shareUrl = b.getShareUrl();
        if (CommonUtils.isBlank(shareUrl)) {
            return;
        }

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(b.getName());
        oks.setTitleUrl(shareUrl);
        oks.setText(b.getSummary());
        oks.setImageUrl(b.getDetailsThumb());
        oks.setUrl(shareUrl);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.show(this);

        // The "report_share" event is counted once the panel is shown, whether or not a share
        // follows.
        StatisticsUtil.onEvent(this, "report_share");
    }


    @Override
    public void update(short vwhat, Object... obj) {
        switch (vwhat) {
            case 253:
                // Signs the user out before routing to the login page.
                User.me().logout(this);
                ARouterHelper.navigateToLogin();
                break;

            case 254:
                OptionActivity.start(this, (short) 578);
                break;
            case 4083:

                // Only a SubscribeBean in obj[0] is acted on. Its id goes out as "subscribe_id" to
                // a new instance showing page 276, the subscription detail fragment.
                if ((obj != null) && (obj.length > 0)) {
                    Object obj2 = obj[0];
                    if (obj2 instanceof SubscribeBean) {
                        SubscribeBean bean = (SubscribeBean) obj2;
                        Intent intent = new Intent();
                        intent.putExtra("subscribe_id", bean.getId());
                        startWithIntent(this, (short) 276, intent);
                    }
                }
                break;
            case 4081:
                // Page 9 opens the downloaded-item details fragment in a new instance.
                start(this, (short) 9);
                break;

            // 分享
            case 102:
                // obj[0] must be a SubscribeBean or null; shareCourse handles null.
                shareCourse((SubscribeBean) obj[0]);
                break;
            case 252:
                // obj[0] is the lesson list and obj[1] the ClassHour to start from; if either is
                // null, nothing plays.
                if ((obj[0] == null) || (obj[1] == null)) {
                    return;
                }

                List listList = (List) obj[0];
                ClassHour item = (ClassHour) obj[1];
                PlayListManager.getInstance().playSeries(listList, item, this);

                break;

            default:
                break;

        }
    }
}
