package testsupport;

import com.ixberix.tiku.zqcy.ZqcyApplication;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's application for tests: work handed to the io scheduler runs at once on the calling
 * thread, so a test sees a request's answer after it idles the main looper.
 */
public class TestApplication extends ZqcyApplication {

    @Override
    public void onCreate() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        super.onCreate();
    }
}
