package com.norvonex.ultrahdwallpaper.Database;

import c.o.f_2;

/**
 * The DAO accessor is implemented by ImageDatabase_Impl.
 */
public abstract class ImageDatabase extends f_2 {
    public abstract ImageDao imageDao();
}
