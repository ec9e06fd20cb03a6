/*
 * Keeps a weak reference to the activity most recently created, started or resumed, and clears it
 * only when that same activity is destroyed. An ActivityHost registers itself for lifecycle
 * callbacks and forwards each callback here; pause, stop and save-state leave the tracking as it
 * is.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that is in front, and gives the app's default shared preferences.
 */
public final class ActivityTracking {
    /**
     * Weak, so tracking never keeps an activity alive; get returns null before the first activity
     * or after it is collected.
     */
    private static WeakReference<Activity> trackedActivity = new WeakReference<>(null);

    private ActivityTracking() {
    }

    public static void register(ActivityHost host) {
        // Each call adds another registration, so it is made once per host.
        host.getApp().registerActivityLifecycleCallbacks(host);
    }

    public static Activity getTrackedActivity(ActivityHost host) {
        return trackedActivity.get();
    }

    public static SharedPreferences getPreferences(ActivityHost host) {
        // For the package com.example.app the file is com.example.app_preferences, opened in
        // private mode.
        return host.getApp().getSharedPreferences(host.getApp().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static void track(Activity activity) {
        trackedActivity = new WeakReference<>(activity);
    }

    private static void drop(Activity activity) {
        // Compared by identity: if A resumes, then B, then A is destroyed, B stays tracked.
        if (trackedActivity.get() == activity) {
            trackedActivity = new WeakReference<>(null);
        }
    }

    public static void onActivityCreated(ActivityHost host, Activity activity, Bundle bundle) {
        track(activity);
    }

    public static void onActivityStarted(ActivityHost host, Activity activity) {
        track(activity);
    }

    public static void onActivityResumed(ActivityHost host, Activity activity) {
        track(activity);
    }

    public static void onActivityPaused(ActivityHost host, Activity activity) {
    }

    public static void onActivityStopped(ActivityHost host, Activity activity) {
    }

    public static void onActivitySaveInstanceState(ActivityHost host, Activity activity, Bundle bundle) {
    }

    public static void onActivityDestroyed(ActivityHost host, Activity activity) {
        drop(activity);
    }
}
