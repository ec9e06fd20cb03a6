/*
 * Defines a one-time background job that only sleeps ten seconds and then reports success.
 * scheduleBoot first cancels every WorkManager job of the app, including pending notifications and
 * delayed actions, then enqueues this job.
 */
package com.norvitix.free;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class BootWorker extends Worker {
    public BootWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static void scheduleBoot(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWork();
        workManager.enqueue(
                new OneTimeWorkRequest.Builder(BootWorker.class)
                        .build()
        );
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // An interruption ends the wait early, and the job still reports success.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
        }
        return ListenableWorker.Result.success();
    }
}
