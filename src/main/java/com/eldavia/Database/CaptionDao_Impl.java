/*
 * Implements the CaptionDao interface with Room for the caption_table table, which has an id
 * column and a caption column. Writes go through the prepared insert, update and delete adapters
 * and the shared delete-all statement built in the constructor, and each write runs inside its own
 * database transaction. The two reads return LiveData whose compute step runs the query on the
 * database's query executor. Each read registers a weak invalidation observer on caption_table on
 * its first run, so any later write to that table makes the list be queried and delivered again.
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

import com.eldavia.Util.CaptionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})

public final class CaptionDao_Impl implements CaptionDao {
    // The database every statement and transaction here runs against; the query executor and
    // invalidation tracker used by the LiveData reads also come from it.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter __insertionAdapterOfCaptionModel;

    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfCaptionModel;

    public final EntityDeletionOrUpdateAdapter __updateAdapterOfCaptionModel;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CaptionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Binds each model's id and caption to the two placeholders in column order; the id is
        // bound unchanged, so a model with id 0 is written with key 0 rather than being given a
        // new one.
        this.__insertionAdapterOfCaptionModel = new EntityInsertionAdapter<CaptionModel>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `caption_table`(`id`,`caption`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, CaptionModel value) {
                stmt.bindLong(1, value.getId());
                // bindString does not take null, so a missing caption is stored as SQL NULL and
                // comes back as null in the read methods.
                if (value.getCaption() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCaption());
                }
            }
        };
        this.__deletionAdapterOfCaptionModel = new EntityDeletionOrUpdateAdapter<CaptionModel>(__db) {
            public String createQuery() {
                return "DELETE FROM `caption_table` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, CaptionModel value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // The id is bound twice, at 1 and 3, so SET id writes back the value the WHERE clause
        // matched and the row keeps its key while its caption is overwritten.
        this.__updateAdapterOfCaptionModel = new EntityDeletionOrUpdateAdapter<CaptionModel>(__db) {
            public String createQuery() {
                return "UPDATE OR REPLACE `caption_table` SET `id` = ?,`caption` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, CaptionModel value) {
                stmt.bindLong(1, value.getId());
                if (value.getCaption() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCaption());
                }
                stmt.bindLong(3, value.getId());
            }
        };
        // Compiled once and handed out by acquire and release, so repeated deleteAll calls reuse
        // one statement.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM caption_table";
                return _query;
            }
        };
    }

    // All models go in one transaction: if any row fails, endTransaction runs without
    // setTransactionSuccessful and none of the batch is kept; an empty array commits an empty
    // transaction.
    public void insert(CaptionModel... captionModels) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfCaptionModel.insert(captionModels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void delete(CaptionModel... captionModels) {
        __db.beginTransaction();
        try {
            // Runs the delete once per model by id; a model whose id has no row leaves the table
            // unchanged.
            __deletionAdapterOfCaptionModel.handleMultiple(captionModels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void update(CaptionModel... captionModels) {
        __db.beginTransaction();
        try {
            // Runs the update once per model, matched on id; a model with no matching row is
            // skipped without error.
            __updateAdapterOfCaptionModel.handleMultiple(captionModels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void deleteAll() {
        // The statement is taken before the transaction starts and given back in the finally block
        // after it ends, so it returns to reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // The query takes no arguments, so the pooled statement is acquired with 0 bind slots and kept
    // for the life of the returned LiveData.
    public LiveData<List<CaptionModel>> getAll() {
        final String _sql = "SELECT * FROM caption_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<CaptionModel>>(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            public List<CaptionModel> compute() {
                // The observer is made on the first compute only, so one observer serves every
                // later recompute; being weak, the tracker does not keep this LiveData alive, and
                // each change to caption_table calls invalidate(), which queues another compute.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("caption_table") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("caption");
                    // The list is sized to the cursor's row count; an empty table yields an empty
                    // list, not null.
                    final List<CaptionModel> _result = new ArrayList<CaptionModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CaptionModel _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpCaption;
                        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);

                        _item = new CaptionModel(_tmpId,_tmpCaption);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query statement once this object is garbage collected, since the
            // LiveData may rerun it at any time until then.
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // The argument goes to LIKE as given, with no wildcards added, so "cat" matches only captions
    // equal to cat, ignoring ASCII case, while "%cat%" matches any caption containing it.
    public LiveData<List<CaptionModel>> search(String s) {
        final String _sql = "SELECT * FROM caption_table WHERE caption LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument makes the comparison LIKE NULL, which is never true in SQL, so the
        // LiveData then delivers an empty list.
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        return new ComputableLiveData<List<CaptionModel>>(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            public List<CaptionModel> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("caption_table") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("caption");
                    final List<CaptionModel> _result = new ArrayList<CaptionModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CaptionModel _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpCaption;
                        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);

                        _item = new CaptionModel(_tmpId,_tmpCaption);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
