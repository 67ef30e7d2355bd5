/*
 * Declares the reads and writes on stored images that ImageDaoImpl carries out with SQL.
 */
package com.norvonex.ultrahdwallpaper.Database;

import java.util.List;

public interface ImageDao {
    List<ImageData> getRandomImages();

    List<ImageData> getAllImages();

    void insert(ImageData imageData);

    void update(ImageData imageData);

    List<ImageData> getByFavourite(Boolean favourite);
}
