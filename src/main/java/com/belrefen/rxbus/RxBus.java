package com.belrefen.rxbus;

import io.a.e_2;
import io.a.j.b_2;
import io.a.j.d;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private static volatile RxBus instance;
    private final d<Object> subject;
    private final Map<Class<?>, Object> stickyEvents;

    public RxBus() {
        // 不支持背压
        subject = b_2.j().k();
        // 默认线程安全(ConcurrentHashMap)
        stickyEvents = new ConcurrentHashMap<>();
    }

    public static RxBus getInstance() {
        // 双重检查锁定
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public <T> e_2<T> toObservable(Class<T> tClass) {
        return subject.b(tClass);
    }

    public void post(Object object) {
        subject.b_(object);
    }
}
