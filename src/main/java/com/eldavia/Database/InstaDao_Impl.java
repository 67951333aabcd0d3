/*
 * Implements InstaDao with Room for the insta_posts table, which stores one post per row with
 * thirteen columns. The constructor builds the insert, update and delete adapters and a shared
 * delete-all statement, and each write method wraps one of them in a transaction that commits only
 * when every row succeeds. The insert and update adapters bind the same fields in the same column
 * order, turning null strings into SQL NULL. The two reads wrap a query in LiveData computed on
 * the database's query executor. Each read registers a weak invalidation observer on insta_posts
 * on its first run, so a write to the table makes it run again.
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

public final class InstaDao_Impl implements InstaDao {
    // The database behind every statement and transaction here; it also supplies the query
    // executor and invalidation tracker that the LiveData reads depend on.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter __insertionAdapterOfInstaPostModel;

    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfInstaPostModel;

    public final EntityDeletionOrUpdateAdapter __updateAdapterOfInstaPostModel;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAllPosts;

    public InstaDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Bound by position, so the order of the values in bind must match the column list in the
        // SQL; adding a column means changing both together.
        this.__insertionAdapterOfInstaPostModel = new EntityInsertionAdapter<InstaPostModel>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new post with id 0 is given a key
                // by the database while a nonzero id is stored as is and replaces the row holding
                // it.
                return "INSERT OR REPLACE INTO `insta_posts`(`id`,`title`,`postType`,`videoUrl`,`localVideoUrl`,`authorName`,`authorImageUrl`,`authorImageLocalUrl`,`imageUrl`,`imageLocalUrl`,`imageWidth`,`imageHeight`,`multiImageUrls`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, InstaPostModel value) {
                // This value feeds nullif in the SQL above; the model's id itself is not changed
                // here, which is why insertPost returns the ids.
                stmt.bindLong(1, value.getId());
                // Every text field follows the same rule: bindString does not take null, so a null
                // field is stored as SQL NULL.
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getPostType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPostType());
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVideoUrl());
                }
                if (value.getLocalVideoUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLocalVideoUrl());
                }
                if (value.getAuthorName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAuthorName());
                }
                if (value.getAuthorImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAuthorImageUrl());
                }
                if (value.getAuthorImageLocalUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAuthorImageLocalUrl());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImageUrl());
                }
                if (value.getImageLocalUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getImageLocalUrl());
                }
                // Width and height are bound as numbers with no null check, so these two columns
                // always get a value.
                stmt.bindLong(11, value.getImageWidth());
                stmt.bindLong(12, value.getImageHeight());
                // multiImageUrls is bound last, at 13, matching its place at the end of the column
                // list.
                if (value.getMultiImageUrls() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getMultiImageUrls());
                }
            }
        };
        // Deletes match on id only; the model's other fields are not read.
        this.__deletionAdapterOfInstaPostModel = new EntityDeletionOrUpdateAdapter<InstaPostModel>(__db) {
            public String createQuery() {
                return "DELETE FROM `insta_posts` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, InstaPostModel value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Fourteen placeholders: the thirteen columns in the same order as the insert, then the id
        // again for the WHERE clause.
        this.__updateAdapterOfInstaPostModel = new EntityDeletionOrUpdateAdapter<InstaPostModel>(__db) {
            public String createQuery() {
                // Unlike the insert, there is no nullif here, so an id of 0 updates only a row
                // whose key is really 0.
                return "UPDATE OR REPLACE `insta_posts` SET `id` = ?,`title` = ?,`postType` = ?,`videoUrl` = ?,`localVideoUrl` = ?,`authorName` = ?,`authorImageUrl` = ?,`authorImageLocalUrl` = ?,`imageUrl` = ?,`imageLocalUrl` = ?,`imageWidth` = ?,`imageHeight` = ?,`multiImageUrls` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, InstaPostModel value) {
                // Binding the id here and again at 14 keeps SET id equal to the matched key, so
                // the update overwrites the other columns without moving the row.
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getPostType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPostType());
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVideoUrl());
                }
                if (value.getLocalVideoUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLocalVideoUrl());
                }
                if (value.getAuthorName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAuthorName());
                }
                if (value.getAuthorImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAuthorImageUrl());
                }
                if (value.getAuthorImageLocalUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAuthorImageLocalUrl());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImageUrl());
                }
                if (value.getImageLocalUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getImageLocalUrl());
                }
                stmt.bindLong(11, value.getImageWidth());
                stmt.bindLong(12, value.getImageHeight());
                if (value.getMultiImageUrls() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getMultiImageUrls());
                }
                // The WHERE id; a model whose id has no row updates nothing and raises no error.
                stmt.bindLong(14, value.getId());
            }
        };
        // Compiled once and reused through acquire and release for each deleteAllPosts call.
        this.__preparedStmtOfDeleteAllPosts = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM insta_posts";
                return _query;
            }
        };
    }

    // Returns one row id per model, in argument order; a model passed with id 0 gets back the key
    // the database chose for it, the only place the caller learns that key.
    public long[] insertPost(InstaPostModel... instaPostModelsList) {
        __db.beginTransaction();
        try {
            // If any row fails, the exception skips setTransactionSuccessful and the finally block
            // ends the transaction, so no part of the batch is kept and no array is returned.
            long[] _result = __insertionAdapterOfInstaPostModel.insertAndReturnIdsArray(instaPostModelsList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // One transaction around a delete per model, so the whole batch is removed or none of it is.
    public void deletePost(InstaPostModel... instaPostModelsList) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfInstaPostModel.handleMultiple(instaPostModelsList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // One transaction around an update per model; a failure in any model rolls back every update
    // in the call.
    public void update(InstaPostModel... instaPostModelsList) {
        __db.beginTransaction();
        try {
            __updateAdapterOfInstaPostModel.handleMultiple(instaPostModelsList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void deleteAllPosts() {
        // The statement is acquired before the transaction and released in the finally block after
        // it ends, so it goes back for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPosts.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllPosts.release(_stmt);
        }
    }

    public LiveData<List<InstaPostModel>> getAllPosts() {
        final String _sql = "SELECT * FROM insta_posts";
        // No arguments, so the pooled statement has 0 bind slots; it stays held until finalize
        // releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<InstaPostModel>>(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            public List<InstaPostModel> compute() {
                // The observer is made only on the first compute and reused afterwards; it is
                // weak, so the tracker does not keep this LiveData alive, and any write to
                // insta_posts calls invalidate(), which queues a new compute on the query
                // executor.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("insta_posts") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per compute rather than once per
                    // row; getColumnIndexOrThrow fails the compute if the table lacks any of these
                    // columns.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfPostType = _cursor.getColumnIndexOrThrow("postType");
                    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
                    final int _cursorIndexOfLocalVideoUrl = _cursor.getColumnIndexOrThrow("localVideoUrl");
                    final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
                    final int _cursorIndexOfAuthorImageUrl = _cursor.getColumnIndexOrThrow("authorImageUrl");
                    final int _cursorIndexOfAuthorImageLocalUrl = _cursor.getColumnIndexOrThrow("authorImageLocalUrl");
                    final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
                    final int _cursorIndexOfImageLocalUrl = _cursor.getColumnIndexOrThrow("imageLocalUrl");
                    final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("imageWidth");
                    final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("imageHeight");
                    final int _cursorIndexOfMultiImageUrls = _cursor.getColumnIndexOrThrow("multiImageUrls");
                    // Presized to the row count; an empty table gives an empty list, never null.
                    final List<InstaPostModel> _result = new ArrayList<InstaPostModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final InstaPostModel _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPostType;
                        _tmpPostType = _cursor.getString(_cursorIndexOfPostType);
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        final String _tmpLocalVideoUrl;
                        _tmpLocalVideoUrl = _cursor.getString(_cursorIndexOfLocalVideoUrl);
                        final String _tmpAuthorName;
                        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        final String _tmpAuthorImageUrl;
                        _tmpAuthorImageUrl = _cursor.getString(_cursorIndexOfAuthorImageUrl);
                        final String _tmpAuthorImageLocalUrl;
                        _tmpAuthorImageLocalUrl = _cursor.getString(_cursorIndexOfAuthorImageLocalUrl);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        final String _tmpImageLocalUrl;
                        _tmpImageLocalUrl = _cursor.getString(_cursorIndexOfImageLocalUrl);
                        final int _tmpImageWidth;
                        _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                        final int _tmpImageHeight;
                        _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                        // The constructor takes twelve fields, so multiImageUrls is read
                        // afterwards and set through its setter before the item is added.
                        _item = new InstaPostModel(_tmpId,_tmpTitle,_tmpPostType,_tmpVideoUrl,_tmpLocalVideoUrl,_tmpAuthorName,_tmpAuthorImageUrl,_tmpAuthorImageLocalUrl,_tmpImageUrl,_tmpImageLocalUrl,_tmpImageWidth,_tmpImageHeight);
                        final String _tmpMultiImageUrls;
                        _tmpMultiImageUrls = _cursor.getString(_cursorIndexOfMultiImageUrls);
                        _item.setMultiImageUrls(_tmpMultiImageUrls);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Gives the pooled query statement back once this object is garbage collected, since
            // until then the LiveData may rerun it.
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // The id is bound once when the LiveData is made, so every recompute after a table change
    // looks up the same post.
    public LiveData<InstaPostModel> getPostById(int id) {
        final String _sql = "SELECT * FROM insta_posts WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return new ComputableLiveData<InstaPostModel>(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            public InstaPostModel compute() {
                if (_observer == null) {
                    // Observes the whole table, so a write to any post, not only this one, makes
                    // the lookup run again.
                    _observer = new InvalidationTracker.Observer("insta_posts") {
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
                    final int _cursorIndexOfPostType = _cursor.getColumnIndexOrThrow("postType");
                    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
                    final int _cursorIndexOfLocalVideoUrl = _cursor.getColumnIndexOrThrow("localVideoUrl");
                    final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
                    final int _cursorIndexOfAuthorImageUrl = _cursor.getColumnIndexOrThrow("authorImageUrl");
                    final int _cursorIndexOfAuthorImageLocalUrl = _cursor.getColumnIndexOrThrow("authorImageLocalUrl");
                    final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
                    final int _cursorIndexOfImageLocalUrl = _cursor.getColumnIndexOrThrow("imageLocalUrl");
                    final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("imageWidth");
                    final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("imageHeight");
                    final int _cursorIndexOfMultiImageUrls = _cursor.getColumnIndexOrThrow("multiImageUrls");
                    final InstaPostModel _result;
                    // Only the first row is read; when no post has this id the LiveData delivers
                    // null, so observers must handle a missing post.
                    if(_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPostType;
                        _tmpPostType = _cursor.getString(_cursorIndexOfPostType);
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        final String _tmpLocalVideoUrl;
                        _tmpLocalVideoUrl = _cursor.getString(_cursorIndexOfLocalVideoUrl);
                        final String _tmpAuthorName;
                        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        final String _tmpAuthorImageUrl;
                        _tmpAuthorImageUrl = _cursor.getString(_cursorIndexOfAuthorImageUrl);
                        final String _tmpAuthorImageLocalUrl;
                        _tmpAuthorImageLocalUrl = _cursor.getString(_cursorIndexOfAuthorImageLocalUrl);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        final String _tmpImageLocalUrl;
                        _tmpImageLocalUrl = _cursor.getString(_cursorIndexOfImageLocalUrl);
                        final int _tmpImageWidth;
                        _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                        final int _tmpImageHeight;
                        _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                        // As in getAllPosts, the twelve-argument constructor leaves multiImageUrls
                        // out, so it is set just after the object is built.
                        _result = new InstaPostModel(_tmpId,_tmpTitle,_tmpPostType,_tmpVideoUrl,_tmpLocalVideoUrl,_tmpAuthorName,_tmpAuthorImageUrl,_tmpAuthorImageLocalUrl,_tmpImageUrl,_tmpImageLocalUrl,_tmpImageWidth,_tmpImageHeight);
                        final String _tmpMultiImageUrls;
                        _tmpMultiImageUrls = _cursor.getString(_cursorIndexOfMultiImageUrls);
                        _result.setMultiImageUrls(_tmpMultiImageUrls);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled query statement when this object is collected, not when a
            // compute finishes, because each recompute reuses it.
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

}
