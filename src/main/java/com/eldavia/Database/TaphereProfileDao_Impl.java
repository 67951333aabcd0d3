/*
 * Implements the profile DAO for the taphere_profile table on one RoomDatabase. The constructor
 * prepares four reusable statements: insert, delete by id, update by id, and delete all. Each
 * write method runs one of them inside a transaction on the calling thread. Reads map each cursor
 * row onto a TaphereProfileModel by column name. The two LiveData reads run their query on the
 * database query executor and run it again whenever the invalidation tracker reports a change to
 * taphere_profile, while getAllTaphereProfile2 queries once and returns a plain list.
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
public final class TaphereProfileDao_Impl implements TaphereProfileDao {
  // Every statement and query here runs against this database, which also supplies the
  // transactions, the query executor and the invalidation tracker used below.
  public final RoomDatabase __db;

  // Binds all seven columns of a model; insert(args) runs the statement once for each element of
  // the array.
  public final EntityInsertionAdapter __insertionAdapterOfTaphereProfileModel;

  // Binds only the primary key, so a model deletes the stored row with the same id whatever its
  // other fields hold.
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaphereProfileModel;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfTaphereProfileModel;

  // Shared statement that clears the table; it has to be acquired and then released around each
  // use, as deleteAllTaphereProfile does.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllTaphereProfile;

  public TaphereProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaphereProfileModel = new EntityInsertionAdapter<TaphereProfileModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new row id: a fresh model still
        // holding the default id 0 becomes a new row, while a model with id 5 passes 5 through,
        // and OR REPLACE deletes any existing row 5 before inserting this one.
        return "INSERT OR REPLACE INTO `taphere_profile`(`id`,`name`,`instaUsername`,`description`,`dp`,`taphereUrl`,`theme`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereProfileModel value) {
        // Parameter positions must match the column list above: id is 1, then name through theme
        // are 2 to 7; a null string field is bound as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getInstaUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInstaUsername());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getDp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDp());
        }
        if (value.getTaphereUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaphereUrl());
        }
        if (value.getTheme() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTheme());
        }
      }
    };
    this.__deletionAdapterOfTaphereProfileModel = new EntityDeletionOrUpdateAdapter<TaphereProfileModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `taphere_profile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereProfileModel value) {
        // A model whose id matches no row deletes nothing and does not throw.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTaphereProfileModel = new EntityDeletionOrUpdateAdapter<TaphereProfileModel>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, in SET and in WHERE, and both come from getId, so this path
        // rewrites a row's other columns but never moves it to a different key; a model with no
        // matching row changes nothing.
        return "UPDATE OR REPLACE `taphere_profile` SET `id` = ?,`name` = ?,`instaUsername` = ?,`description` = ?,`dp` = ?,`taphereUrl` = ?,`theme` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaphereProfileModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getInstaUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInstaUsername());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getDp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDp());
        }
        if (value.getTaphereUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaphereUrl());
        }
        if (value.getTheme() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTheme());
        }
        // Position 8 is the WHERE id and must stay last, after the seven SET values.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllTaphereProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No parameters and no WHERE clause, so one acquired statement can run again without
        // rebinding.
        final String _query = "DELETE FROM taphere_profile";
        return _query;
      }
    };
  }

  @Override
  public void insertTaphereProfile(final TaphereProfileModel... args) {
    // All elements of args share one transaction: if any bind or execute throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written.
    // An empty args array commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaphereProfileModel.insert(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTaphereProfile(final TaphereProfileModel... args) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once for each element, all inside this transaction.
      __deletionAdapterOfTaphereProfileModel.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaphereProfileModel... args) {
    __db.beginTransaction();
    try {
      // Each model is updated in turn; a failure on any one rolls back the updates made before it.
      __updateAdapterOfTaphereProfileModel.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTaphereProfile() {
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it goes back to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTaphereProfile.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTaphereProfile.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TaphereProfileModel>> getAllTaphereProfile() {
    final String _sql = "SELECT * FROM taphere_profile";
    // The query object is acquired once and reused by every recompute; it is released only in
    // finalize, when this ComputableLiveData is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TaphereProfileModel>>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public List<TaphereProfileModel> compute() {
        // The observer is created on the first compute, which runs on the query executor, and kept
        // in a field so later recomputes do not register it again. It is added as a weak observer,
        // so the tracker alone does not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("taphere_profile") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to taphere_profile marks the value stale; ComputableLiveData then runs
              // compute again and posts the fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so the order that SELECT * returns does not matter; a
          // missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfInstaUsername = _cursor.getColumnIndexOrThrow("instaUsername");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDp = _cursor.getColumnIndexOrThrow("dp");
          final int _cursorIndexOfTaphereUrl = _cursor.getColumnIndexOrThrow("taphereUrl");
          final int _cursorIndexOfTheme = _cursor.getColumnIndexOrThrow("theme");
          // Sized to the row count, so an empty table yields an empty list rather than null.
          final List<TaphereProfileModel> _result = new ArrayList<TaphereProfileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaphereProfileModel _item;
            _item = new TaphereProfileModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            // getString gives null for an SQL NULL column, so a field stored as NULL by the insert
            // comes back as null.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpInstaUsername;
            _tmpInstaUsername = _cursor.getString(_cursorIndexOfInstaUsername);
            _item.setInstaUsername(_tmpInstaUsername);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpDp;
            _tmpDp = _cursor.getString(_cursorIndexOfDp);
            _item.setDp(_tmpDp);
            final String _tmpTaphereUrl;
            _tmpTaphereUrl = _cursor.getString(_cursorIndexOfTaphereUrl);
            _item.setTaphereUrl(_tmpTaphereUrl);
            final String _tmpTheme;
            _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
            _item.setTheme(_tmpTheme);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the shared query object to RoomSQLiteQuery's pool once this LiveData source is
        // finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<TaphereProfileModel> getAllTaphereProfile2() {
    final String _sql = "SELECT * FROM taphere_profile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfInstaUsername = _cursor.getColumnIndexOrThrow("instaUsername");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDp = _cursor.getColumnIndexOrThrow("dp");
      final int _cursorIndexOfTaphereUrl = _cursor.getColumnIndexOrThrow("taphereUrl");
      final int _cursorIndexOfTheme = _cursor.getColumnIndexOrThrow("theme");
      final List<TaphereProfileModel> _result = new ArrayList<TaphereProfileModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaphereProfileModel _item;
        _item = new TaphereProfileModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpInstaUsername;
        _tmpInstaUsername = _cursor.getString(_cursorIndexOfInstaUsername);
        _item.setInstaUsername(_tmpInstaUsername);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDp;
        _tmpDp = _cursor.getString(_cursorIndexOfDp);
        _item.setDp(_tmpDp);
        final String _tmpTaphereUrl;
        _tmpTaphereUrl = _cursor.getString(_cursorIndexOfTaphereUrl);
        _item.setTaphereUrl(_tmpTaphereUrl);
        final String _tmpTheme;
        _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
        _item.setTheme(_tmpTheme);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes and inside finally, so the query object is returned even
      // when mapping a row throws.
      _statement.release();
    }
  }

  @Override
  public LiveData<TaphereProfileModel> getTaphereProfileById(final int id) {
    final String _sql = "SELECT * FROM taphere_profile WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, before the LiveData is built, so every recompute looks up the
    // same id.
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<TaphereProfileModel>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public TaphereProfileModel compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("taphere_profile") {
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
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfInstaUsername = _cursor.getColumnIndexOrThrow("instaUsername");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDp = _cursor.getColumnIndexOrThrow("dp");
          final int _cursorIndexOfTaphereUrl = _cursor.getColumnIndexOrThrow("taphereUrl");
          final int _cursorIndexOfTheme = _cursor.getColumnIndexOrThrow("theme");
          final TaphereProfileModel _result;
          // Only the first row is read, and with id as the primary key at most one row can match.
          // When no row matches, for example after that profile is deleted, the emitted value is
          // null, so observers must handle null.
          if(_cursor.moveToFirst()) {
            _result = new TaphereProfileModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpInstaUsername;
            _tmpInstaUsername = _cursor.getString(_cursorIndexOfInstaUsername);
            _result.setInstaUsername(_tmpInstaUsername);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpDp;
            _tmpDp = _cursor.getString(_cursorIndexOfDp);
            _result.setDp(_tmpDp);
            final String _tmpTaphereUrl;
            _tmpTaphereUrl = _cursor.getString(_cursorIndexOfTaphereUrl);
            _result.setTaphereUrl(_tmpTaphereUrl);
            final String _tmpTheme;
            _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
            _result.setTheme(_tmpTheme);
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
