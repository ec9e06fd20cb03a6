/*
 * Runs a singleton front end over the daldevex VPN service on a shared pool of five threads.
 * initService starts the service in the background, and connect, getConfig, getTranslations and
 * setXrayDelegate first wait for that start through awaitInit. Connecting happens in two stages:
 * setXrayDelegate wraps the caller's delegate and queues initVpnApi, which sets connected;
 * runConnectTask polls that flag, then connects with the protocols and options stored by
 * setConfig. Status from the wrapped delegate, the connect path and getStatus is turned into
 * StatusInfo and pushed to each registered StatusListener. The initialized, connecting and
 * connected flags order these steps, and most catch blocks report to the crash reporter and
 * swallow the exception.
 */
package aldefen.com.app.plugin.net_wrapper;

import android.os.SystemClock;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import daldevex.AndroidAppAuthInfo;
import daldevex.AndroidAppInfo;
import daldevex.AndroidConnStatus;
import daldevex.AndroidCryptApi;
import daldevex.AndroidIpPair;
import daldevex.AndroidMapIterator;
import daldevex.AndroidNvpnService;
import daldevex.AndroidPostFeedbackRequest;
import daldevex.AndroidPurchaseBrief;
import daldevex.AndroidServiceAccessConfig;
import daldevex.AndroidUserCreds;
import daldevex.AndroidUserToken;
import daldevex.AndroidVpnApi;
import daldevex.AndroidVpnConfig;
import daldevex.AndroidVpnConnMeta;
import daldevex.AndroidXrayClientDelegate;
import daldevex.Daldevex;
import daldevex.OutboundEndpoint;

import org.json.JSONException;
import org.json.JSONObject;

class NetWrapper extends VpnApiProxy {
    /**
     * Set only after startService's call to initService returns normally; awaitInit and disconnect
     * read it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * True while an initVpnApi task is queued or running. setXrayDelegate claims it with
     * compareAndSet, so only one such task is pending at a time, and initVpnApi clears it in
     * finally.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Set by initVpnApi once the VPN API accepted the delegate, and cleared by closeVpn.
     * runConnectTask waits on it; disconnect and getStatus branch on it.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    private final CrashReporter errorReporter = new CrashReporter();

    /**
     * Created by getInstance on first use, without synchronization.
     */
    private static NetWrapper instance;
    /**
     * Created once and kept across instances; openTunnel and disconnect stop and start it.
     */
    private static TunnelController tunnelController;
    /**
     * Cached VPN API, passed to resolveVpnApi on each use; closeVpn sets it back to null after a
     * successful close.
     */
    private static AndroidVpnApi vpnApi;
    /**
     * Built on the first setXrayDelegate call and reused afterwards, even when a different
     * delegate is passed later.
     */
    private static LoggingXrayDelegate xrayDelegate;
    /**
     * Both are replaced by setConfig; runConnectTask connects with the first protocol and uses
     * userConfig as the connect options.
     */
    private static List<String> protocols;
    private static Map<String, String> userConfig;

    /**
     * Copy-on-write, so notifyStatus and getStatus can iterate while listeners are added or
     * removed; the constructor clears it because it is static.
     */
    private static final CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    /**
     * Shared by all background work: crypt warm-up, service start, VPN init, connect, fetches,
     * tunnel opening and feedback, with at most five running at once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Handle of the latest startService task; awaitInit polls it, and initService cancels an
     * unfinished one before replacing it.
     */
    private Future<?> initFuture;

    /**
     * Rebuilt from the caller's args by initService, getConfig, getTranslations and postFeedback;
     * the constructor sets it empty.
     */
    private AndroidAppAuthInfo authInfo;
    private AndroidAppInfo appInfo;

    /**
     * Starts with empty auth and app info and fetches the crypt API once in the background; a
     * failure there is only reported and logged.
     */
    private NetWrapper() {
        statusListeners.clear();
        authInfo = buildAuthInfo(null);
        appInfo = buildAppInfo(null);
        if (tunnelController == null) {
            tunnelController = new TunnelController();
        }
        executor.execute(this::initCrypt);
    }

    // Waits up to 3 seconds for a pending service initialization to finish.
    private boolean awaitInit() {
        if (!initialized.get()) {
            // initService never ran, so nothing can become initialized.
            if (initFuture == null) {
                return false;
            }

            long timeoutMs = 3000;
            long startTime = System.currentTimeMillis();

            // Polls every 40 ms until the task is done or 3 s pass. The result comes from the
            // flag, so a task that finished while initService threw still yields false. Example: a
            // start taking 5 s makes this return false after about 3 s while the task keeps
            // running.
            while (!initFuture.isDone() && (System.currentTimeMillis() - startTime) < timeoutMs) {
                SystemClock.sleep(40);
            }
        }

        return initialized.get();
    }

    /**
     * The receipt is set only when its key is present; token, sku and paymentProvider are set from
     * the map even when missing.
     */
    private AndroidPurchaseBrief buildPurchaseBrief(Map<String, String> map) {
        AndroidPurchaseBrief result = new AndroidPurchaseBrief();
        result.setToken(map.get("token"));
        result.setSku(map.get("sku"));
        result.setPaymentProvider(map.get("paymentProvider"));
        if (map.containsKey("receipt")) {
            result.setReceipt(map.get("receipt"));
        }
        return result;
    }

    /**
     * Applies each entry through applyAuthInfoField. A bad entry, such as a value of the wrong
     * type, is reported and skipped so the rest still apply. Null args give an empty object.
     */
    private AndroidAppAuthInfo buildAuthInfo(Map<String, Object> args) {
        AndroidAppAuthInfo result = new AndroidAppAuthInfo();

        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                try {
                    applyAuthInfoField(entry.getKey(), entry.getValue(), result);
                } catch (Exception e) {
                    errorReporter.recordError(e);
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Same per-entry pattern as buildAuthInfo, through applyAppInfoField.
     */
    private AndroidAppInfo buildAppInfo(Map<String, Object> args) {
        AndroidAppInfo result = new AndroidAppInfo();

        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                try {
                    applyAppInfoField(entry.getKey(), entry.getValue(), result);
                } catch (Exception e) {
                    errorReporter.recordError(e);
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Uses the appInfo current at call time. Stars and comment default to empty strings when
     * absent; with null args neither is set.
     */
    private AndroidPostFeedbackRequest buildFeedbackRequest(Map<String, Object> args) {
        AndroidPostFeedbackRequest result = new AndroidPostFeedbackRequest();
        result.setAppInfo(appInfo);

        if (args != null) {
            result.setStars(args.containsKey("stars") ? (String) args.get("stars") : "");
            result.setComment(args.containsKey("comment") ? (String) args.get("comment") : "");
        }

        return result;
    }

    /**
     * args must be non-null, because buildUserCreds reads it directly. If converting apiResolvers
     * throws, the error is reported and resolvers stay unset without failing the config.
     */
    private AndroidServiceAccessConfig buildServiceAccessConfig(AndroidUserToken userToken, Map<String, Object> args) {
        AndroidServiceAccessConfig result = new AndroidServiceAccessConfig();
        result.setUserToken(userToken);
        result.setUserCreds(buildUserCreds(args));

        try {
            result.setApiResolvers(new StringArrayIterator((ArrayList<String>) args.get("apiResolvers")));
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * userCreds is a JSON string; for example {"userName":"a","credsType":"b"} yields creds with
     * those two fields and no attributes. Returns null when the key is absent. On a parse error it
     * returns null; on a later failure it returns the object as filled so far.
     */
    private AndroidUserCreds buildUserCreds(Map<String, Object> args) {
        AndroidUserCreds result = null;

        if (args.containsKey("userCreds")) {
            try {
                String json = (String) args.get("userCreds");
                JSONObject object = new JSONObject(json);
                result = new AndroidUserCreds();

                if (object.has("userName")) {
                    result.setUserName(object.getString("userName"));
                }

                if (object.has("credsType")) {
                    result.setCredsType(object.getString("credsType"));
                }

                if (object.has("attributes")) {
                    result.setAttributes(parseAttributes(object.getString("attributes")));
                }
            } catch (Exception e) {
                errorReporter.recordError(e);
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Used by encrypt and decrypt. Waits up to 30 s and returns "" on timeout, interruption or
     * task failure; a task still running is then cancelled with interruption.
     */
    private String awaitFuture(Future<String> f) {
        String result = "";

        try {
            long timeoutMs = 30000;
            result = f.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        }

        if (!f.isDone()) {
            f.cancel(true);
        }

        return result;
    }

    public static NetWrapper getInstance() {
        if (instance == null) {
            instance = new NetWrapper();
        }

        return instance;
    }

    private AndroidNvpnService getNvpnService() {
        return Daldevex.getNvpnServiceInstance();
    }

    /**
     * Runs on the pool after connect confirmed init. If not yet connected, it queues VPN init
     * unless one is in flight, then polls every 40 ms for up to 4 s.
     */
    private void runConnectTask() {
        if (!connected.get()) {
            if (!connecting.get()) {
                // Passes the stored wrapper; setXrayDelegate builds a new wrapper only when none
                // exists yet.
                setXrayDelegate(xrayDelegate);
            }

            long timeoutMs = 4000;
            long startTime = System.currentTimeMillis();

            while (!connected.get() && (System.currentTimeMillis() - startTime) < timeoutMs) {
                SystemClock.sleep(40);
            }
        }

        // Still not connected after the wait, so it reports disconnected instead of trying to
        // connect.
        if (!connected.get()) {
            notifyStatus(getDisconnectedStatus(), null);
            return;
        }

        try {
            AndroidVpnApi vpn = resolveVpnApi(getNvpnService(), vpnApi);

            // Falls back to the single protocol "tn_ws" when setConfig supplied none. It assumes
            // setConfig ran first; otherwise protocols is null and the connect fails.
            if (protocols.size() == 0) {
                protocols.add("tn_ws");
            }

            // Only the first configured protocol is used; the options are the string map from
            // setConfig.
            connect(vpn, new ConnectOptions(userConfig), protocols.get(0));
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
            // A failed connect leaves no one in "connecting".
            notifyStatus(getDisconnectedStatus(), null);
        }
    }

    /**
     * Input is Base64 text read as UTF-8. Any failure returns "", so callers can't tell an empty
     * plaintext from an error.
     */
    private String decryptText(String text) {
        try {
            AndroidCryptApi crypt = getCryptApi();
            byte[] decrypted = crypt.decryptFromBase64(text.getBytes(StandardCharsets.UTF_8));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
            return "";
        }
    }

    private String encryptText(String text) {
        try {
            AndroidCryptApi crypt = getCryptApi();
            byte[] encrypted = crypt.encryptToBase64(text.getBytes(StandardCharsets.UTF_8));
            return new String(encrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Runs on the pool for getConfig. An empty config is reported but still returned; an exception
     * is reported with the args and yields "".
     */
    private String fetchConfigText(Map args) {
        try {
            byte[] configBytes = getConfig(getAppApi(getNvpnService()), appInfo);
            String result = new String(configBytes, StandardCharsets.UTF_8);

            if (result.isEmpty()) {
                errorReporter.recordError(new Exception("config is empty, args: " + args));
            }

            return result;
        } catch (Exception e) {
            errorReporter.recordError(new Exception("args: " + args + ", e: " + e.getMessage()));
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same flow as fetchConfigText, for translations.
     */
    private String fetchTranslationsText(Map args) {
        try {
            byte[] bytes = getTranslations(getAppApi(getNvpnService()), appInfo);
            String result = new String(bytes, StandardCharsets.UTF_8);

            if (result.isEmpty()) {
                errorReporter.recordError(new Exception("translations are empty, args: " + args));
            }

            return result;
        } catch (Exception e) {
            errorReporter.recordError(new Exception("args: " + args + ", e: " + e.getMessage()));
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Background body of initService. It initializes the service, marks it initialized, fetches
     * config once and only then queues the optional status probe. If initService throws,
     * initialized stays false and neither the fetch nor the probe runs.
     */
    private void startService(AndroidServiceAccessConfig config, Map args, Runnable statusProbeTask) {
        try {
            initService(getNvpnService(), config, authInfo);
            initialized.set(true);
            // awaitInit passes at once here because the flag was just set; this also refreshes
            // authInfo and appInfo from args.
            getConfig(args);
            if (statusProbeTask != null) {
                executor.execute(statusProbeTask);
            }
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        }
    }

    /**
     * connected is set only if init returns normally, while connecting is cleared either way, so a
     * later setXrayDelegate can queue init again.
     */
    private void initVpnApi() {
        try {
            AndroidVpnApi vpn = resolveVpnApi(getNvpnService(), vpnApi);
            init(vpn, xrayDelegate);
            connected.set(true);
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        } finally {
            connecting.set(false);
        }
    }

    private void initCrypt() {
        try {
            getCryptApi();
        } catch (Exception e) {
            errorReporter.recordError(e);
            Log.e("NpvnWrapper", "getCrypt failed on instance creation");
        }
    }

    /**
     * Reads the SOCKS port from the VPN config, starts the tunnel on it, then tells the VPN API
     * the protected tunnel is open. If a step throws, the later steps are skipped.
     */
    private void openTunnelAsync(AndroidVpnApi vpn, BaseVpnService vpnService, boolean nvpnRunnerEnabled) {
        try {
            AndroidVpnConfig config = getVpnConfig(vpn);
            tunnelController.start(getSocksPort(config), vpnService, nvpnRunnerEnabled);
            vpn.protectedTunnelOpened();
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        }
    }

    private void sendFeedback(Map args) {
        try {
            postFeedback(getAppApi(getNvpnService()), buildFeedbackRequest(args));
        } catch (Exception e) {
            errorReporter.recordError(new Exception("args: " + args + ", e: " + e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * onStatusUpdated sees each status before the listeners do.
     */
    private void notifyStatus(AndroidConnStatus status, AndroidVpnConnMeta meta) {
        StatusListener.StatusInfo builtStatus = buildConnStatus(status, meta);
        onStatusUpdated(builtStatus);

        for (StatusListener listener : statusListeners) {
            listener.publishStatus(builtStatus);
        }
    }

    /**
     * Maps each purchase through buildPurchaseBrief in order; an empty list gives an empty array.
     */
    private PurchaseBriefArray buildPurchases(List<Map<String, String>> purchases) {
        List<AndroidPurchaseBrief> result = new ArrayList<>();

        for (int i = 0; i < purchases.size(); i++) {
            result.add(buildPurchaseBrief(purchases.get(i)));
        }

        return new PurchaseBriefArray(result);
    }

    /**
     * Turns a flat JSON object into a string map; for example {"a":"1"} gives a→"1". Null or empty
     * input gives an empty map. Malformed JSON is reported, and any keys read before the failure
     * are kept.
     */
    private AndroidMapIterator parseAttributes(String attrsString) {
        Map<String, String> attrs = new HashMap<>();

        if (attrsString != null && attrsString.length() > 0) {
            try {
                JSONObject obj = new JSONObject(attrsString);
                Iterator<String> keys = obj.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    attrs.put(key, obj.getString(key));
                }
            } catch (JSONException e) {
                errorReporter.recordError(e);
                e.printStackTrace();
            }
        }

        return new ConnectOptions(attrs);
    }

    private AndroidUserToken buildUserToken(Map<String, Object> args) {
        AndroidUserToken token = new AndroidUserToken();

        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                try {
                    applyUserTokenField(entry.getKey(), entry.getValue(), token);
                } catch (Exception e) {
                    errorReporter.recordError(new Exception("args: " + args + ", e: " + e.getMessage()));
                    e.printStackTrace();
                }
            }
        }

        return token;
    }

    /**
     * Null values and unknown keys are ignored. Each value is cast directly, so a value of the
     * wrong type throws ClassCastException, which buildUserToken reports.
     */
    private void applyUserTokenField(String key, Object value, AndroidUserToken token) {
        if (value == null) {
            return;
        }

        switch (key) {
            case "uid": {
                token.setUid((String) value);
                break;
            }
            case "did": {
                token.setDid((String) value);
                break;
            }
            case "app": {
                token.setApp((String) value);
                break;
            }
            case "attributes": {
                token.setAttributes(new ConnectOptions((HashMap) value));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only os, version and tags are used; other keys are ignored.
     */
    private void applyAuthInfoField(String key, Object value, AndroidAppAuthInfo out) {
        if (value == null) {
            return;
        }
        switch (key) {
            case "os": {
                out.setOs((String) value);
                return;
            }
            case "version": {
                out.setVersion((String) value);
                return;
            }
            case "tags": {
                out.setTags(new ConnectOptions((Map) value));
            }
        }
    }

    /**
     * installTimeUnixMs must be a boxed Long, so an Integer throws, and purchases must be a list
     * of string maps.
     */
    private void applyAppInfoField(String key, Object value, AndroidAppInfo out) {
        if (value == null) {
            return;
        }

        switch (key) {
            case "version":{
                out.setVersion((String) value);
                return;
            }
            case "app_lang": {
                out.setAppLang((String) value);
                return;
            }
            case "os": {
                out.setOs((String) value);
                return;
            }
            case "os_lang": {
                out.setOsLang((String) value);
                return;
            }
            case "device": {
                out.setDevice((String) value);
                return;
            }
            case "device_type": {
                out.setDeviceType((String) value);
                return;
            }
            case "installSource": {
                out.setInstallSource((String) value);
                return;
            }
            case "installTimeUnixMs": {
                out.setInstallTimeUnixMs((Long) value);
                return;
            }
            case "tags": {
                out.setTags(new ConnectOptions((Map) value));
                return;
            }
            case "purchases": {
                out.setPurchases(buildPurchases((List<Map<String, String>>) value));
            }
        }
    }

    /**
     * A null status becomes "error". The address prefers IPv6 and falls back to IPv4 when the IPv6
     * string is empty; without meta it is the fixed text "failed to get address".
     */
    private StatusListener.StatusInfo buildConnStatus(AndroidConnStatus status, AndroidVpnConnMeta connMeta) {
        String statusString = status != null ? getStatus(status) : "error";
        String address;

        if (connMeta != null) {
            OutboundEndpoint outbound = getOutbound(connMeta);
            AndroidIpPair ips = outbound.getAndroidIpPair();
            address = ips.getIpv6();

            if (address.isEmpty()) {
                address = ips.getIpv4();
            }
        } else {
            address = "failed to get address";
        }

        return new StatusListener.StatusInfo(statusString, address);
    }

    /**
     * A listener already present is not added again.
     */
    public void addStatusListener(StatusListener itemListener) {
        if (!statusListeners.contains(itemListener)) {
            statusListeners.add(itemListener);
        }
    }

    /**
     * The cached API and the connected flag are cleared only if close returns normally.
     */
    public void closeVpn() {
        try {
            AndroidVpnApi vpn = resolveVpnApi(getNvpnService(), vpnApi);
            close(vpn);
            vpnApi = null;
            connected.set(false);
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces both collections on each call, so null args clear earlier settings. "protocols" is
     * removed from the caller's map, and each remaining value must be a String. Example:
     * {"protocols":["a","b"],"x":"1"} stores protocols [a,b] and options {x:"1"}, and
     * runConnectTask connects with "a".
     */
    public void setConfig(Map<String, Object> args) {
        protocols = new ArrayList<>();
        userConfig = new HashMap<>();

        if (args == null) {
            return;
        }

        if (args.containsKey("protocols")) {
            protocols.addAll((List<String>) args.get("protocols"));
        }

        args.remove("protocols");

        for (String key : args.keySet()) {
            userConfig.put(key, (String) args.get(key));
        }
    }

    /**
     * Emits connecting at once, then waits up to 3 s for init on the calling thread; the connect
     * itself runs on the pool.
     */
    public void connect() {
        notifyStatus(getConnectingStatus(), null);

        if (!awaitInit()) {
            notifyStatus(getDisconnectedStatus(), null);
            return;
        }

        executor.execute(this::runConnectTask);
    }

    String decrypt(String text) {
        return awaitFuture(executor.submit(() -> decryptText(text)));
    }

    /**
     * Before init it only reports disconnected. After init it disconnects the VPN only when
     * connected, but it always stops the tunnel and signals the tunnel closed. The tunnel is
     * stopped again after the try, even when an earlier step threw.
     */
    public void disconnect() {
        if (!initialized.get()) {
            notifyStatus(getDisconnectedStatus(), null);
            return;
        }

        try {
            AndroidVpnApi vpn = resolveVpnApi(getNvpnService(), vpnApi);

            if (connected.get()) {
                disconnect(vpn);
            }

            tunnelController.stop();
            vpn.protectedTunnelClosed();
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        }

        tunnelController.stop();
    }

    String encrypt(String text) {
        return awaitFuture(executor.submit(() -> encryptText(text)));
    }

    /**
     * Overwrites auth and app info from args, then fetches config on the pool with a 2 s limit; on
     * timeout the task is cancelled and "" is returned.
     */
    String getConfig(Map<String, Object> args) {
        if (!awaitInit()) {
            return "";
        }

        authInfo = buildAuthInfo(args);
        appInfo = buildAppInfo(args);
        Future<String> actualWorkFuture = executor.submit(() -> fetchConfigText(args));

        String result = "";

        try {
            result = actualWorkFuture.get(2000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            errorReporter.recordError(new Exception("args: " + args + ", e: " + e.getMessage()));
            e.printStackTrace();
        }

        if (!actualWorkFuture.isDone()) {
            actualWorkFuture.cancel(true);
        }

        return result;
    }

    /**
     * Same flow and 2 s limit as getConfig, for translations.
     */
    String getTranslations(Map<String, Object> args) {
        if (!awaitInit()) {
            return "";
        }

        authInfo = buildAuthInfo(args);
        appInfo = buildAppInfo(args);
        Future<String> actualWorkFuture = executor.submit(() -> fetchTranslationsText(args));

        String result = "";

        try {
            result = actualWorkFuture.get(2000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            errorReporter.recordError(new Exception("args: " + args + ", e: " + e.getMessage()));
            e.printStackTrace();
        }

        if (!actualWorkFuture.isDone()) {
            actualWorkFuture.cancel(true);
        }

        return result;
    }

    /**
     * Cancels an unfinished earlier start and builds the access config on the calling thread; args
     * must be non-null here. startService then runs in the background, and its completion is seen
     * only through awaitInit.
     */
    void initService(Map<String, Object> args, Runnable statusProbeTask) {
        if (initFuture != null && !initFuture.isDone()) {
            initFuture.cancel(true);
        }

        AndroidServiceAccessConfig config = buildServiceAccessConfig(buildUserToken(args), args);
        authInfo = buildAuthInfo(args);
        appInfo = buildAppInfo(args);
        this.initFuture = executor.submit(() -> startService(config, args, statusProbeTask));
    }

    public void setXrayDelegate(AndroidXrayClientDelegate delegate) {
        if (xrayDelegate == null) {
            // Forwards each callback to the caller's delegate, and also publishes status changes
            // through notifyStatus.
            xrayDelegate = new LoggingXrayDelegate() {
                @Override
                public void onStatus(AndroidConnStatus status, AndroidVpnConnMeta connMeta) {
                    delegate.onStatus(status, connMeta);
                    notifyStatus(status, connMeta);
                }

                @Override
                public void onActiveEndpointSelect(AndroidVpnConnMeta oldData,
                                                   AndroidVpnConnMeta newData) {
                    delegate.onActiveEndpointSelect(oldData, newData);
                }

                @Override
                public boolean protect(long fd) {
                    return delegate.protect(fd);
                }
            };
        }

        // Queues initVpnApi only when init has finished and no other VPN init is pending;
        // otherwise the call has no further effect.
        if (awaitInit()) {
            if (!connecting.compareAndSet(false, true)) {
                return;
            }
        } else {
            return;
        }

        executor.execute(this::initVpnApi);
    }

    /**
     * With shouldClose, the current tunnel is stopped and closure is signalled synchronously
     * before the new tunnel opens on the pool. Exceptions here are only printed, not reported.
     */
    public void openTunnel(boolean nvpnRunnerEnabled, boolean shouldClose, BaseVpnService vpnService) {
        try {
            AndroidVpnApi vpn = resolveVpnApi(getNvpnService(), vpnApi);
            if (shouldClose) {
                tunnelController.stop();
                vpn.protectedTunnelClosed();
            }
            executor.execute(() -> openTunnelAsync(vpn, vpnService, nvpnRunnerEnabled));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes auth and app info, then posts the feedback asynchronously.
     */
    void postFeedback(Map<String, Object> args) {
        authInfo = buildAuthInfo(args);
        appInfo = buildAppInfo(args);
        executor.execute(() -> sendFeedback(args));
    }

    public void removeStatusListener(StatusListener itemListener) {
        statusListeners.remove(itemListener);
    }

    /**
     * Queries the VPN only when connected. If the status query throws, status stays null and the
     * result reads "error". The status goes to each listener but, unlike notifyStatus, not to
     * onStatusUpdated.
     */
    public StatusListener.StatusInfo getStatus() {
        AndroidVpnConnMeta connMeta = null;
        AndroidConnStatus status = null;

        try {
            if (connected.get()) {
                AndroidVpnApi vpn = resolveVpnApi(getNvpnService(), vpnApi);
                status = getVpnStatus(vpn);
                connMeta = getActiveEndpoint(vpn);
            } else {
                status = getDisconnectedStatus();
            }
        } catch (Exception e) {
            errorReporter.recordError(e);
            e.printStackTrace();
        }

        StatusListener.StatusInfo builtStatus = buildConnStatus(status, connMeta);

        for (StatusListener listener : statusListeners) {
            listener.publishStatus(builtStatus);
        }

        return builtStatus;
    }
}
