/*
 * Holds a process-wide registry of Activities in a lazily created singleton. Activities are keyed
 * by a class, so adding a second activity under the same class replaces the first. The
 * LinkedHashMap keeps insertion order, so finishAll finishes activities in the order their keys
 * were first added and then empties the registry.
 */
package com.belrefen.util.misc;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 程序管理，用于管理所有 Activity
 */
public class ActivityStack {
    /**
     * 单例实例
     */
    @SuppressLint("StaticFieldLeak")
    private static ActivityStack instance;
    /**
     * 按类存放 Activity，保持加入顺序
     */
    public HashMap<Class<?>, Activity> activityByClass;
    /**
     * Activity 列表
     */
    public ArrayList<Activity> activities;


    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized(ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    private ActivityStack() {
        activityByClass = new LinkedHashMap<>();
        activities = new ArrayList<>();
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        // containsValue scans every entry, and the removal key is the activity's runtime class, so
        // whatever activity is stored under that class is dropped.
        if (activityByClass.containsValue(activity)) {
            activityByClass.remove(activity.getClass());
        }
    }

    /**
     * 往HashMap中添加Activity
     */
    public void addActivity(Activity activity, Class<?> clazz) {
        // put replaces any activity already stored under clazz, and re-putting an existing key
        // keeps that key's original position in the iteration order.
        activityByClass.put(clazz, activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Activities already finishing are skipped so finish() is not called on them again; the
        // map is cleared only after the loop, because removing entries during the for-each would
        // throw ConcurrentModificationException.
        if (activityByClass != null && activityByClass.size() > 0) {
            for (Map.Entry<Class<?>, Activity> entry : activityByClass.entrySet()) {
                if (!entry.getValue()
                          .isFinishing()) {
                    entry.getValue()
                         .finish();
                }
            }
            activityByClass.clear();
        }
    }
}
