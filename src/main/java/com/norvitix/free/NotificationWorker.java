/*
 * Shows a notification after a delay. scheduleNotificationWork packs id, title and text into input
 * data and tags the request "ShowNotification_" plus the id. doWork reads the values back and
 * calls App.showLocalNotification on the main thread. cancelNotificationWork removes pending
 * requests by that tag.
 */
package com.norvitix.free;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public final class NotificationWorker extends Worker {
    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static void cancelNotificationWork(Context context, Integer id) {
        WorkManager.getInstance(context).cancelAllWorkByTag(
                "ShowNotification_" + id
        );
    }

    private void showNotification(Integer id, String title, String text) {
        ((App) getApplicationContext()).showLocalNotification(id, title, text);
    }

    static void scheduleNotificationWork(
            Context context,
            Integer id,
            String title,
            String text,
            Long delayMs
    ) {
        // id must be non-null because putInt unboxes it; the text is stored under the key
        // "content".
        Data data = new Data.Builder()
                .putInt("id", id)
                .putString("title", title)
                .putString("content", text)
                .build();
        WorkRequest showNotificationWork = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .addTag("ShowNotification_" + id)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.SECONDS)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build();
        // Earlier work with the same tag is not cancelled here, so scheduling the same id twice
        // leaves both pending, and each run replaces the shown notification with that id.
        WorkManager.getInstance(context).enqueue(showNotificationWork);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A missing id reads as 0.
        final int id = getInputData().getInt("id", 0);
        final String title = getInputData().getString("title");
        final String text = getInputData().getString("content");
        // The App call is posted to the main looper, and success is reported as soon as it is
        // posted.
        new Handler(Looper.getMainLooper()).post(() -> showNotification(id, title, text));
        return ListenableWorker.Result.success();
    }
}
