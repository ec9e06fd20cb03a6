/*
 * Calls single net_wrapper jobs through support.Dart on a fresh core and checks three things: each
 * answer, the Android intents and activities the jobs start, and what reaches the AppApi. The map
 * helper defined here also builds the argument maps for the other tests in this package.
 */
package aldefen.com.app.plugin.net_wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import com.norvitix.free.MainActivity;

import daldevex.AndroidPostFeedbackRequest;
import gocore.AppApi;
import gocore.NvpnService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import support.Dart;
import vpn.speed.unblock.free.proxy.R;

/** Channel jobs that need no initClient; no test here initialises or connects the core. */
@RunWith(RobolectricTestRunner.class)
public class NetWrapperPluginTest {
    private static final String CH = "net_wrapper";
    private final Application app = RuntimeEnvironment.getApplication();
    private Dart dart;

    /**
     * Takes alternating keys and values, so kv = ("a", 1, "b", 2) gives {a=1, b=2}. A repeated key
     * keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException on the missing
     * value.
     */
    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Before
    public void startDart() {
        dart = Dart.ofApp();
    }

    @Test
    public void platformVersionIsTheAndroidRelease() {
        assertEquals("Android " + Build.VERSION.RELEASE, dart.call(CH, "getPlatformVersion", null));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // An unknown method answers with the Dart.NOT_IMPLEMENTED marker, not with null or an
        // error.
        assertSame(Dart.NOT_IMPLEMENTED, dart.call(CH, "noSuchMethod", null));
    }

    @Test
    public void feedbackIsPostedThroughTheAppApi() {
        assertNull(dart.call(CH, "postFeedback", map("stars", "4", "comment", "fast", "version", "2.1")));
        AppApi api = NvpnService.instance().appApi();
        // The request may reach the AppApi only after the reply, so the test polls for it.
        Dart.await(() -> api.getLastFeedbackRequest() != null);
        AndroidPostFeedbackRequest request = api.getLastFeedbackRequest();
        assertEquals("4", request.getStars());
        assertEquals("fast", request.getComment());
        assertEquals("2.1", request.getAppInfo().getVersion());
    }

    @Test
    public void decryptUndoesEncryptAndGivesEmptyForBadInput() {
        // encrypt answers with text that differs from its input, and decrypting that text restores
        // the input.
        Object sealed = dart.call(CH, "encrypt", "secret text");
        assertNotEquals("secret text", sealed);
        assertEquals("secret text", dart.call(CH, "decrypt", sealed));
        // Input that is not Base64 decrypts to an empty string instead of raising an error.
        assertEquals("", dart.call(CH, "decrypt", "not base64!"));
    }

    @Test
    public void prepareVpnAnswersWhetherThePermissionIsGiven() {
        // Robolectric starts with the permission not given: the user is asked and refuses.
        AtomicReference<Object> refused = dart.send(CH, "prepareVPN", null);
        ActivityController<VpnPrepareActivity> prepare =
                Robolectric.buildActivity(VpnPrepareActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent ask = shadowOf(prepare.get()).getNextStartedActivityForResult().intent;
        // No reply is sent while the permission dialog is still open.
        assertEquals(null, refused.get());
        shadowOf(prepare.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(false, refused.get());

        // With the prepare result now null the permission counts as given, so VpnPrepareActivity
        // answers true without asking.
        ShadowVpnService.setPrepareResult(null);
        AtomicReference<Object> granted = dart.send(CH, "prepareVPN", null);
        Robolectric.buildActivity(VpnPrepareActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(true, granted.get());
    }

    @Test
    public void vpnStatusIsDisconnectedBeforeAConnect() throws Exception {
        assertEquals("disconnected", new JSONObject((String) dart.call(CH, "getVpnStatus", null)).getString("status"));
    }

    @Test
    public void notificationIconIsKeptOnlyForAnExistingDrawableAndUsedByTheService() {
        assertEquals(true, dart.call(CH, "setAndroidNotificationIcon", map("defaultIcon", "ic_verified_user")));
        // A name with no matching drawable is refused and leaves the earlier icon in place, as the
        // service's notification below shows.
        assertEquals(false, dart.call(CH, "setAndroidNotificationIcon", map("defaultIcon", "no_such_icon")));
        // connectVPN with empty options is enough to start the service that shows the foreground
        // notification.
        dart.send(CH, "connectVPN", map());
        NvpnVpnService service = Robolectric.buildService(NvpnVpnService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        assertEquals(R.drawable.ic_verified_user,
                shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());
    }

    @Test
    public void alwaysOnStartOpensTheAppWithVpnAlwaysOn() {
        // The intent has the VpnService.SERVICE_INTERFACE action and no START or WARM_UP action,
        // which is how the system starts a VPN service for always-on.
        Robolectric.buildService(NvpnVpnService.class, new Intent(VpnService.SERVICE_INTERFACE)
                .setClass(app, NvpnVpnService.class)).create().startCommand(0, 1);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("vpn_always_on", launch.getAction());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // MainActivity is then expected to pass the always-on launch on to Dart as
        // onVpnAlwaysOnAction.
        int before = dart.calls.size();
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        dart.awaitCall("onVpnAlwaysOnAction", before);
    }
}
