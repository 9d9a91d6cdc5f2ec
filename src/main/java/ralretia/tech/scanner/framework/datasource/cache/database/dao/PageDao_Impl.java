/*
 * Stores and reads PageCacheEntity rows in SQLite through Room, implementing PageDao with
 * suspend-style methods that take a Continuation and return Object. Each write (insert one or
 * many, delete one, update one, clear all) goes through CoroutinesRoom.execute with a callable
 * that opens a transaction and commits it only if the statement finishes without throwing. Each
 * read acquires a RoomSQLiteQuery, binds its arguments on the calling thread, then maps cursor
 * rows into new PageCacheEntity objects inside the callable, closing the cursor and releasing the
 * query in a finally block. The adapters and the shared delete-all statement are built once in the
 * constructor and reused by every call. One Converters instance turns the float list `point` into
 * a string for writes and back for reads.
 */
package ralretia.tech.scanner.framework.datasource.cache.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ralretia.tech.scanner.framework.datasource.cache.model.Converters;
import ralretia.tech.scanner.framework.datasource.cache.model.PageCacheEntity;

@SuppressWarnings("unchecked")
public final class PageDao_Impl implements PageDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; each write
   * method begins and ends its own transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Prepares the INSERT statement once and binds each PageCacheEntity to it. addPage and
   * addListPage both use it.
   */
  private final EntityInsertionAdapter<PageCacheEntity> __insertionAdapterOfPageCacheEntity;

  /**
   * Single converter instance used in both directions for the `point` column: list to string when
   * binding, string to list when reading.
   */
  private final Converters __converters = new Converters();

  /**
   * Deletes one row matched only by its id; no other field of the entity takes part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<PageCacheEntity> __deletionAdapterOfPageCacheEntity;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<PageCacheEntity> __updateAdapterOfPageCacheEntity;

  /**
   * Parameterless statement that clears the whole table. It is acquired and released around each
   * deletePage call so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePage;

  /**
   * All four statement holders are created here, before any DAO method runs, and they keep a
   * reference to the same database.
   */
  public PageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageCacheEntity = new EntityInsertionAdapter<PageCacheEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL and leaves any other id unchanged, so
        // getId() 0 is stored as NULL while 7 stays 7. OR ABORT makes a constraint conflict throw,
        // and the calling transaction then ends without being marked successful.
        return "INSERT OR ABORT INTO `PageCacheEntity` (`id_page`,`name`,`id_file`,`link_img`,`link_img_origin`,`rotate`,`page_index`,`point`,`text`,`size`,`filter`,`brightness`,`contrast`,`saturation`,`exposure`,`sharpness`,`width_img`,`height_img`,`created_at`,`modified_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageCacheEntity value) {
        // Parameter positions are 1-based and follow the column order in the INSERT text exactly.
        // Reordering one side without the other would write values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Nullable string fields are bound with bindNull, because bindString is not used for null
        // values here.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getIdFile());
        if (value.getLinkImg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLinkImg());
        }
        if (value.getLinkImgOrigin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinkImgOrigin());
        }
        stmt.bindLong(6, value.getRotate());
        stmt.bindLong(7, value.getIndex());
        // `point` is stored as text produced by the converter. If the converter returns null, the
        // column is written as NULL.
        final String _tmp = __converters.fromArrayListOfFloats(value.getPoint());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.getText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getText());
        }
        // size is bound as a long and read back with getLong. The other numeric fields up to
        // sharpness are read back with getInt.
        stmt.bindLong(10, value.getSize());
        stmt.bindLong(11, value.getFilter());
        stmt.bindLong(12, value.getBrightness());
        stmt.bindLong(13, value.getContrast());
        stmt.bindLong(14, value.getSaturation());
        stmt.bindLong(15, value.getExposure());
        stmt.bindLong(16, value.getSharpness());
        stmt.bindLong(17, value.getWidthImg());
        stmt.bindLong(18, value.getHeightImg());
        // created_at and modified_at are bound as longs, and every reader here maps them back with
        // getLong.
        stmt.bindLong(19, value.getCreatedAt());
        stmt.bindLong(20, value.getModifiedAt());
      }
    };
    // Removes the row whose id_page equals the entity's id. If no such row exists, nothing is
    // deleted and no error is raised by this code.
    this.__deletionAdapterOfPageCacheEntity = new EntityDeletionOrUpdateAdapter<PageCacheEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PageCacheEntity` WHERE `id_page` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageCacheEntity value) {
        // Only the id is bound, so an entity with changed fields still deletes the stored row as
        // long as its id matches.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPageCacheEntity = new EntityDeletionOrUpdateAdapter<PageCacheEntity>(__db) {
      @Override
      public String createQuery() {
        // id_page appears both in SET and in WHERE. Both are bound from the same getId(), so the
        // key of the row never changes through this update. A missing row means zero rows change.
        return "UPDATE OR ABORT `PageCacheEntity` SET `id_page` = ?,`name` = ?,`id_file` = ?,`link_img` = ?,`link_img_origin` = ?,`rotate` = ?,`page_index` = ?,`point` = ?,`text` = ?,`size` = ?,`filter` = ?,`brightness` = ?,`contrast` = ?,`saturation` = ?,`exposure` = ?,`sharpness` = ?,`width_img` = ?,`height_img` = ?,`created_at` = ?,`modified_at` = ? WHERE `id_page` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageCacheEntity value) {
        // Positions 1 to 20 mirror the insert binding one for one. Position 21 is the WHERE key.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getIdFile());
        if (value.getLinkImg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLinkImg());
        }
        if (value.getLinkImgOrigin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinkImgOrigin());
        }
        stmt.bindLong(6, value.getRotate());
        stmt.bindLong(7, value.getIndex());
        final String _tmp = __converters.fromArrayListOfFloats(value.getPoint());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.getText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getText());
        }
        stmt.bindLong(10, value.getSize());
        stmt.bindLong(11, value.getFilter());
        stmt.bindLong(12, value.getBrightness());
        stmt.bindLong(13, value.getContrast());
        stmt.bindLong(14, value.getSaturation());
        stmt.bindLong(15, value.getExposure());
        stmt.bindLong(16, value.getSharpness());
        stmt.bindLong(17, value.getWidthImg());
        stmt.bindLong(18, value.getHeightImg());
        stmt.bindLong(19, value.getCreatedAt());
        stmt.bindLong(20, value.getModifiedAt());
        // The WHERE parameter reuses getId(), which is what ties the update to the existing row.
        stmt.bindLong(21, value.getId());
      }
    };
    this.__preparedStmtOfDeletePage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no WHERE clause, so it removes every page of every file.
        final String _query = "DELETE FROM PageCacheEntity";
        return _query;
      }
    };
  }

  @Override
  public Object addPage(final PageCacheEntity page, final Continuation<? super Unit> continuation) {
    // The `true` argument marks the callable as a write that runs in a transaction. The
    // continuation is resumed with Unit once the insert has committed.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is called only after the insert returns. If insert throws,
        // endTransaction in finally rolls the change back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPageCacheEntity.insert(page);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is returned so the Kotlin caller sees a plain Unit result.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object addListPage(final List<PageCacheEntity> page, final Continuation<? super Unit> continuation) {
    // Runs the same insert statement for every element of the list inside one transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The list insert is all or nothing: a conflict on any element throws before the commit,
          // so none of the rows are kept. An empty list inserts nothing and commits an empty
          // transaction.
          __insertionAdapterOfPageCacheEntity.insert(page);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object removePage(final PageCacheEntity page, final Continuation<? super Unit> continuation) {
    // Runs the delete adapter inside a write transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity's id and executes the DELETE. The affected-row count it yields
          // is not used.
          __deletionAdapterOfPageCacheEntity.handle(page);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updatePage(final PageCacheEntity page, final Continuation<? super Unit> continuation) {
    // Runs the update adapter inside a write transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If no row has this id, the update changes nothing and the method still completes
          // normally with Unit.
          __updateAdapterOfPageCacheEntity.handle(page);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deletePage(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction starts. It is released after the
        // transaction ends, in finally, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePage.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete runs the unconditional DELETE. Its row count is not used.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePage.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllPage(final Continuation<? super List<PageCacheEntity>> continuation) {
    // Every column is named with an alias in a fixed order, so the mapping below can read
    // positions 0 to 19 directly instead of looking indices up by name. Changing this list means
    // changing those positions too.
    final String _sql = "SELECT `PageCacheEntity`.`id_page` AS `id_page`, `PageCacheEntity`.`name` AS `name`, `PageCacheEntity`.`id_file` AS `id_file`, `PageCacheEntity`.`link_img` AS `link_img`, `PageCacheEntity`.`link_img_origin` AS `link_img_origin`, `PageCacheEntity`.`rotate` AS `rotate`, `PageCacheEntity`.`page_index` AS `page_index`, `PageCacheEntity`.`point` AS `point`, `PageCacheEntity`.`text` AS `text`, `PageCacheEntity`.`size` AS `size`, `PageCacheEntity`.`filter` AS `filter`, `PageCacheEntity`.`brightness` AS `brightness`, `PageCacheEntity`.`contrast` AS `contrast`, `PageCacheEntity`.`saturation` AS `saturation`, `PageCacheEntity`.`exposure` AS `exposure`, `PageCacheEntity`.`sharpness` AS `sharpness`, `PageCacheEntity`.`width_img` AS `width_img`, `PageCacheEntity`.`height_img` AS `height_img`, `PageCacheEntity`.`created_at` AS `created_at`, `PageCacheEntity`.`modified_at` AS `modified_at` FROM PageCacheEntity";
    // The query has no placeholders, so it is acquired with 0 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is passed to CoroutinesRoom.execute so the read can be cancelled together with
    // the calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` means the read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PageCacheEntity>>() {
      @Override
      public List<PageCacheEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count. An empty table yields an empty list,
          // never null.
          final List<PageCacheEntity> _result = new ArrayList<PageCacheEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PageCacheEntity _item;
            final int _tmpIdPage;
            // Position 0 is id_page because of the alias order in the SELECT above. Positions 1 to
            // 19 follow the same order.
            _tmpIdPage = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final int _tmpIdFile;
            _tmpIdFile = _cursor.getInt(2);
            final String _tmpLinkImg;
            if (_cursor.isNull(3)) {
              _tmpLinkImg = null;
            } else {
              _tmpLinkImg = _cursor.getString(3);
            }
            final String _tmpLinkImgOrigin;
            if (_cursor.isNull(4)) {
              _tmpLinkImgOrigin = null;
            } else {
              _tmpLinkImgOrigin = _cursor.getString(4);
            }
            final int _tmpRotate;
            _tmpRotate = _cursor.getInt(5);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(6);
            final List<Float> _tmpPoint;
            final String _tmp;
            // A NULL `point` column is passed to the converter as null rather than being skipped.
            if (_cursor.isNull(7)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(7);
            }
            // Rebuilds the float list from its stored text. This is the inverse of the conversion
            // done when binding.
            _tmpPoint = __converters.toArrayListOfFloats(_tmp);
            final String _tmpText;
            if (_cursor.isNull(8)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(8);
            }
            final long _tmpSize;
            // size is read as a long, matching how it is bound.
            _tmpSize = _cursor.getLong(9);
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(10);
            final int _tmpBrightness;
            _tmpBrightness = _cursor.getInt(11);
            final int _tmpContrast;
            _tmpContrast = _cursor.getInt(12);
            final int _tmpSaturation;
            _tmpSaturation = _cursor.getInt(13);
            final int _tmpExposure;
            _tmpExposure = _cursor.getInt(14);
            final int _tmpSharpness;
            _tmpSharpness = _cursor.getInt(15);
            final int _tmpWidthImg;
            _tmpWidthImg = _cursor.getInt(16);
            final int _tmpHeightImg;
            _tmpHeightImg = _cursor.getInt(17);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(18);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(19);
            // Constructor arguments follow the column order. Each row produces a new entity
            // object.
            _item = new PageCacheEntity(_tmpIdPage,_tmpName,_tmpIdFile,_tmpLinkImg,_tmpLinkImgOrigin,_tmpRotate,_tmpIndex,_tmpPoint,_tmpText,_tmpSize,_tmpFilter,_tmpBrightness,_tmpContrast,_tmpSaturation,_tmpExposure,_tmpSharpness,_tmpWidthImg,_tmpHeightImg,_tmpCreatedAt,_tmpModifiedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even if mapping throws, so the pooled
          // RoomSQLiteQuery can be reused.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPageByIdFile(final int idFile, final Continuation<? super List<PageCacheEntity>> continuation) {
    // SELECT * returns columns in table order, so the code below looks each index up by name
    // instead of assuming positions.
    final String _sql = "SELECT * FROM PageCacheEntity WHERE id_file = ?";
    // One placeholder, so the query is acquired with capacity 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // idFile is bound as a long before the callable runs. The callable only reads the
    // already-bound statement.
    _statement.bindLong(_argIndex, idFile);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PageCacheEntity>>() {
      @Override
      public List<PageCacheEntity> call() throws Exception {
        // The callable opens the cursor and maps it into a fresh list on each call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a column is absent, so a renamed or dropped column
          // fails loudly instead of reading the wrong data.
          final int _cursorIndexOfIdPage = CursorUtil.getColumnIndexOrThrow(_cursor, "id_page");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIdFile = CursorUtil.getColumnIndexOrThrow(_cursor, "id_file");
          final int _cursorIndexOfLinkImg = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img");
          final int _cursorIndexOfLinkImgOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img_origin");
          final int _cursorIndexOfRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "rotate");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "page_index");
          final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfExposure = CursorUtil.getColumnIndexOrThrow(_cursor, "exposure");
          final int _cursorIndexOfSharpness = CursorUtil.getColumnIndexOrThrow(_cursor, "sharpness");
          final int _cursorIndexOfWidthImg = CursorUtil.getColumnIndexOrThrow(_cursor, "width_img");
          final int _cursorIndexOfHeightImg = CursorUtil.getColumnIndexOrThrow(_cursor, "height_img");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          // A file with no pages gives an empty list, not null.
          final List<PageCacheEntity> _result = new ArrayList<PageCacheEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PageCacheEntity _item;
            final int _tmpIdPage;
            _tmpIdPage = _cursor.getInt(_cursorIndexOfIdPage);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpIdFile;
            _tmpIdFile = _cursor.getInt(_cursorIndexOfIdFile);
            final String _tmpLinkImg;
            if (_cursor.isNull(_cursorIndexOfLinkImg)) {
              _tmpLinkImg = null;
            } else {
              _tmpLinkImg = _cursor.getString(_cursorIndexOfLinkImg);
            }
            final String _tmpLinkImgOrigin;
            if (_cursor.isNull(_cursorIndexOfLinkImgOrigin)) {
              _tmpLinkImgOrigin = null;
            } else {
              _tmpLinkImgOrigin = _cursor.getString(_cursorIndexOfLinkImgOrigin);
            }
            final int _tmpRotate;
            _tmpRotate = _cursor.getInt(_cursorIndexOfRotate);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final List<Float> _tmpPoint;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPoint)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPoint);
            }
            // Same conversion of `point` as in getAllPage, driven by the looked-up index.
            _tmpPoint = __converters.toArrayListOfFloats(_tmp);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final int _tmpBrightness;
            _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
            final int _tmpContrast;
            _tmpContrast = _cursor.getInt(_cursorIndexOfContrast);
            final int _tmpSaturation;
            _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
            final int _tmpExposure;
            _tmpExposure = _cursor.getInt(_cursorIndexOfExposure);
            final int _tmpSharpness;
            _tmpSharpness = _cursor.getInt(_cursorIndexOfSharpness);
            final int _tmpWidthImg;
            _tmpWidthImg = _cursor.getInt(_cursorIndexOfWidthImg);
            final int _tmpHeightImg;
            _tmpHeightImg = _cursor.getInt(_cursorIndexOfHeightImg);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            // One entity is built per row. Row order is whatever SQLite returns, because the query
            // has no ORDER BY.
            _item = new PageCacheEntity(_tmpIdPage,_tmpName,_tmpIdFile,_tmpLinkImg,_tmpLinkImgOrigin,_tmpRotate,_tmpIndex,_tmpPoint,_tmpText,_tmpSize,_tmpFilter,_tmpBrightness,_tmpContrast,_tmpSaturation,_tmpExposure,_tmpSharpness,_tmpWidthImg,_tmpHeightImg,_tmpCreatedAt,_tmpModifiedAt);
            _result.add(_item);
          }
          // The list holds every row whose id_file equals the argument.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPageByLinkImg(final String linkImg, final Continuation<? super PageCacheEntity> continuation) {
    // The same value is compared against both link_img and link_img_origin, so a page is found by
    // either its current link or its origin link.
    final String _sql = "SELECT * FROM PageCacheEntity WHERE link_img = ? OR link_img_origin = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as NULL. In SQL `x = NULL` is never true, so a null linkImg finds
    // no row and the result is null.
    if (linkImg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, linkImg);
    }
    // The second placeholder receives the same value as the first. Both must be bound for the OR
    // clause to match either column.
    _argIndex = 2;
    if (linkImg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, linkImg);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The result type is a single entity, so the callable can complete with null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PageCacheEntity>() {
      @Override
      public PageCacheEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdPage = CursorUtil.getColumnIndexOrThrow(_cursor, "id_page");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIdFile = CursorUtil.getColumnIndexOrThrow(_cursor, "id_file");
          final int _cursorIndexOfLinkImg = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img");
          final int _cursorIndexOfLinkImgOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img_origin");
          final int _cursorIndexOfRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "rotate");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "page_index");
          final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfExposure = CursorUtil.getColumnIndexOrThrow(_cursor, "exposure");
          final int _cursorIndexOfSharpness = CursorUtil.getColumnIndexOrThrow(_cursor, "sharpness");
          final int _cursorIndexOfWidthImg = CursorUtil.getColumnIndexOrThrow(_cursor, "width_img");
          final int _cursorIndexOfHeightImg = CursorUtil.getColumnIndexOrThrow(_cursor, "height_img");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final PageCacheEntity _result;
          // Only the first row is read. With no ORDER BY, if several pages share the link, which
          // one is returned is not fixed by this query.
          if(_cursor.moveToFirst()) {
            final int _tmpIdPage;
            _tmpIdPage = _cursor.getInt(_cursorIndexOfIdPage);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpIdFile;
            _tmpIdFile = _cursor.getInt(_cursorIndexOfIdFile);
            final String _tmpLinkImg;
            if (_cursor.isNull(_cursorIndexOfLinkImg)) {
              _tmpLinkImg = null;
            } else {
              _tmpLinkImg = _cursor.getString(_cursorIndexOfLinkImg);
            }
            final String _tmpLinkImgOrigin;
            if (_cursor.isNull(_cursorIndexOfLinkImgOrigin)) {
              _tmpLinkImgOrigin = null;
            } else {
              _tmpLinkImgOrigin = _cursor.getString(_cursorIndexOfLinkImgOrigin);
            }
            final int _tmpRotate;
            _tmpRotate = _cursor.getInt(_cursorIndexOfRotate);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final List<Float> _tmpPoint;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPoint)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPoint);
            }
            // Rebuilds `point` from its stored text exactly as the list readers do.
            _tmpPoint = __converters.toArrayListOfFloats(_tmp);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final int _tmpBrightness;
            _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
            final int _tmpContrast;
            _tmpContrast = _cursor.getInt(_cursorIndexOfContrast);
            final int _tmpSaturation;
            _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
            final int _tmpExposure;
            _tmpExposure = _cursor.getInt(_cursorIndexOfExposure);
            final int _tmpSharpness;
            _tmpSharpness = _cursor.getInt(_cursorIndexOfSharpness);
            final int _tmpWidthImg;
            _tmpWidthImg = _cursor.getInt(_cursorIndexOfWidthImg);
            final int _tmpHeightImg;
            _tmpHeightImg = _cursor.getInt(_cursorIndexOfHeightImg);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            // The single matching row becomes the result. Any further rows are ignored.
            _result = new PageCacheEntity(_tmpIdPage,_tmpName,_tmpIdFile,_tmpLinkImg,_tmpLinkImgOrigin,_tmpRotate,_tmpIndex,_tmpPoint,_tmpText,_tmpSize,_tmpFilter,_tmpBrightness,_tmpContrast,_tmpSaturation,_tmpExposure,_tmpSharpness,_tmpWidthImg,_tmpHeightImg,_tmpCreatedAt,_tmpModifiedAt);
          } else {
            // No matching row yields null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPageByIdPage(final int idPage, final Continuation<? super PageCacheEntity> continuation) {
    // Looks up one row by id_page using a single bound placeholder.
    final String _sql = "SELECT * FROM PageCacheEntity WHERE id_page = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long before the callable runs.
    _statement.bindLong(_argIndex, idPage);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read without a transaction, completing with one entity or null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PageCacheEntity>() {
      @Override
      public PageCacheEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are resolved by name because the query uses SELECT *.
          final int _cursorIndexOfIdPage = CursorUtil.getColumnIndexOrThrow(_cursor, "id_page");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIdFile = CursorUtil.getColumnIndexOrThrow(_cursor, "id_file");
          final int _cursorIndexOfLinkImg = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img");
          final int _cursorIndexOfLinkImgOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_img_origin");
          final int _cursorIndexOfRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "rotate");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "page_index");
          final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfExposure = CursorUtil.getColumnIndexOrThrow(_cursor, "exposure");
          final int _cursorIndexOfSharpness = CursorUtil.getColumnIndexOrThrow(_cursor, "sharpness");
          final int _cursorIndexOfWidthImg = CursorUtil.getColumnIndexOrThrow(_cursor, "width_img");
          final int _cursorIndexOfHeightImg = CursorUtil.getColumnIndexOrThrow(_cursor, "height_img");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final PageCacheEntity _result;
          // At most one row is read. An id that does not exist leads to the null branch below.
          if(_cursor.moveToFirst()) {
            final int _tmpIdPage;
            _tmpIdPage = _cursor.getInt(_cursorIndexOfIdPage);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpIdFile;
            _tmpIdFile = _cursor.getInt(_cursorIndexOfIdFile);
            final String _tmpLinkImg;
            if (_cursor.isNull(_cursorIndexOfLinkImg)) {
              _tmpLinkImg = null;
            } else {
              _tmpLinkImg = _cursor.getString(_cursorIndexOfLinkImg);
            }
            final String _tmpLinkImgOrigin;
            if (_cursor.isNull(_cursorIndexOfLinkImgOrigin)) {
              _tmpLinkImgOrigin = null;
            } else {
              _tmpLinkImgOrigin = _cursor.getString(_cursorIndexOfLinkImgOrigin);
            }
            final int _tmpRotate;
            _tmpRotate = _cursor.getInt(_cursorIndexOfRotate);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final List<Float> _tmpPoint;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPoint)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPoint);
            }
            // `point` is converted back from text by the shared Converters instance.
            _tmpPoint = __converters.toArrayListOfFloats(_tmp);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final int _tmpBrightness;
            _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
            final int _tmpContrast;
            _tmpContrast = _cursor.getInt(_cursorIndexOfContrast);
            final int _tmpSaturation;
            _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
            final int _tmpExposure;
            _tmpExposure = _cursor.getInt(_cursorIndexOfExposure);
            final int _tmpSharpness;
            _tmpSharpness = _cursor.getInt(_cursorIndexOfSharpness);
            final int _tmpWidthImg;
            _tmpWidthImg = _cursor.getInt(_cursorIndexOfWidthImg);
            final int _tmpHeightImg;
            _tmpHeightImg = _cursor.getInt(_cursorIndexOfHeightImg);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            // Builds the entity from the first row using the same argument order as the other
            // readers.
            _result = new PageCacheEntity(_tmpIdPage,_tmpName,_tmpIdFile,_tmpLinkImg,_tmpLinkImgOrigin,_tmpRotate,_tmpIndex,_tmpPoint,_tmpText,_tmpSize,_tmpFilter,_tmpBrightness,_tmpContrast,_tmpSaturation,_tmpExposure,_tmpSharpness,_tmpWidthImg,_tmpHeightImg,_tmpCreatedAt,_tmpModifiedAt);
          } else {
            // An unknown id gives null, which the caller must handle.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMaxPageIndexInFile(final int idFile, final Continuation<? super Integer> continuation) {
    // MAX over the pages of one file. For a file whose pages have page_index 0, 1 and 2, the
    // result is 2.
    final String _sql = "SELECT MAX(page_index) FROM PageCacheEntity WHERE id_file = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // idFile is bound before the callable runs, as in the other readers.
    _statement.bindLong(_argIndex, idFile);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The result is boxed as Integer so it can be null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate without GROUP BY still returns one row. When the file has no pages, that
          // row holds NULL, so the result is null rather than 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // The NULL check keeps an empty file distinct from a file whose highest page_index is
            // 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // Returns null both when the cursor is empty and when MAX yields NULL.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list: this class creates its own Converters instance, so no converter has to
   * be supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
