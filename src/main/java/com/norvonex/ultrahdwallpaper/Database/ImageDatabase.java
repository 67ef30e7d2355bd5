/*
 * Room database type that exposes the one image DAO accessor.
 */
package com.norvonex.ultrahdwallpaper.Database;

import androidx.room.RoomDatabase;

public abstract class ImageDatabase extends RoomDatabase {
    public abstract ImageDao getImageDao();
}
