/*
 * Tests the app channel's jobs through support.Dart, using Robolectric's package manager,
 * broadcasts and activity checks. The jobs covered are the OS language, the install time taken
 * from the APK file, the install referrer with its one-time wait, and openUrl's choice of viewer.
 * Referrer broadcasts are handled on the main looper, so the tests idle it or poll for the reply
 * before reading it.
 */
package com.norvitix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import support.Dart;

@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    static final String CH = "plugins.flutter.io/app";
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "fr-rCA")
    public void osLanguageIsTheLanguageOfTheSystemLocale() {
        // The fr-rCA qualifier sets a French Canadian locale; only the language part comes back.
        assertEquals("fr", Dart.ofApp().call(CH, "getOSLanguage", null));
    }

    @Test
    public void installTimeIsTheApkModifiedTimeOrZeroWithoutThePackage() throws Exception {
        Dart dart = Dart.ofApp();
        File apk = File.createTempFile("base", ".apk");
        assertTrue(apk.setLastModified(1_600_000_000_000L));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Pointing the package's sourceDir at a temp file lets the test set the APK's modified
        // time.
        pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
        assertEquals(1_600_000_000_000L, dart.call(CH, "getInstallTime", null));
        pm.removePackage(app.getPackageName());
        // With the package gone the answer is 0; reading it as a Number accepts either boxed type.
        assertEquals(0L, ((Number) dart.call(CH, "getInstallTime", null)).longValue());
    }

    @Test
    public void installReferrerWaitsOnceThenAnswersAtOnce() {
        Dart dart = Dart.ofApp();
        long start = SystemClock.uptimeMillis();
        assertNull(dart.call(CH, "getInstallReferrer", null));
        // With no referrer yet, the first call waits at least 3000 ms before answering null.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        start = System.currentTimeMillis();
        // The second call answers null at once, within 1000 ms by the wall clock, because the wait
        // has already been spent.
        assertNull(dart.call(CH, "getInstallReferrer", null));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=x"));
        // Idling the main looper delivers the broadcast, after which the referrer is answered.
        ShadowLooper.idleMainLooper();
        assertEquals("utm_source=x", dart.call(CH, "getInstallReferrer", null));
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void installReferrerArrivingDuringTheWaitIsTheAnswer() {
        // send does not block, so the broadcast lands while the first call is still waiting, and
        // the reply carries its referrer.
        AtomicReference<Object> reply = Dart.ofApp().send(CH, "getInstallReferrer", null);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=y"));
        Dart.await(() -> reply.get() != null);
        assertEquals("utm_source=y", reply.get());
    }

    @Test
    public void openUrlTriesListedPackagesInTurnThenAnyViewer() {
        Dart dart = Dart.ofApp();
        // As on a device, starting an intent that no activity takes throws.
        shadowOf(app).checkActivities(true);
        HashMap<String, Object> args = new HashMap<>();
        args.put("url", "https://example.com/a");
        args.put("packages", new ArrayList<>(List.of("com.missing", "com.browser", "com.other")));
        // No viewer at all: nothing opens, yet Dart gets its reply.
        assertNull(dart.call(CH, "openUrl", args));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With viewers in com.browser and com.other, the first listed package that has one,
        // com.browser, opens the URL.
        addViewer("com.browser");
        addViewer("com.other");
        dart.call(CH, "openUrl", args);
        assertOpened("com.browser");
        args.put("packages", new ArrayList<>(List.of("com.missing")));
        dart.call(CH, "openUrl", args);
        // When no listed package has a viewer, the intent goes out with no package, for any viewer
        // to take.
        assertOpened(null);
        args.remove("packages");
        dart.call(CH, "openUrl", args);
        // Without a packages list, the same package-less intent is used.
        assertOpened(null);

        assertSame(Dart.NOT_IMPLEMENTED, dart.call(CH, "noSuchMethod", null));
    }

    private void addViewer(String pkg) {
        ComponentName viewer = new ComponentName(pkg, pkg + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private void assertOpened(String pkg) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/a"), opened.getData());
        assertEquals(pkg, opened.getPackage());
        // openUrl starts exactly one activity each time.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
