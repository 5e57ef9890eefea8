/*
 * Shows one image full screen in a PhotoView, with a back button that closes the screen. launch,
 * or navigation to the "/zoom/image" route, supplies the image address in the imageUrl extra, and
 * onCreate loads it with Glide. From API 19 the status bar is made translucent and the back
 * button's top margin is set to the status bar height so the bar does not cover it.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.util.ui.zoom.PhotoView;

/**
 * 图片放大界面
 *
 */
@Route(path = "/zoom/image")
public class ZoomImageActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, ZoomImageActivity.class);
        intent.putExtra("imageUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_fm_image);
        View backBtn = findViewById(R.id.gen_btn_topleft);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
            lp.topMargin = getStatusBarHeight();
        }
        backBtn.setOnClickListener(this);

        PhotoView imageView = (PhotoView) findViewById(R.id.zoom_img);
        // FIT_CENTER shows the whole image scaled to fit the view, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Intent intent = getIntent();
        String url = intent.getStringExtra("imageUrl");

        Glide.with(this).load(url).into(imageView);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Only when the activity is closing; pausing behind another screen keeps the default
            // transition.
            overridePendingTransition(0, 0);// 关闭退出时的跳转动画
        }
    }

}
