/*
 * A process-wide event bus. post pushes any object into one serialized publish subject, and
 * toObservable returns that stream filtered to one class. Subscribers see only the events posted
 * after they subscribe.
 */
package com.belrefen.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RxBus instance;
    private final Subject<Object> subject;
    private final Map<Class<?>, Object> stickyEvents;

    public RxBus() {
        // 不支持背压
        subject = PublishSubject.create().toSerialized();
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

    public <T> Observable<T> toObservable(Class<T> tClass) {
        return subject.ofType(tClass);
    }

    public void post(Object object) {
        subject.onNext(object);
    }
}
