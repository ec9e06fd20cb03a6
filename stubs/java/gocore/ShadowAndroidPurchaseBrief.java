// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidPurchaseBrief for Robolectric.
package gocore;

import daldevex.AndroidPurchaseBrief;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidPurchaseBrief.class)
public class ShadowAndroidPurchaseBrief extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected String getToken() {
        return get("Token");
    }

    @Implementation
    protected void setToken(String v) {
        set("Token", v);
    }

    @Implementation
    protected String getPaymentProvider() {
        return get("PaymentProvider");
    }

    @Implementation
    protected void setPaymentProvider(String v) {
        set("PaymentProvider", v);
    }

    @Implementation
    protected String getSku() {
        return get("Sku");
    }

    @Implementation
    protected void setSku(String v) {
        set("Sku", v);
    }

    @Implementation
    protected String getReceipt() {
        return get("Receipt");
    }

    @Implementation
    protected void setReceipt(String v) {
        set("Receipt", v);
    }
}
