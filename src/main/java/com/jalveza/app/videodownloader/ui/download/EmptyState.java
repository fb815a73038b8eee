package com.jalveza.app.videodownloader.ui.download;

public final class EmptyState
   extends DownloadState {
   /**
    * Holds no state, so one shared instance serves every use.
    */
   public static final EmptyState INSTANCE = new EmptyState();
}
