/*
 * Abstract Room database; its generated subclass supplies the video and download DAOs.
 */
package com.jalveza.app.videodownloader.data.database;

import androidx.room.RoomDatabase;

public abstract class TubeDatabase extends RoomDatabase {

    public abstract VideoDao videoDao();

    public abstract DownloadDao downloadDao();

}
