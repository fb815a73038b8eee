/*
 * Base service that creates its dependency component lazily and injects the DownloadService
 * subclass once in onCreate, before the platform onCreate runs.
 */
package com.jalveza.app.videodownloader.downloader.rxdownload;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_DownloadService extends Service implements GeneratedComponentManager<Object> {
    public final Object componentManagerLock = new Object();
    /**
     * volatile lets the double-checked locking in generatedComponent see a fully built manager
     * without taking the lock.
     */
    public volatile ServiceComponentManager componentManager = null;
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        // injected keeps a second onCreate call from injecting twice; the cast below assumes this
        // object is a DownloadService.
        if (!this.injected) {
            this.injected = true;
            ((DownloadService_GeneratedInjector) generatedComponent()).injectDownloadService((DownloadService) this);
        }
        super.onCreate();
    }
}
