package com.belrefen.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.services.IWechatUtilsService;
import com.belrefen.goods.model.SalesmanInfo;
import com.ixberix.tiku.zqcy.CustomDialogActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The WeChat helper service (/wechat_service/utils) and the sales QR code dialog. */
@RunWith(RobolectricTestRunner.class)
public class WechatHelpersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((ZqcyApplication) app).initSdks();
    }

    @Test
    public void utilsServiceNeedsTheClient() {
        Activity a = Robolectric.setupActivity(Activity.class);
        IWechatUtilsService utils = (IWechatUtilsService) ARouter.getInstance().build("/wechat_service/utils").navigation();
        utils.launchWechat(a, "zqcy-teacher");
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeDialogShowsTheSalesmanAndCloses() throws Exception {
        Bundle args = new Bundle();
        args.putParcelable("object", new SalesmanInfo(new JSONObject().put("wechat_code", "zqcy-teacher")));
        Intent i = new Intent(app, CustomDialogActivity.class).putExtra("KEY", (short) 80).putExtra("object", args);
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, i).setup().get();
        TextView code = dialog.findViewById(R.id.tv_wx_code);
        assertEquals("zqcy-teacher", code.getText().toString());
        code.performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
    }
}
