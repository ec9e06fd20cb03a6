/*
 * Entry point for the package's native library. Its static initializer first initializes go.Seq
 * and then calls _init. The handle classes call touch from their own static blocks, so this setup
 * runs before their first native call. Three public static natives return the service and crypt
 * API objects and pass debug parameters. The private nested proxies each back one interface with a
 * reference number: every method forwards to native code, and incRefnum adds a reference before
 * the handle crosses back.
 */
package daldevex;

/**
 * Abstract with a private constructor, so it can be neither instantiated nor subclassed outside
 * this file.
 */
public abstract class Daldevex {
    private Daldevex() {} // uninstantiable

    /**
     * The body is empty; the call matters only because invoking a static method forces class
     * initialization, so the first call runs the static block below and later calls do nothing.
     */
    public static void touch() {}
    
    public static native daldevex.AndroidNvpnService getNvpnServiceInstance();
    
    /**
     * Parameters are passed as an AndroidMapIterator, an interface offering keys, get and len,
     * rather than as a Java Map.
     */
    public static native void setDebugParams(daldevex.AndroidMapIterator params);
    
    public static native daldevex.AndroidCryptApi getCryptApiInstance();
    
    private static native void _init();
    
    static {
        // go.Seq is initialized first so its own static setup is finished before _init makes this
        // package's first native call.
        go.Seq.touch();
        _init();
    }
    
    /**
     * Backs AndroidNvpnService with a reference number; appApi and vpnApi return further handles,
     * init takes access and auth configuration, and update takes only access configuration.
     */
    private static final class proxyAndroidNvpnService implements go.Seq.Proxy, AndroidNvpnService {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        /**
         * Registers this proxy with go.Seq under refnum at construction, as every proxy in this
         * class does.
         */
        proxyAndroidNvpnService(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native void close();
        @Override public native daldevex.AndroidAppApi appApi();
        @Override public native daldevex.AndroidVpnApi vpnApi();
        @Override public native void init(daldevex.AndroidServiceAccessConfig accessConfig, daldevex.AndroidAppAuthInfo authInfo);
        @Override public native void update(daldevex.AndroidServiceAccessConfig accessConfig);
    }
    private static final class proxyAndroidAppApi implements go.Seq.Proxy, AndroidAppApi {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyAndroidAppApi(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native void close();
        @Override public native byte[] config(daldevex.AndroidAppInfo appInfo);
        @Override public native byte[] getTranslations(daldevex.AndroidAppInfo appInfo);
        @Override public native void postFeedback(daldevex.AndroidPostFeedbackRequest request);
        @Override public native void verifyPurchases(daldevex.AndroidAppInfo appInfo);
    }
    private static final class proxyAndroidVpnApi implements go.Seq.Proxy, AndroidVpnApi {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyAndroidVpnApi(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native daldevex.AndroidBuildInfo buildInfo();
        /**
         * Passes the delegate whose callbacks report start, stop, status and endpoint changes and
         * protect sockets.
         */
        @Override public native void init(daldevex.AndroidXrayClientDelegate delegate);
        @Override public native void switchIp();
        @Override public native void close();
        /**
         * connect takes its parameters as an AndroidMapIterator plus a configuration name;
         * disconnect, switchIp and close take no arguments.
         */
        @Override public native void connect(daldevex.AndroidMapIterator params, String configName);
        @Override public native void disconnect();
        @Override public native daldevex.AndroidVpnConnMeta activeEndpoint();
        @Override public native daldevex.AndroidVpnConfig vpnConfig();
        @Override public native daldevex.AndroidConnStats stats();
        @Override public native daldevex.AndroidConnStatus vpnStatus();
        @Override public native void setNetworkAvailable(boolean available);
        @Override public native void protectedTunnelOpened();
        @Override public native void protectedTunnelClosed();
    }
    /**
     * The delegate and VpnSocketProtectSet interfaces also have proxies, so an implementation held
     * natively can be used from Java through the same interface.
     */
    private static final class proxyAndroidXrayClientDelegate implements go.Seq.Proxy, AndroidXrayClientDelegate {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyAndroidXrayClientDelegate(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native boolean isNetworkAvailable();
        @Override public native void onActiveEndpointSelect(daldevex.AndroidVpnConnMeta oldEndpoint, daldevex.AndroidVpnConnMeta newEndpoint);
        @Override public native void onStarted(long value);
        @Override public native void onStatus(daldevex.AndroidConnStatus status, daldevex.AndroidVpnConnMeta meta);
        @Override public native void onStopped();
        @Override public native boolean protect(long fd);
    }
    private static final class proxyVpnSocketProtectSet implements go.Seq.Proxy, VpnSocketProtectSet {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyVpnSocketProtectSet(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native boolean protect(long fd);
    }
    private static final class proxyAndroidCryptApi implements go.Seq.Proxy, AndroidCryptApi {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyAndroidCryptApi(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native byte[] encrypt(byte[] data);
        @Override public native byte[] decrypt(byte[] data);
        @Override public native byte[] encryptToBase64(byte[] data);
        @Override public native byte[] decryptFromBase64(byte[] data);
    }
    /**
     * Exposes a map as keys plus lookup: keys returns an AndroidSliceIterator whose indexes run
     * from 0 to len()-1, and each key string can be passed to get(String).
     */
    private static final class proxyAndroidMapIterator implements go.Seq.Proxy, AndroidMapIterator {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyAndroidMapIterator(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native daldevex.AndroidSliceIterator keys();
        @Override public native String get(String key);
        @Override public native int len();
    }
    private static final class proxyAndroidSliceIterator implements go.Seq.Proxy, AndroidSliceIterator {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyAndroidSliceIterator(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native String get(int index);
        @Override public native int len();
    }
    /**
     * Same indexed shape as AndroidSliceIterator, but get returns AndroidPurchaseBrief handles;
     * for a len of 3 the indexes are 0, 1 and 2.
     */
    private static final class proxyAndroidPurchaseBriefIterator implements go.Seq.Proxy, AndroidPurchaseBriefIterator {
        private final int refnum;
    
        @Override
        public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
        }
    
        proxyAndroidPurchaseBriefIterator(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
    
        @Override public native daldevex.AndroidPurchaseBrief get(int index);
        @Override public native int len();
    }
}
