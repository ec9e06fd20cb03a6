package com.google.firebase.perf.metrics;

import android.util.Log;

/**
 * Stand-in for the Firebase reporting service: a trace measures the time between start and stop
 * and logs it instead of sending it anywhere.
 */
public class Trace {
    private final String name;
    private long startNanos;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        Log.i("FirebasePerf", "trace " + name + " stopped after " + (System.nanoTime() - startNanos) / 1_000_000 + " ms");
    }
}
