/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): its start, and a switch for tests to make loads fail. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static int failingLoads;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        answer(() -> listener.onInitializationComplete(null));
    }

    /** Makes the next [count] loads fail: a test's own call. */
    public static void failNextLoads(int count) {
        failingLoads = count;
    }

    /** Whether the load now asked for fails. */
    static synchronized boolean nextLoadFails() {
        if (failingLoads > 0) {
            failingLoads--;
            return true;
        }
        return false;
    }

    /** Ads answer on the main looper, after the call that asked returns. */
    static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers a load: the ad, or a failure when a test asked for one. */
    static void load(Runnable loaded, AdLoadFailure failed) {
        boolean fails = nextLoadFails();
        answer(() -> {
            if (fails) {
                failed.onFailed(new LoadAdError(3, "No fill"));
            } else {
                loaded.run();
            }
        });
    }

    public interface AdLoadFailure {
        void onFailed(LoadAdError error);
    }
}
