/*
 * Runs the image queries and writes against the ImageData table through Room. The two adapters
 * built in the constructor hold the insert and update SQL and bind an ImageData's fields to it,
 * and insert and update wrap each call in a transaction. The three read methods share one pattern:
 * acquire a pooled statement, run the query, map each cursor row into a new ImageData, and release
 * the cursor and statement in finally. The favourite column holds 1, 0 or NULL for true, false or
 * null.
 */
package com.norvonex.ultrahdwallpaper.Database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ImageDaoImpl implements ImageDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ImageData> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<ImageData> updateAdapter;

    public ImageDaoImpl(final RoomDatabase database) {
        // Both adapters are built once here and reused for every write; each takes the database so
        // it can compile its statement against it.
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ImageData>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT key. An ImageData left at its default id 0 is therefore inserted
                // as a new row. A nonzero id is stored as given, and the insert aborts with a
                // constraint error if that key already exists.
                return "INSERT OR ABORT INTO `ImageData`(`id`,`link`,`favourite`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ImageData value) {
                stmt.bindLong(1, value.getId());
                if (value.getLink() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLink());
                }

                final Integer _tmp;
                // The nullable Boolean maps to 1 for true, 0 for false and SQL NULL for null.
                _tmp = value.getFavourite() == null ? null : (value.getFavourite() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ImageData>(database) {
            @Override
            public String createQuery() {
                // Parameter 4 repeats the id in the WHERE clause, so the row with that id has all
                // three columns rewritten while its id stays the same.
                return "UPDATE OR ABORT `ImageData` SET `id` = ?,`link` = ?,`favourite` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ImageData value) {
                stmt.bindLong(1, value.getId());
                if (value.getLink() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLink());
                }

                final Integer _tmp;
                _tmp = value.getFavourite() == null ? null : (value.getFavourite() ? 1 : 0);

                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }

                stmt.bindLong(4, value.getId());
            }
        };
    }

    @Override
    public List<ImageData> getRandomImages() {
        // Returns at most 20 rows in a new random order on each call; a table with fewer rows
        // returns all of them.
        final String _sql = "SELECT * FROM ImageData ORDER BY RANDOM() LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a named
            // column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfFavourite = _cursor.getColumnIndexOrThrow("favourite");
            // The count only presizes the list; an empty table gives an empty list, never null.
            final List<ImageData> _result = new ArrayList<ImageData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageData _item;
                _item = new ImageData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                _item.setLink(_tmpLink);
                final Boolean _tmpFavourite;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFavourite)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfFavourite);
                }
                // This reverses the bind mapping: NULL stays null and any nonzero integer reads as
                // true.
                _tmpFavourite = _tmp == null ? null : (_tmp != 0);
                _item.setFavourite(_tmpFavourite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImageData> getAllImages() {
        // Sorts by id descending, so for auto-assigned keys the most recently inserted row comes
        // first.
        final String _sql = "SELECT * FROM ImageData ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfFavourite = _cursor.getColumnIndexOrThrow("favourite");
            final List<ImageData> _result = new ArrayList<ImageData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageData _item;
                _item = new ImageData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                _item.setLink(_tmpLink);
                final Boolean _tmpFavourite;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFavourite)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfFavourite);
                }
                _tmpFavourite = _tmp == null ? null : (_tmp != 0);
                _item.setFavourite(_tmpFavourite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final ImageData imageData) {
        // setTransactionSuccessful() runs only if the write did not throw. endTransaction() runs in every case, so a failed insert is
        // not committed.
        database.beginTransaction();
        try {
            insertionAdapter.insert(imageData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final ImageData imageData) {
        // Same pattern as insert: setTransactionSuccessful() runs only after a successful update.
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, and that count is discarded, so updating
            // an id that has no row passes without error.
            updateAdapter.handle(imageData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<ImageData> getByFavourite(final Boolean favourite) {
        // The column is compared against 1 or 0. A null argument binds NULL, and because = NULL is
        // never true in SQL, the result is an empty list rather than the rows with no favourite
        // value.
        final String _sql = "SELECT * FROM ImageData WHERE favourite= ? ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Placeholders are numbered from 1, matching the single ? in the query.
        int _argIndex = 1;
        final Integer _tmp;
        _tmp = favourite == null ? null : (favourite ? 1 : 0);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfFavourite = _cursor.getColumnIndexOrThrow("favourite");
            final List<ImageData> _result = new ArrayList<ImageData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageData _item;
                _item = new ImageData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                _item.setLink(_tmpLink);
                final Boolean _tmpFavourite;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFavourite)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfFavourite);
                }
                _tmpFavourite = _tmp_1 == null ? null : (_tmp_1 != 0);
                _item.setFavourite(_tmpFavourite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
