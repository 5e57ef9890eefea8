/*
 * Base for the app's support fragments. Each lifecycle callback pushes a matching FragmentEvent
 * into one BehaviorSubject, and the RxLifecycle transformers read that subject to end streams at
 * the right moment. onAttach sets the activity reference, the toast helper and the disposable
 * container; registerRxBus fills that container and onDestroy empties it, so bus registration and
 * toasts only work between attach and destroy. Subclasses supply a layout through getBody, which
 * onCreateView inflates, and do their setup in onInit, which runs once the host activity has been
 * created. Page start and end go to the analytics agent on resume and pause.
 */
package com.belrefen.common.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.common.ui.ProgressDialogFragment;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.rxbus.RxBus;
import com.belrefen.util.ui.listener.UIEventListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;

/** Base fragment with lifecycle events, RxBus, toast and progress dialog helpers. */
public abstract class BaseFragment extends Fragment implements com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.FragmentEvent>, PageController {

    /**
     * BehaviorSubject replays the latest event to each new subscriber, so a stream bound late
     * still knows which phase the fragment is in.
     */
    private final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle2.android.FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Ends the stream at the event that mirrors the current one; for example, a stream bound after
     * RESUME completes on PAUSE.
     */
    public final <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindToLifecycle() {
        return com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /**
     * Ends the stream when the given event is emitted, whatever the current phase.
     */
    @Override
    public final <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent event) {
        return com.trello.rxlifecycle2.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * hide() gives callers a read-only view, so only this class can push events.
     */
    public final Observable<com.trello.rxlifecycle2.android.FragmentEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    protected Activity                mActivity;
    protected ToastHelper             mToastManager;
    protected ProgressDialogFragment  mProgressDialogFragment;
    /**
     * Simple name of the concrete subclass, fixed in the constructor and used as the analytics
     * page name.
     */
    private String                    CLASS_NAME;
    /**
     * Created anew on each attach and holds the bus subscriptions, so unRegisterRxBus can drop
     * them together.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    private io.reactivex.disposables.Disposable mSubscribe;

    protected View root;
    protected UIEventListener mUIListener;

    public BaseFragment() {
        CLASS_NAME = getClass().getSimpleName();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.CREATE);
    }

    /**
     * Runs before onCreate, so the helpers set here exist by the time any later callback or
     * registerRxBus uses them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.ATTACH);
        mActivity = activity;
        mToastManager = new ToastHelper(activity);
        // A fresh container is needed because a disposed CompositeDisposable disposes anything
        // added to it at once.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.START);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.CREATE_VIEW);
    }

    /**
     * Final so subclasses cannot skip onInit; no lifecycle event is emitted for this step.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.RESUME);
        // Paired with onPageEnd in onPause under the same name, so each visible period is reported
        // once.
        MobclickAgent.onPageStart(CLASS_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.PAUSE);
        MobclickAgent.onPageEnd(CLASS_NAME);
    }

    /**
     * Stop and the later teardown events are emitted before the super call, so bound streams end
     * while the fragment is still in its earlier state.
     */
    @CallSuper
    @Override
    public void onStop() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.STOP);
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY);
        super.onDestroy();
        // Cleared so that finish() does nothing after destroy.
        mActivity = null;
        // Disposes every bus subscription made through registerRxBus.
        unRegisterRxBus();
    }

    @CallSuper
    @Override
    public void onDetach() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.DETACH);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Zero means no layout. root then keeps its previous value, which is null on first
        // creation, and the fragment has no view.
        int body = getBody();
        if (body != 0) {
            root = inflater.inflate(body, container, false);
        }

        return root;
    }


    /**
     * Subscribes to RxBus events of the given type; each event is passed to doOnNext.
     * The subscription is disposed in unRegisterRxBus.
     *
     * @param c event type
     */
    public void registerRxBus(Class c) {

        // Subscription work runs on the io scheduler and events arrive on the main thread, so
        // doOnNext may touch views; completion and errors are not handled. Requires onAttach to
        // have run, since onSubscribe adds to mCompositeDisposable.
        RxBus.getInstance().toObservable(c)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Object object) {
                        doOnNext(object);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Shared hook for every type passed to registerRxBus, so an override that registers several
     * types must check the object's class.
     */
    protected void doOnNext(Object object) {

    }


    public void postRxBus(Object data) {
        RxBus.getInstance().post(data);
    }

    /**
     * The null check covers a call before the first attach.
     */
    protected void unRegisterRxBus() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();

        }
    }


    /**
     * @return 0 for not set
     */
    @LayoutRes
    protected abstract int getBody();

    public void onInit() {

    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }


    /**
     * mToastManager is set in onAttach, so both toast methods need an attached fragment.
     */
    protected final void toast(String msg) {
        mToastManager.show(msg);
    }

    protected final void toast(int msgId) {
        mToastManager.show(msgId);
    }

    protected final void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public void onClose() {

    }

    @Override
    public final void setUIListener(UIEventListener l) {
        mUIListener = l;
    }

    /**
     * Does nothing until setUIListener has been called.
     */
    public final void sendUIEvent(short eventType) {
        if (mUIListener != null) {
            mUIListener.update(eventType);
        }
    }

    /**
     * isAdded is checked because getChildFragmentManager needs the fragment attached. The field
     * stays set until hideProgressDialog, so repeated calls show one dialog.
     */
    protected final void showProgressDialog() {
        // avoid duplicate
        if (mProgressDialogFragment != null || !isAdded())
            return;
        mProgressDialogFragment = new ProgressDialogFragment();
        mProgressDialogFragment.show(getChildFragmentManager(), "Dialog");
    }

    protected final void hideProgressDialog() {
        // Closes the dialog also before its first frame, so later showProgressDialog calls show one;
        // a dialog whose screen was left has no fragment manager and is only forgotten.
        if (mProgressDialogFragment != null) {
            if (mProgressDialogFragment.getFragmentManager() != null)
                mProgressDialogFragment.dismissAllowingStateLoss();
            mProgressDialogFragment = null;
        }
    }



    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setCacheMode(2);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setDefaultTextEncodingName("UTF-8");////设置编码格式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //webview支持JavaScript重新打开一个窗口
        String ua = webSettings.getUserAgentString();
        // replace swaps every occurrence of "Android" in the agent string, not only the first.
        ua = ua.replace("Android", "TKOfZQCY_Android");
        webSettings.setUserAgentString(ua);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixed content: images and media only, no scripts
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * The WebView must not be used again after destroy; a null view is ignored.
     */
    public void clearWebView(WebView webView){
        if(null==webView){
            return;
        }
        webView.destroy();
    }

}
