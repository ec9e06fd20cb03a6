/*
 * Handles any broadcast it receives, without checking its action, by calling App.onBootCompleted
 * when the application object is an App.
 */
package com.norvitix.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getApplicationContext() instanceof App)
            ((App) context.getApplicationContext()).onBootCompleted();

    }
}
