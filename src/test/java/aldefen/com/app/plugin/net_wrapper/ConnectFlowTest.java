/*
 * Walks the VPN lifecycle through the net_wrapper channel against the shared core from
 * NvpnService. initClient must start the service with a WARM_UP action and connectVPN with a START
 * action. Robolectric runs neither start, so each test builds the service from that intent itself.
 * Status reports are read, in the order they came, from the calls Dart received, and are waited
 * for by polling. Each test first grants the VPN permission, so no prepare activity is shown.
 */
package aldefen.com.app.plugin.net_wrapper;

import static aldefen.com.app.plugin.net_wrapper.NetWrapperPluginTest.map;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import daldevex.AndroidAppAuthInfo;
import daldevex.AndroidServiceAccessConfig;
import gocore.NvpnService;
import gocore.VpnApi;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import support.Dart;

/** initClient, connectVPN, disconnectVPN: each test initialises the core itself. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {
    private static final String CH = "net_wrapper";
    /**
     * Service intent actions are this prefix followed by WARM_UP or START.
     */
    private static final String ACTION = "com.example.nvpn_android_example.vpn.NvpnVpnService.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same VpnApi object the plugin drives, so the tests read its tunnel state and
     * active endpoint directly.
     */
    private final VpnApi vpn = NvpnService.instance().vpnApi();
    private Dart dart;

    @Before
    public void startDartWithVpnPermission() {
        // A null prepare result makes VpnService.prepare return null, which Android treats as the
        // permission already given.
        ShadowVpnService.setPrepareResult(null);
        dart = Dart.ofApp();
    }

    private Intent nextStartedService() {
        // A one-slot array lets the polling lambda hand back the intent it found; the wait ends
        // once any service start is queued.
        Intent[] next = new Intent[1];
        Dart.await(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        return next[0];
    }

    private static JSONObject json(Object text) {
        try {
            return new JSONObject((String) text);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Statuses Dart got after its first {@code after} calls, once one of them is this status. */
    private List<JSONObject> awaitStatus(String status, int after) {
        List<JSONObject> statuses = new ArrayList<>();
        Dart.await(() -> {
            // The list is rebuilt on each poll, so a status is never counted twice across retries.
            statuses.clear();
            for (MethodCall call : dart.calls.subList(after, dart.calls.size())) {
                if (call.method.equals("onStatusUpdated")) statuses.add(json(call.arguments));
            }
            return statuses.stream().anyMatch(s -> status.equals(s.optString("status")));
        });
        return statuses;
    }

    /** initClient, then connectVPN, running the started service as Android would. */
    private NvpnVpnService connect(Map<String, Object> options) {
        assertNull(dart.call(CH, "initClient", map("uid", "u-1", "apiResolvers", new ArrayList<>(List.of("r1")))));
        // initClient alone queues the WARM_UP start, before connectVPN is sent.
        assertEquals(ACTION + "WARM_UP", nextStartedService().getAction());
        assertNull(dart.call(CH, "connectVPN", options));
        Intent start = nextStartedService();
        assertEquals(ACTION + "START", start.getAction());
        // create followed by startCommand mirrors how Android brings up a started service; this is
        // the step that hands the START intent to NvpnVpnService.
        NvpnVpnService service = Robolectric.buildService(NvpnVpnService.class, start).create().startCommand(0, 1).get();
        awaitStatus("connected", 0);
        // The tunnel opens in the background on the core's SOCKS port; Robolectric makes no interface.
        Dart.await(() -> vpn.isTunnelOpen() && ShadowLog.getLogsForTag("TunnelController").stream()
                .anyMatch(log -> log.msg.endsWith("nothing forwarded to SOCKS 127.0.0.1:" + VpnApi.SOCKS_PORT)));
        return service;
    }

    @Test
    public void initClientInitialisesTheCoreWithTheArgsThenWarmsUpTheVpn() throws Exception {
        // Each kind of arg is sent once, so the assertions below can check that each one landed in
        // the core's access config or auth info.
        dart.send(CH, "initClient", map("uid", "u-1", "app", "free", "attributes", map("plan", "basic"),
                "os", "android", "tags", map("ab", "b"), "app_lang", "de",
                "apiResolvers", new ArrayList<>(List.of("https://r1.example")), "userCreds", "{\"userName\":\"ann\"}"));
        Intent warmUp = nextStartedService();
        assertEquals(ACTION + "WARM_UP", warmUp.getAction());
        assertEquals(NvpnVpnService.class.getName(), warmUp.getComponent().getClassName());

        AndroidServiceAccessConfig access = NvpnService.instance().getAccessConfig();
        assertEquals("u-1", access.getUserToken().getUid());
        assertEquals("basic", access.getUserToken().getAttributes().get("plan"));
        assertEquals("https://r1.example", access.getApiResolvers().get(0));
        assertEquals("ann", access.getUserCreds().getUserName());
        AndroidAppAuthInfo auth = NvpnService.instance().getAuthInfo();
        assertEquals("android", auth.getOs());
        assertEquals("b", auth.getTags().get("ab"));
    }

    @Test
    public void connectVpnGoesForegroundAndReportsConnectingThenConnected() {
        NvpnVpnService service = connect(map("protocols", new ArrayList<>(List.of("tn_ws")), "server", "auto"));
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        List<JSONObject> statuses = awaitStatus("connected", 0);
        // The first status Dart receives is connecting, and the last one in the list is connected
        // with the loopback endpoint address.
        assertEquals("connecting", statuses.get(0).optString("status"));
        JSONObject last = statuses.get(statuses.size() - 1);
        assertEquals("connected 127.0.0.1", last.optString("status") + " " + last.optString("connectedIp"));
        assertEquals("tn_ws", vpn.activeEndpoint().getClientConfigName());
    }

    @Test
    public void disconnectVpnReportsDisconnectedAndStopsTheService() {
        NvpnVpnService service = connect(map("protocols", new ArrayList<>(List.of("tn_ws"))));
        // Counting the calls first makes awaitStatus skip the statuses from the connect above, so
        // only a disconnected status sent after disconnectVPN counts.
        int before = dart.calls.size();
        assertNull(dart.call(CH, "disconnectVPN", null));
        awaitStatus("disconnected", before);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(vpn.isTunnelOpen());
    }

    @Test
    public void connectThatTheCoreRefusesEndsDisconnected() {
        dart.call(CH, "initClient", map("uid", "u-1"));
        nextStartedService();
        // The core refuses an empty protocol name, so the status goes from connecting to
        // disconnected. connect() can't be used here, because it waits for connected.
        dart.call(CH, "connectVPN", map("protocols", new ArrayList<>(List.of(""))));
        Robolectric.buildService(NvpnVpnService.class, nextStartedService()).create().startCommand(0, 1);
        assertEquals("connecting", awaitStatus("disconnected", 0).get(0).optString("status"));
    }

    @Test
    public void connectWithoutProtocolsUsesTnWs() {
        // With no protocols key, the options fall back to tn_ws.
        connect(map("server", "auto"));
        assertEquals("tn_ws", vpn.activeEndpoint().getClientConfigName());
    }

    @Test
    public void statusShowsTheIpv6OfTheEndpointOverItsIpv4() {
        connect(map("protocols", new ArrayList<>(List.of("tn_ws"))));
        assertEquals("127.0.0.1", json(dart.call(CH, "getVpnStatus", null)).optString("connectedIp"));
        // Setting an IPv6 address on the active endpoint's outbound address pair is enough for
        // getVpnStatus to report it in place of 127.0.0.1.
        vpn.activeEndpoint().getOutbound().getAndroidIpPair().setIpv6("fd12:3456::1");
        JSONObject status = json(dart.call(CH, "getVpnStatus", null));
        assertEquals("connected", status.optString("status"));
        assertEquals("fd12:3456::1", status.optString("connectedIp"));
    }
}
