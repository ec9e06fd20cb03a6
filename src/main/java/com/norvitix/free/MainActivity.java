/*
 * Shows the Flutter UI on the engine owned by App and turns each launching intent into an event
 * for Dart. The possible events are a launcher start, the "vpn_always_on" action, the referrer
 * query parameter of a browsable VIEW link, or a notification tap. onPostCreate handles the first
 * intent only on a fresh start, and onNewIntent handles later ones.
 */
package com.norvitix.free;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {

    private void handleIntent(Intent intent) {
        // Skips intents replayed from the recent-apps list, so old events aren't reported again.
        if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        Application application = getApplication();
        if (!(application instanceof App)) {
            return;
        }
        String action = intent.getAction();
        // Checks the branches in order and fires only the first match; for example, a link without
        // a referrer parameter sends null.
        if (Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            ((App) application).onLauncherAction();
        } else if ("vpn_always_on".equals(action)) {
            ((App) application).onVpnAlwaysOnAction();
        } else if (Intent.ACTION_VIEW.equals(action) && intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {
            Uri uri = intent.getData();
            ((App) application).onSessionReferrer(uri != null ? uri.getQueryParameter("referrer") : null);
        } else if (intent.hasExtra("notification_id")) {
            int notificationId = intent.getIntExtra("notification_id", -1);
            if (notificationId != -1) {
                ((App) application).notifyNotificationAction(notificationId, "click");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A non-null state means the activity was recreated, such as after rotation, and the
        // original intent was already handled.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // Reusing App's engine keeps the UI on the same Dart instance that background events
        // reach.
        if (getApplication() instanceof App)
            return ((App) getApplication()).getFlutterEngine();
        return super.provideFlutterEngine(context);
    }

}
