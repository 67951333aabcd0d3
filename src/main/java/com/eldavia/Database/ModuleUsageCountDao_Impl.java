/*
 * Implements ModuleUsageCountDao over one RoomDatabase by running fixed SQL for each method.
 * Insert and update statements come from adapters that the constructor sets up once, and each
 * write runs in its own transaction. Reads run a query and copy the id and count columns of every
 * row into new ModuleUsageCountModel objects. The cursor is closed and the statement released in
 * finally on every read.
 */
package com.eldavia.Database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ModuleUsageCountDao_Impl implements ModuleUsageCountDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfModuleUsageCountModel;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfModuleUsageCountModel;

  public ModuleUsageCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once here and reused by every insert call; REPLACE drops an existing row with the same
    // key before writing the new one.
    this.__insertionAdapterOfModuleUsageCountModel = new EntityInsertionAdapter<ModuleUsageCountModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `module_usage_count`(`id`,`count`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleUsageCountModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCount());
      }
    };
    // The id fills both the SET slot and the WHERE slot, so a row is found by its own id and keeps
    // that id. A model with no matching row changes nothing.
    this.__updateAdapterOfModuleUsageCountModel = new EntityDeletionOrUpdateAdapter<ModuleUsageCountModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `module_usage_count` SET `id` = ?,`count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleUsageCountModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getId());
      }
    };
  }

  @Override
  public void insertModuleUsageCount(ModuleUsageCountModel... modelArray) {
    // Marking the transaction successful before endTransaction commits all rows together. If any
    // insert throws, that mark is skipped and endTransaction rolls them all back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfModuleUsageCountModel.insert(modelArray);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ModuleUsageCountModel... login) {
    __db.beginTransaction();
    try {
      __updateAdapterOfModuleUsageCountModel.handleMultiple(login);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ModuleUsageCountModel> getAllModuleUsageCount() {
    final String _sql = "SELECT * FROM module_usage_count order by count desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks the column,
      // rather than reading a wrong index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      // Sized to the row count up front; the list is empty when the table is empty.
      final List<ModuleUsageCountModel> _result = new ArrayList<ModuleUsageCountModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ModuleUsageCountModel _item;
        _item = new ModuleUsageCountModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Because this runs in finally, the cursor is closed and the pooled query released even when
      // a read throws, so neither is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModuleUsageCountModel> getModuleUsageCountById(int id) {
    // Returns every matching row as a list, empty when no row has this id.
    final String _sql = "SELECT * FROM module_usage_count WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final List<ModuleUsageCountModel> _result = new ArrayList<ModuleUsageCountModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ModuleUsageCountModel _item;
        _item = new ModuleUsageCountModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
