/*
 * Opens and maintains the SQLite database behind ImageDatabase at schema version 2 and hands out
 * one shared ImageDaoImpl. createOpenHelper wires a RoomOpenHelper delegate, which creates, drops
 * and checks the ImageData table, into the configured SQLite helper factory. onOpen then records
 * the opened database and starts the invalidation tracker that watches ImageData. getImageDao
 * builds the DAO lazily, and at most once.
 */
package com.norvonex.ultrahdwallpaper.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class ImageDatabase_Impl extends ImageDatabase {
  /**
   * volatile lets the unlocked read in getImageDao see a fully built DAO once another thread has
   * published it.
   */
  private volatile ImageDao _imageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the AUTOINCREMENT primary key, while link and favourite are nullable, matching the
        // null handling in ImageDaoImpl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `link` TEXT, `favourite` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b387c1f3ba628be0d54f3eee7bd74957\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped. createAllTables rebuilds it and rewrites the identity
        // row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `ImageData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks can be null, so it is checked before looping; each callback is notified in
        // list order.
        if (ImageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ImageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ImageDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before internalInitInvalidationTracker(_db) and the callbacks run, so they see the opened
        // instance.
        ImageDatabase_Impl.this.mDatabase = _db;
        ImageDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ImageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ImageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ImageDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected shape is id INTEGER NOT NULL at primary-key position 1, with link TEXT and
        // favourite INTEGER both nullable and outside the key, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsImageData = new HashMap<String, TableInfo.Column>(3);
        _columnsImageData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsImageData.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsImageData.put("favourite", new TableInfo.Column("favourite", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageData = new TableInfo("ImageData", _columnsImageData, _foreignKeysImageData, _indicesImageData);
        final TableInfo _existingImageData = TableInfo.read(_db, "ImageData");
        // After a migration, the table read from disk must equal that shape exactly, or opening
        // fails with an IllegalStateException that lists the expected and found tables.
        if (! _infoImageData.equals(_existingImageData)) {
          throw new IllegalStateException("Migration didn't properly handle ImageData(com.norvonex.ultrahdwallpaper.Database.ImageData).\n"
                  + " Expected:\n" + _infoImageData + "\n"
                  + " Found:\n" + _existingImageData);
        }
      }
    }, "b387c1f3ba628be0d54f3eee7bd74957", "01e37d9e6442ae39dd821b93aed4451e");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "ImageData");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread. The delete below runs synchronously inside a transaction,
    // so a failure leaves the rows in place.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImageData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ImageDao getImageDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_imageDao != null) {
      return _imageDao;
    } else {
      synchronized(this) {
        if(_imageDao == null) {
          _imageDao = new ImageDaoImpl(this);
        }
        return _imageDao;
      }
    }
  }
}
