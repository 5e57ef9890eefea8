package com.belrefen.account.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belrefen.base.BaseApplication.class)
public class TmpDebugTest {
    static { try { StubServer.startShared(); } catch (Exception e) { throw new RuntimeException(e); } }

    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        com.belrefen.http.HttpManager.init(app); com.belrefen.common.util.DisplayUtil.init(app);
        ARouter.openDebug(); ARouter.openLog(); ARouter.init(app); User.me().load(app); io.reactivex.plugins.RxJavaPlugins.setErrorHandler(t -> t.printStackTrace(System.out)); User.me().logout(app);
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.et_phone_num)).setText("13900000002");
        a.findViewById(R.id.btn_send_verification_code).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); next = shadowOf(app).getNextStartedActivity(); }
        System.out.println("NEXT=" + next + " toast=" + ShadowToast.getTextOfLatestToast());
    }
}
