package testsupport;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

/**
 * The app's application for tests: work handed to the io scheduler runs at once on the calling
 * thread, so a test sees a request's answer after it idles the main looper; and the router starts
 * screens from this test's application, since ARouter keeps the first one it was given.
 */
public class TestApplication extends ZqcyApplication {

    @Override
    public void onCreate() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        enableButterKnifeClicks();
        super.onCreate();
    }

    /**
     * A ButterKnife click turns clicks off until a posted task turns them on again; a test can end
     * before that task runs, and the flag is shared by the next test's screens.
     */
    private static void enableButterKnifeClicks() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void initSdks() {
        ARouter.openDebug();
        super.initSdks();
        ARouter.getInstance().destroy();
        ARouter.init(this);
    }
}
