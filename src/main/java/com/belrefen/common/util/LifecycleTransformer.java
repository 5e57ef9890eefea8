package com.belrefen.common.util;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Ends an Rx chain with its screen or request: compose(LifecycleTransformer.bind(this)).
 * The work runs on the io scheduler and its results reach the main thread.
 */
public class LifecycleTransformer {

    public static <T> ObservableTransformer<T, T> bind(LifecycleProvider<?> provider) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
    }

    public static <T> ObservableTransformer<T, T> of(LifecycleProvider<?> provider) {
        return bind(provider);
    }
}
