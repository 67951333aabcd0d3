/*
 * Implements TaphereLinkDao over one RoomDatabase. The constructor builds one reusable statement
 * source per write, and each write method runs its statement inside its own transaction. Nullable
 * model values are bound as SQL NULL, column by column in table order. getAllTaphereLinks reads
 * every row into new TaphereLinksModel objects at call time. getTaphereLinksById instead returns
 * LiveData that reruns its query on a background executor after the taphere_links table is
 * reported changed.
 */
package com.eldavia.Database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class TaphereLinkDao_Impl implements TaphereLinkDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfTaphereLinksModel;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaphereLinksModel;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfTaphereLinksModel;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllTaphereLinks;

  public TaphereLinkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds six values in the column order of the INSERT: id, title, description, link, image,
    // order. The id is an Integer and may be null, which binds NULL; order gets no null check.
    this.__insertionAdapterOfTaphereLinksModel = new EntityInsertionAdapter<TaphereLinksModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `taphere_links`(`id`,`title`,`description`,`link`,`image`,`order`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereLinksModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        stmt.bindLong(6, value.getOrder());
      }
    };
    // Deletes by id only, so the model's other fields are not compared. A null id binds NULL, and
    // `id = NULL` matches no row in SQL, so such a model deletes nothing.
    this.__deletionAdapterOfTaphereLinksModel = new EntityDeletionOrUpdateAdapter<TaphereLinksModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `taphere_links` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereLinksModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Binds the same id into slot 1 and slot 7, so the row is found by its id and keeps it. Title
    // through order, in slots 2 to 6, overwrite the stored values, nulls included. A null id
    // matches no row, so nothing is updated.
    this.__updateAdapterOfTaphereLinksModel = new EntityDeletionOrUpdateAdapter<TaphereLinksModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `taphere_links` SET `id` = ?,`title` = ?,`description` = ?,`link` = ?,`image` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereLinksModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        stmt.bindLong(6, value.getOrder());
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
    // One compiled DELETE shared across calls: acquire hands out the statement and release returns
    // it for reuse.
    this.__preparedStmtOfDeleteAllTaphereLinks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM taphere_links";
        return _query;
      }
    };
  }

  @Override
  public void insertTaphereLinks(TaphereLinksModel... modelArray) {
    __db.beginTransaction();
    try {
      // insert runs the statement once per model, all inside this transaction, so either every row
      // is written or, if one fails, none is.
      __insertionAdapterOfTaphereLinksModel.insert(modelArray);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTaphereLink(TaphereLinksModel... modelArray) {
    __db.beginTransaction();
    try {
      // Runs the delete once per model; a model whose id is not in the table is passed over
      // without error.
      __deletionAdapterOfTaphereLinksModel.handleMultiple(modelArray);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTaphereLinks() {
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTaphereLinks.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; on an empty table it deletes nothing and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTaphereLinks.release(_stmt);
    }
  }

  @Override
  public void update(TaphereLinksModel... login) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTaphereLinksModel.handleMultiple(login);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TaphereLinksModel> getAllTaphereLinks() {
    // Has no ORDER BY, so rows come back in whatever order SQLite returns them; TaphereLinksDao
    // offers reads ordered by id, highest first.
    final String _sql = "SELECT * FROM taphere_links";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final List<TaphereLinksModel> _result = new ArrayList<TaphereLinksModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaphereLinksModel _item;
        _item = new TaphereLinksModel();
        final Integer _tmpId;
        // The id column is checked for NULL so that the model gets a null Integer rather than a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<TaphereLinksModel> getTaphereLinksById(int id) {
    final String _sql = "SELECT * FROM taphere_links WHERE id = ?";
    // Bound once here and kept for the LiveData's whole life, so every recompute reruns the same
    // query with the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // compute runs on the database's query executor, off the caller's thread, and the LiveData
    // publishes each result it returns.
    return new ComputableLiveData<TaphereLinksModel>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public TaphereLinksModel compute() {
        // The observer is created on the first compute and registered only once. The tracker holds
        // it weakly, so this object's field keeps it alive. When taphere_links changes, invalidate
        // schedules a fresh compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("taphere_links") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final TaphereLinksModel _result;
          // Only the first row is used; when no row has the id, the LiveData gets null.
          if(_cursor.moveToFirst()) {
            _result = new TaphereLinksModel();
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _result.setLink(_tmpLink);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _result.setOrder(_tmpOrder);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each compute, but the statement stays open for the next
          // one.
          _cursor.close();
        }
      }

      // Releases the bound query once this object is garbage collected, since the query is reused
      // across computes.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
