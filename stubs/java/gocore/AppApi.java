// Stand-in for the app's Go VPN core: its app API. The real core fetches config and translations
// from remote servers; this one builds its JSON answers from the app info it is given.
package gocore;

import java.nio.charset.StandardCharsets;

import daldevex.AndroidAppApi;
import daldevex.AndroidAppInfo;
import daldevex.AndroidMapIterator;
import daldevex.AndroidPostFeedbackRequest;
import daldevex.AndroidPurchaseBrief;
import daldevex.AndroidPurchaseBriefIterator;
import daldevex.AndroidSliceIterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers are UTF-8 JSON objects whose keys are the ones the plugin's callers use for app info.
 * Unset text fields are left out.
 */
public final class AppApi implements AndroidAppApi {
    private volatile AndroidPostFeedbackRequest lastFeedbackRequest;

    AppApi() {
    }

    /**
     * The app info as a JSON object: version, app_lang, os, os_lang, device, device_type,
     * installSource, installTimeUnixMs (when set), tags and purchases (when set).
     */
    @Override
    public byte[] config(AndroidAppInfo appInfo) {
        requireAppInfo(appInfo);
        try {
            JSONObject config = new JSONObject();
            config.put("version", appInfo.getVersion());
            config.put("app_lang", appInfo.getAppLang());
            config.put("os", appInfo.getOs());
            config.put("os_lang", appInfo.getOsLang());
            config.put("device", appInfo.getDevice());
            config.put("device_type", appInfo.getDeviceType());
            config.put("installSource", appInfo.getInstallSource());
            if (appInfo.getInstallTimeUnixMs() != 0) {
                config.put("installTimeUnixMs", appInfo.getInstallTimeUnixMs());
            }
            if (appInfo.getTags() != null) {
                config.put("tags", toJson(appInfo.getTags()));
            }
            if (appInfo.getPurchases() != null) {
                config.put("purchases", toJson(appInfo.getPurchases()));
            }
            return utf8(config);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read app info: " + e.getMessage(), e);
        }
    }

    /**
     * The language to translate into: app_lang, or os_lang when the app has none. Both source
     * fields are echoed next to it.
     */
    @Override
    public byte[] getTranslations(AndroidAppInfo appInfo) {
        requireAppInfo(appInfo);
        try {
            String appLang = appInfo.getAppLang();
            JSONObject translations = new JSONObject();
            translations.put("lang", appLang == null || appLang.isEmpty() ? appInfo.getOsLang() : appLang);
            translations.put("app_lang", appLang);
            translations.put("os_lang", appInfo.getOsLang());
            return utf8(translations);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read app info: " + e.getMessage(), e);
        }
    }

    @Override
    public void postFeedback(AndroidPostFeedbackRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("feedback request is null");
        }
        lastFeedbackRequest = request;
    }

    @Override
    public void verifyPurchases(AndroidAppInfo appInfo) {
    }

    @Override
    public void close() {
    }

    /**
     * The request given to the last postFeedback, or null before the first.
     */
    public AndroidPostFeedbackRequest getLastFeedbackRequest() {
        return lastFeedbackRequest;
    }

    private static void requireAppInfo(AndroidAppInfo appInfo) {
        if (appInfo == null) {
            throw new IllegalArgumentException("app info is null");
        }
    }

    private static byte[] utf8(JSONObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject toJson(AndroidMapIterator map) throws Exception {
        JSONObject result = new JSONObject();
        AndroidSliceIterator keys = map.keys();
        for (int i = 0; keys != null && i < keys.len(); i++) {
            String key = keys.get(i);
            result.put(key, map.get(key));
        }
        return result;
    }

    private static JSONArray toJson(AndroidPurchaseBriefIterator purchases) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = 0; i < purchases.len(); i++) {
            AndroidPurchaseBrief purchase = purchases.get(i);
            JSONObject item = new JSONObject();
            item.put("token", purchase.getToken());
            item.put("sku", purchase.getSku());
            item.put("paymentProvider", purchase.getPaymentProvider());
            item.put("receipt", purchase.getReceipt());
            result.put(item);
        }
        return result;
    }
}
