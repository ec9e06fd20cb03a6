/*
 * Runs a named action after a delay. scheduleDelayWork stores the name as input data and tags the
 * request "DelayAction_" plus the name; doWork then hands the name to App.onRunDelayAction on the
 * main thread. The tag is the only link between scheduling and cancelling, so both cancelDelayWork
 * and rescheduling remove pending work by it.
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

public final class DelayActionWorker extends Worker {
    public DelayActionWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static void cancelDelayWork(Context context, String name) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag("DelayAction_" + name);
    }

    private void runDelayAction(String name) {
        ((App) getApplicationContext()).onRunDelayAction(name);
    }

    static void scheduleDelayWork(
            Context context,
            String name,
            Long delayMs
    ) {
        Data data = new Data.Builder()
                .putString("name", name)
                .build();
        String workName = "DelayAction_" + name;
        WorkRequest delayWork = new OneTimeWorkRequest.Builder(DelayActionWorker.class)
                .addTag(workName)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.SECONDS)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build();
        WorkManager workManager = WorkManager.getInstance(context);
        // Cancelling by tag first keeps one pending run per name; for example, scheduling "sync"
        // twice leaves only the later request.
        workManager.cancelAllWorkByTag(workName);
        workManager.enqueue(delayWork);
    }

    @Override
    public ListenableWorker.Result doWork() {
        final String name = getInputData().getString("name");
        // The App call is posted to the main looper instead of running on the worker thread, and
        // success is reported once it is posted, not once Dart handles it.
        new Handler(Looper.getMainLooper()).post(() -> runDelayAction(name));
        return ListenableWorker.Result.success();
    }
}
