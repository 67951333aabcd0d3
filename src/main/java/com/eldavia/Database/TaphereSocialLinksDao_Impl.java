/*
 * Implements the social-link DAO on taphere_sociallinks with one RoomDatabase, over three columns:
 * id, site and link. The constructor prepares insert, delete-by-id, update-by-id and delete-all
 * statements, which the write methods run inside transactions on the calling thread. Reads map
 * rows to TaphereSocialLinksModel by column name. The LiveData reads compute on the query executor
 * and recompute when the invalidation tracker reports a change to the table, while
 * getAllTaphereSocialLinks2 returns a one-time list.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaphereSocialLinksDao_Impl implements TaphereSocialLinksDao {
  // Supplies the transactions, the query executor and the invalidation tracker that every method
  // here uses.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfTaphereSocialLinksModel;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaphereSocialLinksModel;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfTaphereSocialLinksModel;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllTaphereSocialLinks;

  public TaphereSocialLinksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaphereSocialLinksModel = new EntityInsertionAdapter<TaphereSocialLinksModel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite assigns a new id; any other id, such
        // as 3, replaces the existing row 3 through OR REPLACE.
        return "INSERT OR REPLACE INTO `taphere_sociallinks`(`id`,`site`,`link`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereSocialLinksModel value) {
        // Positions follow the column list: id 1, site 2, link 3; a null site or link is stored as
        // SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getSite() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSite());
        }
        if (value.getLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLink());
        }
      }
    };
    this.__deletionAdapterOfTaphereSocialLinksModel = new EntityDeletionOrUpdateAdapter<TaphereSocialLinksModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `taphere_sociallinks` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereSocialLinksModel value) {
        // Only the id is bound, so an id with no stored row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTaphereSocialLinksModel = new EntityDeletionOrUpdateAdapter<TaphereSocialLinksModel>(__db) {
      @Override
      public String createQuery() {
        // The id is bound at position 1 for SET and at position 4 for WHERE, both from getId, so
        // an update never changes a row's key.
        return "UPDATE OR REPLACE `taphere_sociallinks` SET `id` = ?,`site` = ?,`link` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereSocialLinksModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getSite() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSite());
        }
        if (value.getLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLink());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllTaphereSocialLinks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no parameters, so the shared statement can be reused without rebinding.
        final String _query = "DELETE FROM taphere_sociallinks";
        return _query;
      }
    };
  }

  @Override
  public void insertTaphereSocialLinks(final TaphereSocialLinksModel... args) {
    // Every element goes through one transaction; an exception skips setTransactionSuccessful, and
    // endTransaction then rolls back all of them.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaphereSocialLinksModel.insert(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTaphereSocialLinks(final TaphereSocialLinksModel... args) {
    __db.beginTransaction();
    try {
      // Deletes each element in turn inside the surrounding transaction.
      __deletionAdapterOfTaphereSocialLinksModel.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaphereSocialLinksModel... args) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTaphereSocialLinksModel.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTaphereSocialLinks() {
    // Released in finally after endTransaction, so the shared statement is returned even if the
    // delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTaphereSocialLinks.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTaphereSocialLinks.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TaphereSocialLinksModel>> getAllTaphereSocialLinks() {
    final String _sql = "SELECT * FROM taphere_sociallinks";
    // Acquired once and reused by every recompute until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TaphereSocialLinksModel>>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public List<TaphereSocialLinksModel> compute() {
        // Registered on the first compute only; the weak reference means the tracker alone does
        // not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("taphere_sociallinks") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A write to taphere_sociallinks makes ComputableLiveData run compute again and post
              // the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // A missing column name throws IllegalArgumentException; the column order does not
          // matter.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          // An empty table gives an empty list, not null.
          final List<TaphereSocialLinksModel> _result = new ArrayList<TaphereSocialLinksModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaphereSocialLinksModel _item;
            _item = new TaphereSocialLinksModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSite;
            // An SQL NULL site or link comes back as a null string.
            _tmpSite = _cursor.getString(_cursorIndexOfSite);
            _item.setSite(_tmpSite);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _item.setLink(_tmpLink);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Hands the query object back to RoomSQLiteQuery's pool when this object is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<TaphereSocialLinksModel> getAllTaphereSocialLinks2() {
    final String _sql = "SELECT * FROM taphere_sociallinks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final List<TaphereSocialLinksModel> _result = new ArrayList<TaphereSocialLinksModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaphereSocialLinksModel _item;
        _item = new TaphereSocialLinksModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSite;
        _tmpSite = _cursor.getString(_cursorIndexOfSite);
        _item.setSite(_tmpSite);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs even when a row fails to map, so the query object is always returned.
      _statement.release();
    }
  }

  @Override
  public LiveData<TaphereSocialLinksModel> getTaphereSocialLinksById(final int id) {
    final String _sql = "SELECT * FROM taphere_sociallinks WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before the LiveData exists, so each recompute looks up the same id.
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<TaphereSocialLinksModel>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public TaphereSocialLinksModel compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("taphere_sociallinks") {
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
          final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          final TaphereSocialLinksModel _result;
          // Reads only the first row; with no match, such as after that link is deleted, observers
          // receive null.
          if(_cursor.moveToFirst()) {
            _result = new TaphereSocialLinksModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpSite;
            _tmpSite = _cursor.getString(_cursorIndexOfSite);
            _result.setSite(_tmpSite);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _result.setLink(_tmpLink);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
