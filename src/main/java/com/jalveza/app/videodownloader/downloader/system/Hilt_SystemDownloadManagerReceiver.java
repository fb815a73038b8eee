/*
 * Injects dependencies into a SystemDownloadManagerReceiver the first time onReceive runs. It
 * takes the component from the application, and later broadcasts skip injection entirely.
 */
package com.jalveza.app.videodownloader.downloader.system;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.Contexts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_SystemDownloadManagerReceiver extends BroadcastReceiver {
    public volatile boolean injected = false;
    public final Object injectedLock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Double-checked locking: the volatile flag gives a lock-free fast path, and the lock
        // ensures concurrent first broadcasts inject only once.
        if (!this.injected) {
            synchronized (this.injectedLock) {
                if (!this.injected) {
                    // The application context is used because the receiver's own context may be a
                    // wrapper rather than the Application.
                    Application application = Contexts.getApplication(context.getApplicationContext());
                    if (application instanceof GeneratedComponentManager) {
                        ((SystemDownloadManagerReceiver_GeneratedInjector) ((GeneratedComponentManager) application).generatedComponent()).injectSystemDownloadManagerReceiver((SystemDownloadManagerReceiver) this);
                        this.injected = true;
                    } else {
                        // Fails fast instead of continuing with an uninjected receiver when the
                        // application exposes no component.
                        throw new IllegalArgumentException("Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: " + application.getClass());
                    }
                }
            }
        }
    }
}
