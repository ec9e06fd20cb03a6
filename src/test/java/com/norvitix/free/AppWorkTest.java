/*
 * Tests the app channel's notification and delayed-action methods by calling them as Dart would
 * through the Dart helper. Each test sends calls, then waits with awaitCall or passTime while the
 * main looper and WorkManager run on the real clock. It then checks the notifications in the
 * shadow notification manager, the calls the app makes back to Dart, or WorkManager's queued work.
 * The map and args helpers build call arguments and collect the arguments of recorded callbacks by
 * method name.
 */
package com.norvitix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.Dart;
import vpn.speed.unblock.free.proxy.R;

@RunWith(RobolectricTestRunner.class)
public class AppWorkTest {
    static final String CH = "plugins.flutter.io/app";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager, read by id to see what the app has posted or
     * cancelled.
     */
    final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void showNotificationPostsOnVpnChannelNowOrAfterItsDelay() {
        Dart dart = Dart.ofApp();
        dart.call(CH, "showNotification", map("id", 7, "title", "Title", "text", "Text"));
        Notification shown = notifications.getNotification(7);
        assertEquals("vpn_channel", shown.getChannelId());
        assertEquals(R.drawable.ic_verified_user, shown.getSmallIcon().getResId());
        assertEquals("Title", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Index 0 takes the first onNotificationAction the app sends, which reports id 7 with
        // action "show".
        assertEquals(map("id", 7, "action", "show"), dart.awaitCall("onNotificationAction", 0).arguments);

        long start = System.currentTimeMillis();
        dart.call(CH, "showNotification", map("id", 8, "title", "Later", "text", "Text", "delayMs", 2000));
        // After 1 skips the callback for id 7, so this waits for the second one, which arrives
        // only once the 2000 ms delay has run.
        assertEquals(map("id", 8, "action", "show"), dart.awaitCall("onNotificationAction", 1).arguments);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals("Later", notifications.getNotification(8).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void cancelNotificationCancelsTheShownAndTheScheduledOne() {
        Dart dart = Dart.ofApp();
        dart.call(CH, "showNotification", map("id", 5, "title", "T", "text", "X"));
        // Id 5 is now both shown and scheduled to show again 1000 ms later, and one cancel has to
        // remove both.
        dart.call(CH, "showNotification", map("id", 5, "title", "T", "text", "X", "delayMs", 1000));
        dart.call(CH, "cancelNotification", 5);
        assertNull(notifications.getNotification(5));
        // 1500 ms passes the 1000 ms delay, so a scheduled show that outlived the cancel would be
        // posted by now.
        passTime(1500);
        assertNull(notifications.getNotification(5));
        // Only the immediate show reported back, and the cancelled scheduled one never called
        // onNotificationAction.
        assertEquals(1, args(dart, "onNotificationAction").size());
    }

    @Test
    public void delayActionRunsOnceAfterTheDelayOfItsLatestSchedule() {
        Dart dart = Dart.ofApp();
        long start = System.currentTimeMillis();
        dart.call(CH, "startDelayAction", map("name", "a", "delayMs", 500));
        // The same name rescheduled with 2000 ms takes the place of the 500 ms schedule, so the
        // single run comes no earlier than 2000 ms.
        dart.call(CH, "startDelayAction", map("name", "a", "delayMs", 2000));
        assertEquals("a", dart.awaitCall("onRunDelayAction", 0).arguments);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // 500 ms more gives a leftover run from the first schedule time to appear, and the list
        // must still hold one "a".
        passTime(500);
        assertEquals(List.of("a"), args(dart, "onRunDelayAction"));
    }

    @Test
    public void cancelDelayActionStopsThatNameOnly() {
        Dart dart = Dart.ofApp();
        dart.call(CH, "startDelayAction", map("name", "b", "delayMs", 1000));
        dart.call(CH, "startDelayAction", map("name", "c", "delayMs", 1000));
        // Only b is cancelled. awaitCall then waits for c's run, and the extra 500 ms gives a
        // stray run of b time to show up.
        dart.call(CH, "cancelDelayAction", "b");
        dart.awaitCall("onRunDelayAction", 0);
        passTime(500);
        assertEquals(List.of("c"), args(dart, "onRunDelayAction"));
    }

    @Test
    public void delaysTooLargeForAnIntArriveAsLongAndAreScheduled() throws Exception {
        Dart dart = Dart.ofApp();
        // Thirty days in milliseconds is above Integer.MAX_VALUE (2,147,483,647), so the channel
        // codec hands it to the app as a Long, not an Integer.
        long month = 2_592_000_000L;
        dart.call(CH, "showNotification", map("id", 9, "title", "T", "text", "X", "delayMs", month));
        dart.call(CH, "startDelayAction", map("name", "d", "delayMs", month));
        // Work is tagged by kind plus notification id or action name, and both requests must be
        // enqueued with the full delay unchanged.
        for (String tag : List.of("ShowNotification_9", "DelayAction_d")) {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
            assertEquals(month, work.get(0).getInitialDelayMillis());
        }
    }

    /**
     * Pairs alternating arguments as key then value, so keysAndValues needs an even count, with a
     * String in each key position.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Arguments of every recorded app-to-Dart call of that method, in the order the app made them.
     */
    static List<Object> args(Dart dart, String method) {
        return dart.calls.stream().filter(c -> c.method.equals(method)).map(c -> c.arguments).toList();
    }

    /** WorkManager times delays by the real clock; the main looper runs meanwhile. */
    static void passTime(long ms) {
        // Polls through Dart.await, which fails after 10,000 ms, so ms must stay below that limit.
        long end = System.currentTimeMillis() + ms;
        Dart.await(() -> System.currentTimeMillis() >= end);
    }
}
