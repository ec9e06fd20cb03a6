/*
 * Checks how the app reacts to system events and launch intents, as Dart sees them: boot, install
 * referrer broadcasts and the intents MainActivity gets. The calls Dart received are read in order
 * from dart.calls, and WorkManager state is read by work tag.
 */
package com.norvitix.free;

import static com.norvitix.free.AppWorkTest.args;
import static com.norvitix.free.AppWorkTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import support.Dart;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    static final String CH = "plugins.flutter.io/app";
    final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void bootClearsQueuedWorkQueuesBootWorkerAndRunsDart() throws Exception {
        Dart dart = Dart.ofApp();
        // Queues work tagged DelayAction_x to run a minute later; the boot must cancel it.
        dart.call(CH, "startDelayAction", map("name", "x", "delayMs", 60_000));
        // Dart code is not yet running before the boot broadcast; the boot starts it in order to
        // deliver onBootCompleted.
        assertFalse(app.getFlutterEngine().getDartExecutor().isExecutingDart());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        dart.awaitCall("onBootCompleted", 0);
        assertTrue(app.getFlutterEngine().getDartExecutor().isExecutingDart());
        // Both changes happen in the background, so the test polls until the delayed work is
        // cancelled and a BootWorker job exists.
        Dart.await(() -> state("DelayAction_x") == WorkInfo.State.CANCELLED
                && state(BootWorker.class.getName()) != null);
    }

    @Test
    public void onlyTheFirstNonEmptyReferrerIsKeptAndSent() {
        Dart dart = Dart.ofApp();
        // An empty referrer is dropped, and the second non-empty one is ignored once first is
        // stored.
        for (String referrer : List.of("", "first", "second")) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .setPackage(app.getPackageName()).putExtra("referrer", referrer));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("first"), args(dart, "onReferrer"));
        assertEquals("first", dart.call(CH, "getInstallReferrer", null));
    }

    @Test
    public void mainActivityReportsEachKindOfIntentOnce() {
        Dart dart = Dart.ofApp();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity.newIntent(new Intent("vpn_always_on"));
        // A browsable VIEW link reports onSessionReferrer with the value of its referrer query
        // parameter, x here.
        activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/s?referrer=x"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        dart.call(CH, "showNotification", map("id", 4, "title", "T", "text", "X"));
        dart.call(CH, "showNotification", map("id", 5, "title", "T", "text", "X"));
        // The tap on the older one delivers that notification's own content intent.
        activity.newIntent(shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(4).contentIntent).getSavedIntent());
        // An intent flagged as launched from history adds no second onVpnAlwaysOnAction.
        activity.newIntent(new Intent("vpn_always_on").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        // A restored activity does not report its launch intent again.
        activity.recreate();
        assertEquals(List.of("onLauncherAction", "onVpnAlwaysOnAction", "onSessionReferrer",
                        "onNotificationAction", "onNotificationAction", "onNotificationAction"),
                dart.calls.stream().map(c -> c.method).toList());
        assertEquals("x", dart.calls.get(2).arguments);
        // The last call is the tap on notification 4, reported with its id and the click action.
        assertEquals(map("id", 4, "action", "click"), dart.calls.get(5).arguments);
    }

    private WorkInfo.State state(String tag) {
        try {
            // Looks up work by tag and gives the state of the first match, or null when no work
            // has that tag; a failed lookup fails the test.
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            return work.isEmpty() ? null : work.get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
