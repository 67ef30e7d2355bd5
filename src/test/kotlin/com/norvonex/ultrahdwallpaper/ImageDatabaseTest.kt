/*
 * Exercises ImageDao on the real "image-db" file: inserts, favourite queries, updates, random
 * picks and a duplicate key. It then shows that opening a file whose ImageData table has another
 * schema fails Room's check.
 */
package com.norvonex.ultrahdwallpaper

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import com.norvonex.ultrahdwallpaper.Database.ImageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ImageDatabaseTest : HostTest() {
    @Test
    fun insertsQueriesAndUpdatesRows() {
        val dao = imageDao()
        repeat(25) { i -> dao.insert(ImageData().apply { link = "l$i"; favourite = i == 3 }) }
        val all = dao.getAllImages()
        // Ids come out 1 to 25 in insert order, and getAllImages returns them highest first. So
        // the row with i == 3 has id 4, and all.last() has id 1.
        assertEquals((25 downTo 1).toList(), all.map { it.id })
        assertEquals(listOf(4), dao.getByFavourite(true).map { it.id })
        assertEquals(24, dao.getByFavourite(false).size)

        dao.update(all.last().apply { favourite = true; link = "new" })
        assertEquals(listOf(4, 1), dao.getByFavourite(true).map { it.id })
        assertEquals("new", dao.getAllImages().last().link)

        val random = dao.getRandomImages()
        // Only the number of distinct ids is checked: twenty.
        assertEquals(20, random.map { it.id }.toSet().size)

        // Inserting an existing id must throw and leave the original row, "l4", unchanged.
        assertThrows(SQLiteConstraintException::class.java) { dao.insert(ImageData().apply { id = 5; link = "again" }) }
        assertEquals(25, dao.getAllImages().size)
        assertEquals("l4", dao.getAllImages().first { it.id == 5 }.link)
    }

    @Test
    fun openRefusesATableOfAnotherSchema() {
        val file = app.getDatabasePath("image-db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `ImageData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `link` TEXT)")
            it.version = 2
        }
        val error = assertThrows(IllegalStateException::class.java) { imageDao().getAllImages() }
        assertTrue(error.message!!.startsWith("Migration didn't properly handle ImageData"))
    }
}
