package com.belrefen.common.util;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Ends an Rx chain with its screen or request: compose(LifecycleTransformer.bind(this)).
 */
public class LifecycleTransformer {

    public static <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bind(LifecycleProvider<?> provider) {
        return provider.bindToLifecycle();
    }

    public static <T> com.trello.rxlifecycle2.LifecycleTransformer<T> of(LifecycleProvider<?> provider) {
        return bind(provider);
    }
}
