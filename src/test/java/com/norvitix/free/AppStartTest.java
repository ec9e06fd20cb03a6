/*
 * Checks under Robolectric that a started MainActivity becomes the App's tracked activity while
 * the App's engine answers Dart calls on both the app channel and the net_wrapper channel, and
 * that destroying the activity clears the tracked activity.
 */
package com.norvitix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import support.Dart;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startRunsMainActivityOnTheAppEngineWithBothChannels() {
        Dart dart = Dart.ofApp();
        // setup() takes the activity through create, start and resume, so the tracking check sees
        // a fully started activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(controller.get(), ((App) controller.get().getApplication()).getTrackedActivity());
        assertEquals("en", dart.call("plugins.flutter.io/app", "getOSLanguage", null));
        assertEquals("Android 15", dart.call("net_wrapper", "getPlatformVersion", null));
        controller.pause().stop().destroy();
        assertNull(((App) controller.get().getApplication()).getTrackedActivity());
    }
}
