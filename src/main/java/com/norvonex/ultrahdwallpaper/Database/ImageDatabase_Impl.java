package com.norvonex.ultrahdwallpaper.Database;

import c.o.h;

import java.util.HashMap;
import java.util.HashSet;

public final class ImageDatabase_Impl extends ImageDatabase {
  private volatile ImageDao _imageDao;

  @Override
  protected c.p.a.c_2 e(c.o.a config) {
    // Schema version 2. The open callback creates, drops and validates the ImageData table.
    final h _openCallback = new h(config, new h.a(2) {
      @Override
      public void a(c.p.a.b_2 _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `link` TEXT, `favourite` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash equals the first hash passed to this callback. Changing the table
        // definition means changing both together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b387c1f3ba628be0d54f3eee7bd74957\")");
      }

      @Override
      public void b(c.p.a.b_2 _db) {
        // Only ImageData is dropped. room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `ImageData`");
      }

      @Override
      protected void c(c.p.a.b_2 _db) {
        if (ImageDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ImageDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ImageDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.p.a.b_2 _db) {
        // The database is stored before l(_db) and the callbacks run, so they see the opened
        // instance.
        ImageDatabase_Impl.this.a_4 = _db;
        ImageDatabase_Impl.this.l(_db);
        if (ImageDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ImageDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ImageDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(c.p.a.b_2 _db) {
        final HashMap<String, c.o.l.a.a_2> _columnsImageData = new HashMap<String, c.o.l.a.a_2>(3);
        _columnsImageData.put("id", new c.o.l.a.a_2("id", "INTEGER", true, 1));
        _columnsImageData.put("link", new c.o.l.a.a_2("link", "TEXT", false, 0));
        _columnsImageData.put("favourite", new c.o.l.a.a_2("favourite", "INTEGER", false, 0));
        final HashSet<c.o.l.a.b_2> _foreignKeysImageData = new HashSet<c.o.l.a.b_2>(0);
        final HashSet<c.o.l.a.d_2> _indicesImageData = new HashSet<c.o.l.a.d_2>(0);
        final c.o.l.a _infoImageData = new c.o.l.a("ImageData", _columnsImageData, _foreignKeysImageData, _indicesImageData);
        final c.o.l.a _existingImageData = c.o.l.a.a(_db, "ImageData");
        // Compares column names, types, NOT NULL flags and primary-key positions with the table on
        // disk. Any mismatch throws, and the message shows both layouts.
        if (! _infoImageData.equals(_existingImageData)) {
          throw new IllegalStateException("Migration didn't properly handle ImageData(com.norvonex.ultrahdwallpaper.Database.ImageData).\n"
                  + " Expected:\n" + _infoImageData + "\n"
                  + " Found:\n" + _existingImageData);
        }
      }
    }, "b387c1f3ba628be0d54f3eee7bd74957", "01e37d9e6442ae39dd821b93aed4451e");
    final c.p.a.c_2.b_2.a _sqliteConfigBuilder = c.p.a.c_2.b_2.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final c.p.a.c_2 _helper = config.a.a(_sqliteConfigBuilder.a());
    return _helper;
  }

  @Override
  protected c.o.d_2 d() {
    return new c.o.d_2(this, "ImageData");
  }

  @Override
  public ImageDao imageDao() {
    // Double-checked locking. The volatile field ensures that only one ImageDaoImpl is created per
    // database, and that other threads see it fully built.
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
