/*
 * Holds one ImageData row. @Keep stops code shrinking from removing or renaming the class, and
 * favourite is a Boolean so it can also be null.
 */
package com.norvonex.ultrahdwallpaper.Database;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ImageData implements Serializable {
    /**
     * An id of 0 makes the insert let the database assign the key.
     */
    public int id = 0;

    public String link;

    public Boolean favourite;

    public Boolean getFavourite() {
        return favourite;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
