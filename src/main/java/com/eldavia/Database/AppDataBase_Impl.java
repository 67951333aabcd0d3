/*
 * Builds the SQLite layer behind AppDataBase. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates, drops and checks the seven tables at schema version 10, then hands it to the
 * helper factory from the configuration. When the database opens, onOpen stores the handle and
 * starts the invalidation tracker, which createInvalidationTracker set up to watch the same seven
 * tables. clearAllTables empties every table in one transaction and then compacts the file. Each
 * DAO getter builds its implementation on first call, under a lock on this database, and caches it
 * for later calls.
 */
package com.eldavia.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Room database implementation for seven tables, with one lazily created DAO per table; the schema
 * here must match the entity classes or the open check in validateMigration() throws.
 */
@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Each DAO field stays null until its getter first runs. volatile lets the unlocked null check
   * in a getter see an instance that another thread wrote inside the lock.
   */
  public volatile CaptionDao _captionDao;

  public volatile InstaDao _instaDao;

  public volatile ModuleUsageCountDao _moduleUsageCountDao;

  public volatile TaphereLinkDao _taphereLinkDao;

  public volatile TaphereLinksDao _taphereLinksDao;

  public volatile TaphereProfileDao _taphereProfileDao;

  public volatile TaphereSocialLinksDao _taphereSocialLinksDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 10 and the first hash string after the delegate with what
    // the file records. If the version differs, it runs the configuration's migrations and then
    // validateMigration. If no migration fits and destructive migration is allowed, it calls
    // dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps a repeated create from failing on tables that are already there.
        // Each column's name, type and NOT NULL flag must agree with validateMigration below,
        // which compares the two table by table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `insta_posts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `postType` TEXT, `videoUrl` TEXT, `localVideoUrl` TEXT, `authorName` TEXT, `authorImageUrl` TEXT, `authorImageLocalUrl` TEXT, `imageUrl` TEXT, `imageLocalUrl` TEXT, `imageWidth` INTEGER NOT NULL, `imageHeight` INTEGER NOT NULL, `multiImageUrls` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `caption_table` (`id` INTEGER NOT NULL, `caption` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `taphere_profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `instaUsername` TEXT, `description` TEXT, `dp` TEXT, `taphereUrl` TEXT, `theme` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `taphere_sociallinks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `site` TEXT, `link` TEXT)");
        // Unlike the other AUTOINCREMENT tables, id here has no NOT NULL, and validateMigration() expects exactly
        // that (notNull false); adding NOT NULL on one side only breaks the open check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `taphere_links` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `description` TEXT, `link` TEXT, `image` TEXT, `order` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `module_usage_count` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This table has the same columns as taphere_links, but id is a plain NOT NULL primary key
        // with no AUTOINCREMENT. The order column is backtick-quoted in every statement because
        // ORDER is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `taphere_links_table` (`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `link` TEXT, `image` TEXT, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds one row whose hash is the same literal passed to RoomOpenHelper
        // below. The two are compared on open, so changing one without the other makes opening
        // fail. INSERT OR REPLACE keeps it to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1bab8e90f8e03ac44e0fbf3b2cc63f05\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the seven data tables are dropped, not room_master_table. createAllTables rewrites
        // the master row when it runs afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `insta_posts`");
        _db.execSQL("DROP TABLE IF EXISTS `caption_table`");
        _db.execSQL("DROP TABLE IF EXISTS `taphere_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `taphere_sociallinks`");
        _db.execSQL("DROP TABLE IF EXISTS `taphere_links`");
        _db.execSQL("DROP TABLE IF EXISTS `module_usage_count`");
        _db.execSQL("DROP TABLE IF EXISTS `taphere_links_table`");
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each block builds the expected shape of one table, reads the live shape with
        // TableInfo.read and throws on the first mismatch, with both shapes in the message. Column
        // arguments are name, declared type, not-null flag and position in the primary key, where
        // 0 means not in the key. So id here is an INTEGER, NOT NULL, first key column. The map's
        // initial size equals the column count, 13.
        final HashMap<String, TableInfo.Column> _columnsInstaPosts = new HashMap<String, TableInfo.Column>(13);
        _columnsInstaPosts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsInstaPosts.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsInstaPosts.put("postType", new TableInfo.Column("postType", "TEXT", false, 0));
        _columnsInstaPosts.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0));
        _columnsInstaPosts.put("localVideoUrl", new TableInfo.Column("localVideoUrl", "TEXT", false, 0));
        _columnsInstaPosts.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0));
        _columnsInstaPosts.put("authorImageUrl", new TableInfo.Column("authorImageUrl", "TEXT", false, 0));
        _columnsInstaPosts.put("authorImageLocalUrl", new TableInfo.Column("authorImageLocalUrl", "TEXT", false, 0));
        _columnsInstaPosts.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsInstaPosts.put("imageLocalUrl", new TableInfo.Column("imageLocalUrl", "TEXT", false, 0));
        _columnsInstaPosts.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", true, 0));
        _columnsInstaPosts.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", true, 0));
        _columnsInstaPosts.put("multiImageUrls", new TableInfo.Column("multiImageUrls", "TEXT", false, 0));
        // No foreign keys or indices are expected, so a migration that adds an index to this table
        // also fails the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstaPosts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstaPosts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstaPosts = new TableInfo("insta_posts", _columnsInstaPosts, _foreignKeysInstaPosts, _indicesInstaPosts);
        final TableInfo _existingInstaPosts = TableInfo.read(_db, "insta_posts");
        // equals compares the name, columns, foreign keys and indices. A table missing from the
        // file reads back with no columns and so never matches.
        if (! _infoInstaPosts.equals(_existingInstaPosts)) {
          throw new IllegalStateException("Migration didn't properly handle insta_posts(com.eldavia.Database.InstaPostModel).\n"
                  + " Expected:\n" + _infoInstaPosts + "\n"
                  + " Found:\n" + _existingInstaPosts);
        }
        // caption_table has a plain INTEGER NOT NULL key, so the two entries here are id (key
        // position 1) and a nullable caption.
        final HashMap<String, TableInfo.Column> _columnsCaptionTable = new HashMap<String, TableInfo.Column>(2);
        _columnsCaptionTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCaptionTable.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCaptionTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCaptionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCaptionTable = new TableInfo("caption_table", _columnsCaptionTable, _foreignKeysCaptionTable, _indicesCaptionTable);
        final TableInfo _existingCaptionTable = TableInfo.read(_db, "caption_table");
        if (! _infoCaptionTable.equals(_existingCaptionTable)) {
          throw new IllegalStateException("Migration didn't properly handle caption_table(com.eldavia.Util.CaptionModel).\n"
                  + " Expected:\n" + _infoCaptionTable + "\n"
                  + " Found:\n" + _existingCaptionTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTaphereProfile = new HashMap<String, TableInfo.Column>(7);
        _columnsTaphereProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTaphereProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTaphereProfile.put("instaUsername", new TableInfo.Column("instaUsername", "TEXT", false, 0));
        _columnsTaphereProfile.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTaphereProfile.put("dp", new TableInfo.Column("dp", "TEXT", false, 0));
        _columnsTaphereProfile.put("taphereUrl", new TableInfo.Column("taphereUrl", "TEXT", false, 0));
        _columnsTaphereProfile.put("theme", new TableInfo.Column("theme", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaphereProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaphereProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaphereProfile = new TableInfo("taphere_profile", _columnsTaphereProfile, _foreignKeysTaphereProfile, _indicesTaphereProfile);
        final TableInfo _existingTaphereProfile = TableInfo.read(_db, "taphere_profile");
        if (! _infoTaphereProfile.equals(_existingTaphereProfile)) {
          throw new IllegalStateException("Migration didn't properly handle taphere_profile(com.eldavia.Database.TaphereProfileModel).\n"
                  + " Expected:\n" + _infoTaphereProfile + "\n"
                  + " Found:\n" + _existingTaphereProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsTaphereSociallinks = new HashMap<String, TableInfo.Column>(3);
        _columnsTaphereSociallinks.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTaphereSociallinks.put("site", new TableInfo.Column("site", "TEXT", false, 0));
        _columnsTaphereSociallinks.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaphereSociallinks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaphereSociallinks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaphereSociallinks = new TableInfo("taphere_sociallinks", _columnsTaphereSociallinks, _foreignKeysTaphereSociallinks, _indicesTaphereSociallinks);
        final TableInfo _existingTaphereSociallinks = TableInfo.read(_db, "taphere_sociallinks");
        if (! _infoTaphereSociallinks.equals(_existingTaphereSociallinks)) {
          throw new IllegalStateException("Migration didn't properly handle taphere_sociallinks(com.eldavia.Database.TaphereSocialLinksModel).\n"
                  + " Expected:\n" + _infoTaphereSociallinks + "\n"
                  + " Found:\n" + _existingTaphereSociallinks);
        }
        final HashMap<String, TableInfo.Column> _columnsTaphereLinks = new HashMap<String, TableInfo.Column>(6);
        // The not-null flag false matches the id column that createAllTables declares without NOT
        // NULL. Every other table in this method expects true for id.
        _columnsTaphereLinks.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsTaphereLinks.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTaphereLinks.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTaphereLinks.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsTaphereLinks.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsTaphereLinks.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaphereLinks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaphereLinks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaphereLinks = new TableInfo("taphere_links", _columnsTaphereLinks, _foreignKeysTaphereLinks, _indicesTaphereLinks);
        final TableInfo _existingTaphereLinks = TableInfo.read(_db, "taphere_links");
        if (! _infoTaphereLinks.equals(_existingTaphereLinks)) {
          throw new IllegalStateException("Migration didn't properly handle taphere_links(com.eldavia.Database.TaphereLinksModel).\n"
                  + " Expected:\n" + _infoTaphereLinks + "\n"
                  + " Found:\n" + _existingTaphereLinks);
        }
        final HashMap<String, TableInfo.Column> _columnsModuleUsageCount = new HashMap<String, TableInfo.Column>(2);
        _columnsModuleUsageCount.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // count is NOT NULL, so every row written to module_usage_count must carry a count value.
        _columnsModuleUsageCount.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleUsageCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleUsageCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleUsageCount = new TableInfo("module_usage_count", _columnsModuleUsageCount, _foreignKeysModuleUsageCount, _indicesModuleUsageCount);
        final TableInfo _existingModuleUsageCount = TableInfo.read(_db, "module_usage_count");
        if (! _infoModuleUsageCount.equals(_existingModuleUsageCount)) {
          throw new IllegalStateException("Migration didn't properly handle module_usage_count(com.eldavia.Database.ModuleUsageCountModel).\n"
                  + " Expected:\n" + _infoModuleUsageCount + "\n"
                  + " Found:\n" + _existingModuleUsageCount);
        }
        final HashMap<String, TableInfo.Column> _columnsTaphereLinksTable = new HashMap<String, TableInfo.Column>(6);
        // Unlike taphere_links above, id here is expected NOT NULL, so the two link tables cannot
        // share one expected shape.
        _columnsTaphereLinksTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTaphereLinksTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTaphereLinksTable.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTaphereLinksTable.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsTaphereLinksTable.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsTaphereLinksTable.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaphereLinksTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaphereLinksTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaphereLinksTable = new TableInfo("taphere_links_table", _columnsTaphereLinksTable, _foreignKeysTaphereLinksTable, _indicesTaphereLinksTable);
        final TableInfo _existingTaphereLinksTable = TableInfo.read(_db, "taphere_links_table");
        if (! _infoTaphereLinksTable.equals(_existingTaphereLinksTable)) {
          throw new IllegalStateException("Migration didn't properly handle taphere_links_table(com.eldavia.Database.TaphereLinkModel).\n"
                  + " Expected:\n" + _infoTaphereLinksTable + "\n"
                  + " Found:\n" + _existingTaphereLinksTable);
        }
      }

      // Notifies the registered callbacks that the database was created.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<RoomDatabase.Callback> _callbacks = AppDataBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          // The size is read once before the loop, and callbacks are called in list order.
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        final AppDataBase_Impl _database = AppDataBase_Impl.this;
        // mDatabase is set before the tracker starts and before any callback runs, so both already
        // see the open handle.
        _database.mDatabase = _db;
        // Starts tracking on this connection so that writes to the watched tables can reach
        // observers.
        _database.internalInitInvalidationTracker(_db);
        final List<RoomDatabase.Callback> _callbacks = AppDataBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    }, "1bab8e90f8e03ac44e0fbf3b2cc63f05", "159c230d264fe1fc8ad11c9d7a53c415");
    // The helper configuration carries only the context, the file name and the open callback built
    // above. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied to the builder chooses the concrete helper. Room opens the file through
    // it later, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above exactly. A table left out here would not
    // notify its observers when it changes.
    return new InvalidationTracker(this, "insta_posts","caption_table","taphere_profile","taphere_sociallinks","taphere_links","module_usage_count","taphere_links_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM block.
    super.assertNotMainThread();
    // The writable database is fetched before the transaction so the cleanup in finally can use
    // the same handle.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven deletes run in one transaction, so a failure partway leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `insta_posts`");
      _db.execSQL("DELETE FROM `caption_table`");
      _db.execSQL("DELETE FROM `taphere_profile`");
      _db.execSQL("DELETE FROM `taphere_sociallinks`");
      _db.execSQL("DELETE FROM `taphere_links`");
      _db.execSQL("DELETE FROM `module_usage_count`");
      _db.execSQL("DELETE FROM `taphere_links_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after an exception, and commits only if setTransactionSuccessful
      // was reached.
      super.endTransaction();
      // The full checkpoint copies write-ahead log pages back into the main file before
      // compacting. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If an outer transaction is still open, VACUUM is skipped, since SQLite refuses to vacuum
      // inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CaptionDao captionDao() {
    // The unlocked read serves every call after the first. The second check inside synchronized
    // stops two threads that both saw null from each building an instance.
    if (_captionDao != null) {
      return _captionDao;
    } else {
      synchronized(this) {
        if(_captionDao == null) {
          // The DAO takes this database so its queries use the same open helper and invalidation
          // tracker.
          _captionDao = new CaptionDao_Impl(this);
        }
        return _captionDao;
      }
    }
  }

  @Override
  public InstaDao instaDao() {
    if (_instaDao != null) {
      return _instaDao;
    } else {
      synchronized(this) {
        // Same double-checked creation as captionDao. The single instance is shared by all
        // callers.
        if(_instaDao == null) {
          _instaDao = new InstaDao_Impl(this);
        }
        return _instaDao;
      }
    }
  }

  @Override
  public ModuleUsageCountDao moduleUsageCountDao() {
    if (_moduleUsageCountDao != null) {
      return _moduleUsageCountDao;
    } else {
      synchronized(this) {
        // The lock is on this database object, so creation of any DAO blocks creation of the
        // others until it finishes.
        if(_moduleUsageCountDao == null) {
          _moduleUsageCountDao = new ModuleUsageCountDao_Impl(this);
        }
        return _moduleUsageCountDao;
      }
    }
  }

  @Override
  public TaphereLinkDao taphereLinkDao() {
    if (_taphereLinkDao != null) {
      return _taphereLinkDao;
    } else {
      synchronized(this) {
        // Returning inside the lock gives the caller the instance written by whichever thread won
        // the race.
        if(_taphereLinkDao == null) {
          _taphereLinkDao = new TaphereLinkDao_Impl(this);
        }
        return _taphereLinkDao;
      }
    }
  }

  @Override
  public TaphereLinksDao taphereLinksDao() {
    if (_taphereLinksDao != null) {
      return _taphereLinksDao;
    } else {
      synchronized(this) {
        // Same pattern as the getters above. Once set, the field is never reassigned by this
        // class.
        if(_taphereLinksDao == null) {
          _taphereLinksDao = new TaphereLinksDao_Impl(this);
        }
        return _taphereLinksDao;
      }
    }
  }

  @Override
  public TaphereProfileDao taphereProfileDao() {
    if (_taphereProfileDao != null) {
      return _taphereProfileDao;
    } else {
      synchronized(this) {
        // Built at most once per database instance. A second AppDataBase_Impl has its own DAOs.
        if(_taphereProfileDao == null) {
          _taphereProfileDao = new TaphereProfileDao_Impl(this);
        }
        return _taphereProfileDao;
      }
    }
  }

  @Override
  public TaphereSocialLinksDao taphereSocialLinksDao() {
    if (_taphereSocialLinksDao != null) {
      return _taphereSocialLinksDao;
    } else {
      synchronized(this) {
        if(_taphereSocialLinksDao == null) {
          // The last getter follows the same pattern. The field stays null if this getter is never
          // called.
          _taphereSocialLinksDao = new TaphereSocialLinksDao_Impl(this);
        }
        return _taphereSocialLinksDao;
      }
    }
  }
}
