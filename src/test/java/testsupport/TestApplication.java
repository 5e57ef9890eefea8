package testsupport;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's application for tests: work handed to the io scheduler runs at once on the calling
 * thread, so a test sees a request's answer after it idles the main looper; and the router starts
 * screens from this test's application, since ARouter keeps the first one it was given.
 */
public class TestApplication extends ZqcyApplication {

    @Override
    public void onCreate() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        super.onCreate();
    }

    @Override
    public void initSdks() {
        ARouter.openDebug();
        super.initSdks();
        ARouter.getInstance().destroy();
        ARouter.init(this);
    }
}
