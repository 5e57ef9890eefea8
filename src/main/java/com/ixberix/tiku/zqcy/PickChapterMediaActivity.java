/*
 * Pairs a small media player with a chapter picker. createFragment supplies a PickChapterFragment
 * body, and onViewsReady adds a PickTitleFragment title bar; both report back through update.
 * Picking a category (key 137) retitles the bar, records the title on ExamHolder, hands the
 * category to PlayListManager and restarts the player with the category's picture. Other keys open
 * TikuActivity, a dialog, login or chat, or close the screen.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.practice.PickChapterFragment;
import com.belrefen.tiku.practice.PickTitleFragment;
import com.belrefen.util.play.PlayListManager;
import com.belrefen.util.ui.listener.UIEventListener;
import com.xiaoneng.chat.ChatLauncher;

public class PickChapterMediaActivity extends SmallMediaPlayActivity implements UIEventListener {

    public final static void start(Activity from) {
        Intent intent = new Intent();
        intent.setClass(from, PickChapterMediaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
    }

    /**
     * Title bar fragment, null until onViewsReady runs, hence the null check in update.
     */
    private PickTitleFragment chapterFragment;
    /**
     * Body fragment created in createFragment; onRelease and key 138 both call its onClose.
     */
    private PickChapterFragment introFragment;

    @Override
    public Fragment createFragment() {
        introFragment = new PickChapterFragment();
        introFragment.setUIListener(this);
        return introFragment;
    }

    @Override
    public void onViewsReady() {
        titleLayout.setVisibility(View.VISIBLE);
        chapterFragment = new PickTitleFragment();
        chapterFragment.setUIListener(this);
        FrameLayout root = (FrameLayout) findViewById(R.id.media_fm_title);

        // From KitKat on, the status bar is made translucent, so the title container's height is
        // the status bar height plus the title bar dimension to keep the title below it; earlier
        // versions keep the layout's own height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = getStatusBarHeight() + (int) getResources().getDimension(R.dimen.gen_height_titlebar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            root.setLayoutParams(params);
        }
        transaction.add(R.id.media_fm_title, chapterFragment);
    }

    @Override
    public void onVideoStart() {
        // Shows a no-video hint instead of playing whenever onVideoStart is called.
        new ToastHelper(this).show(R.string.media_hint_no_video);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        introFragment.onClose();
    }

    @Override
    public void update(short key, Object... args) {
        switch (key) {
            case 103:
                TikuActivity.start(this, (short) 103);
                break;
            case 108:
                CustomDialogActivity.startDialog(this, (short) 108);
                break;
            case 138:
                introFragment.onClose();
                finish();
                break;
            case 100:
                ARouterHelper.navigateToLogin();
                break;
            case 107:
                ChatLauncher.open(this);
                break;
            // Opens TikuActivity with key 101, then sets initPending and pauses the player.
            case 1077:
                TikuActivity.start(this, (short) 101);
                initPending = true;
                pausePlayer();
                break;
            case 137:
                // Key 137 needs at least one argument; a null or non-Category first argument is
                // ignored.
                Object obj = args[0];
                if (obj != null && obj instanceof Category) {
                    Category category = (Category) obj;
                    if (chapterFragment != null) {
                        chapterFragment.setTitle(category.getTitle());
                    }
                    // Order matters: the play list gets the category before the player restarts,
                    // and the video parameters and picture path are applied after the restart.
                    ExamHolder.getInstance().sharePath = category.getTitle();
                    PlayListManager.getInstance().playCategory(category);
                    restartPlayer();

                    applyPlayerParam(R.string.tk_video_introduce);
    setVideoPathWithType(category.getPicUrl(), R.drawable.media_small_screen_default_img);
                }
                break;
            default:
                break;
        }
    }

}
