// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidAppInfo for Robolectric.
package gocore;

import daldevex.AndroidAppInfo;
import daldevex.AndroidMapIterator;
import daldevex.AndroidPurchaseBriefIterator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidAppInfo.class)
public class ShadowAndroidAppInfo extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected String getVersion() {
        return get("Version");
    }

    @Implementation
    protected void setVersion(String v) {
        set("Version", v);
    }

    @Implementation
    protected String getAppLang() {
        return get("AppLang");
    }

    @Implementation
    protected void setAppLang(String v) {
        set("AppLang", v);
    }

    @Implementation
    protected String getOs() {
        return get("Os");
    }

    @Implementation
    protected void setOs(String v) {
        set("Os", v);
    }

    @Implementation
    protected String getOsLang() {
        return get("OsLang");
    }

    @Implementation
    protected void setOsLang(String v) {
        set("OsLang", v);
    }

    @Implementation
    protected String getDevice() {
        return get("Device");
    }

    @Implementation
    protected void setDevice(String v) {
        set("Device", v);
    }

    @Implementation
    protected String getDeviceType() {
        return get("DeviceType");
    }

    @Implementation
    protected void setDeviceType(String v) {
        set("DeviceType", v);
    }

    @Implementation
    protected String getInstallSource() {
        return get("InstallSource");
    }

    @Implementation
    protected void setInstallSource(String v) {
        set("InstallSource", v);
    }

    @Implementation
    protected long getInstallTimeUnixMs() {
        return getLong("InstallTimeUnixMs");
    }

    @Implementation
    protected void setInstallTimeUnixMs(long v) {
        set("InstallTimeUnixMs", v);
    }

    @Implementation
    protected AndroidMapIterator getTags() {
        return get("Tags");
    }

    @Implementation
    protected void setTags(AndroidMapIterator v) {
        set("Tags", v);
    }

    @Implementation
    protected AndroidPurchaseBriefIterator getPurchases() {
        return get("Purchases");
    }

    @Implementation
    protected void setPurchases(AndroidPurchaseBriefIterator v) {
        set("Purchases", v);
    }
}
