/*
 * Saves the first non-empty "referrer" extra into preferences under "installReferrer" and passes
 * it to Dart through App.onReferrer. Once a value is stored, later broadcasts are ignored.
 * App.getInstallReferrer reads the same key.
 */
package com.norvitix.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(context.getApplicationContext() instanceof App)) {
            return;
        }
        App app = (App) context.getApplicationContext();
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        SharedPreferences sp = app.getPreferences();
        // Only the first value is ever kept, and Dart is told only when it is stored.
        if (!sp.contains("installReferrer")) {
            sp.edit().putString("installReferrer", referrer).apply();
            app.onReferrer(referrer);
        }
    }
}
