/*
 * Implements CityWeatherDao on a Room database for the local_city_weather table, whose rows hold a
 * city id, coordinates, a serialized Weather value, an alias and two flags, locate and selected.
 * Writes go through an insertion adapter, a delete-by-id adapter and reusable update and delete
 * statements, each run inside a transaction and wrapped in an RxJava Completable, so nothing
 * touches the database until a subscriber arrives. Reads bind a query and copy each cursor row
 * into a CityWeather field by field, with one shared converter for the weather column. They return
 * a Single, an Observable that re-queries whenever Room reports the table changed, or, for
 * findCityWeatherById, a plain blocking result.
 */
package dorvidor.app.pureweather.database.room.dao;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dorvidor.app.pureweather.database.room.entity.CityWeather;
import dorvidor.app.pureweather.model.Weather;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CityWeatherDaoImpl implements CityWeatherDao {
  /**
   * Every query, transaction and statement in this class runs against this one database, so all
   * writes and reads share its transaction and invalidation tracking.
   */
  private final RoomDatabase database;

  /**
   * Compiles the INSERT OR REPLACE statement once and reuses it; saveCityWeather is the only
   * caller in this class.
   */
  private final EntityInsertionAdapter<CityWeather> insertionAdapter;

  /**
   * Deletes by city_id alone, so any other field of the CityWeather passed in has no effect on
   * which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<CityWeather> deletionAdapter;

  /**
   * Reusable compiled UPDATE that clears the selected flag on every row; each caller must acquire
   * it and hand it back with release.
   */
  private final SharedSQLiteStatement clearSelectedStatement;

  /**
   * Reusable compiled UPDATE that clears the locate flag on every row, used by setAllUnlocated.
   */
  private final SharedSQLiteStatement clearLocateStatement;

  /**
   * Reusable UPDATE with two parameters, the serialized weather first and the city id second, in
   * that bind order.
   */
  private final SharedSQLiteStatement updateWeatherStatement;

  /**
   * Same parameter layout as updateWeatherStatement: alias first, city id second.
   */
  private final SharedSQLiteStatement updateAliasStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Reusable DELETE that removes only rows whose locate flag is stored as 1.
   */
  private final SharedSQLiteStatement deleteLocatedStatement;

  /**
   * One converter instance serves both directions: insert and updateWeather turn a Weather into
   * the string stored in the weather column, and every read turns that string back into a Weather.
   */
  private final CityWeather.WeatherTypeConverter typeConverter = new CityWeather.WeatherTypeConverter();

  /**
   * Only builds the adapters and statement holders; their SQL is compiled lazily by Room when
   * first acquired, so constructing this object runs no queries.
   */
  public CityWeatherDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<CityWeather>(__db) {
      @Override
      public String createQuery() {
        // If the insert hits a uniqueness or primary-key conflict, SQLite deletes the conflicting
        // row and inserts this one, so saving a city id that is already stored overwrites the
        // whole row rather than failing.
        return "INSERT OR REPLACE INTO `local_city_weather` (`city_id`,`locate`,`create_time`,`name`,`pinyin`,`city`,`province`,`lat`,`lng`,`weather`,`alias`,`selected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the twelve placeholders in the same order as the column list above; indexes are
      // 1-based, so index 1 is city_id and 12 is selected. Nullable strings are bound as SQL NULL
      // rather than passed to bindString.
      public void bindWeather(SupportSQLiteStatement stmt, CityWeather value) {
        if (value.cityId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cityId);
        }
        // Booleans are stored as integers 1 or 0; the readers below turn any non-zero value back
        // into true.
        stmt.bindLong(2, value.locate ? 1 : 0);
        stmt.bindLong(3, value.createTime);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.pinyin == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pinyin);
        }
        if (value.city == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.city);
        }
        if (value.province == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.province);
        }
        stmt.bindDouble(8, value.lat);
        stmt.bindDouble(9, value.lng);
        final String _tmp;
        // The Weather object is stored as a string; if the converter yields null, the column is
        // written as NULL.
        _tmp = typeConverter.weatherToString(value.weather);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        if (value.alias == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.alias);
        }
        // Storing exactly 1 matters because the selected queries and setAllUnselected match on
        // selected = 1, not on any non-zero value.
        stmt.bindLong(12, value.selected ? 1 : 0);
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityWeather value) {
        // Room calls bind before each execution of the shared insert statement, so every save
        // rebinds all twelve values.
        bindWeather(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CityWeather>(__db) {
      @Override
      public String createQuery() {
        // Only the id placeholder exists, so the matching bind fills index 1 and nothing else.
        return "DELETE FROM `local_city_weather` WHERE `city_id` = ?";
      }

      // Binds just the city id; a null id becomes NULL, and since NULL never equals anything in
      // SQL, no row is deleted in that case.
      public void bindWeather(SupportSQLiteStatement stmt, CityWeather value) {
        if (value.cityId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cityId);
        }
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityWeather value) {
        bindWeather(stmt, value);
      }
    };
    this.clearSelectedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Restricting to selected = 1 skips rows that are already 0, so only rows that actually
        // change are rewritten.
        final String _query = "UPDATE local_city_weather SET selected = 0 WHERE selected = 1";
        return _query;
      }
    };
    this.clearLocateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same pattern as the selected reset: only rows currently marked 1 are updated.
        final String _query = "UPDATE local_city_weather SET locate = 0 WHERE locate = 1";
        return _query;
      }
    };
    this.updateWeatherStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new weather string, placeholder 2 the city id; updateWeather binds
        // them in this order.
        final String _query = "UPDATE local_city_weather SET weather = ? WHERE city_id = ?";
        return _query;
      }
    };
    this.updateAliasStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the alias, which may be bound as NULL to clear it; placeholder 2 is the
        // city id.
        final String _query = "UPDATE local_city_weather SET alias = ? WHERE city_id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_city_weather";
        return _query;
      }
    };
    this.deleteLocatedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows stored with any locate value other than 1 survive this delete.
        final String _query = "DELETE FROM local_city_weather WHERE locate = 1";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one row inside a transaction when subscribed. If the insert throws,
   * setTransactionSuccessful is skipped, endTransaction rolls back, and the exception reaches the
   * subscriber as an error.
   */
  @Override
  public Completable saveCityWeather(final CityWeather weather) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Room requires begin, mark successful, end in that order; marking success only after the
        // insert means a failure leaves the table unchanged.
        database.beginTransaction();
        try {
          insertionAdapter.insert(weather);
          database.setTransactionSuccessful();
          return null;
        } finally {
          // Runs whether or not the insert succeeded, so the transaction is always closed and
          // committed only if it was marked successful.
          database.endTransaction();
        }
      }
    });
  }

  /**
   * Rewrites only the weather column of the row with this city id, leaving flags, alias and
   * timestamps unchanged. An id with no matching row updates zero rows and still completes
   * normally, because the affected-row count is ignored.
   */
  @Override
  public Completable updateWeather(final String cityId, final Weather weather) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquiring a shared statement hands out the compiled UPDATE; it must be returned with
        // release after use, which the finally block does.
        final SupportSQLiteStatement _stmt = updateWeatherStatement.acquire();
        final String _tmp;
        _tmp = typeConverter.weatherToString(weather);
        // Converts before binding so a null result from the converter is bound as NULL instead of
        // being passed to bindString.
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        if (cityId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, cityId);
        }
        // The statement is bound before the transaction opens; only the execute step runs inside
        // it.
        database.beginTransaction();
        try {
          // Returns the number of rows changed, which is discarded here.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          // Released after the transaction ends, even on failure, so the next caller can reuse the
          // compiled statement.
          updateWeatherStatement.release(_stmt);
        }
      }
    });
  }

  /**
   * Sets or clears the alias of one row by city id; a null alias is stored as NULL, and an unknown
   * id changes nothing and still completes.
   */
  @Override
  public Completable updateAlias(final String cityId, final String alias) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = updateAliasStatement.acquire();
        // Null and non-null aliases take different bind calls because bindString does not accept
        // null.
        if (alias == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, alias);
        }
        if (cityId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, cityId);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          updateAliasStatement.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits every stored row once per subscription; an empty table yields an empty list rather than
   * an error.
   */
  @Override
  public Single<List<CityWeather>> loadAll() {
    // Rows with locate = 1 come first, then the rest; within each group rows are ordered by
    // create_time ascending. For example, rows (locate 0, time 5), (locate 1, time 9) and (locate
    // 0, time 2) come out as time 9, time 2, time 5.
    final String _sql = "SELECT * FROM local_city_weather ORDER BY locate DESC, create_time";
    // The query is acquired once here, outside the callable, and released only in finalize, so
    // repeated subscriptions to the same Single reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<CityWeather>>() {
      @Override
      public List<CityWeather> call() throws Exception {
        // The false argument asks for no cancellation signal; the cursor is closed in the finally
        // block however the mapping ends.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per query instead of per row; a missing
          // column throws, which would show up as an error on the Single.
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
          final int _cursorIndexOfLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "locate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          // Sizing the list from the cursor count avoids regrowing it while rows are added.
          final List<CityWeather> _result = new ArrayList<CityWeather>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CityWeather _item;
            _item = new CityWeather();
            _item.cityId = _cursor.getString(_cursorIndexOfCityId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocate);
            // Any non-zero stored value reads back as true, matching how the insert writes 1 and
            // 0.
            _item.locate = _tmp != 0;
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.city = _cursor.getString(_cursorIndexOfCity);
            _item.province = _cursor.getString(_cursorIndexOfProvince);
            _item.lat = _cursor.getDouble(_cursorIndexOfLat);
            _item.lng = _cursor.getDouble(_cursorIndexOfLng);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWeather);
            // The stored string is turned back into a Weather by the same converter that wrote it,
            // so both directions must stay in step.
            _item.weather = typeConverter.stringToWeather(_tmp_1);
            _item.alias = _cursor.getString(_cursorIndexOfAlias);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
            _item.selected = _tmp_2 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or the converter throws.
          _cursor.close();
        }
      }

      // The bound query is returned to Room's pool only when this callable is garbage collected,
      // not after each run, because the Single may be subscribed again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up a row by exact city id and fails with EmptyResultSetException when none matches,
   * rather than emitting null.
   */
  @Override
  public Single<CityWeather> findByCityId(final String cityId) {
    final String _sql = "SELECT * FROM local_city_weather where city_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and city_id = NULL never matches in SQL, so a null argument
    // always ends in the empty-result error.
    if (cityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityId);
    }
    return RxRoom.createSingle(new Callable<CityWeather>() {
      @Override
      public CityWeather call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
          final int _cursorIndexOfLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "locate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final CityWeather _result;
          // Only the first row is mapped; any further rows with the same id are ignored.
          if(_cursor.moveToFirst()) {
            _result = new CityWeather();
            _result.cityId = _cursor.getString(_cursorIndexOfCityId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocate);
            _result.locate = _tmp != 0;
            _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
            _result.city = _cursor.getString(_cursorIndexOfCity);
            _result.province = _cursor.getString(_cursorIndexOfProvince);
            _result.lat = _cursor.getDouble(_cursorIndexOfLat);
            _result.lng = _cursor.getDouble(_cursorIndexOfLng);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWeather);
            _result.weather = typeConverter.stringToWeather(_tmp_1);
            _result.alias = _cursor.getString(_cursorIndexOfAlias);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
            _result.selected = _tmp_2 != 0;
          } else {
            _result = null;
          }
          // Single cannot carry null, so an empty result becomes an EmptyResultSetException whose
          // message includes the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes the row whose city_id equals the given object's cityId inside a transaction; a missing
   * row deletes nothing and still completes.
   */
  @Override
  public Completable deleteCityWeather(final CityWeather weather) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // handle binds through the deletion adapter and runs the DELETE; its returned row count
          // is not used.
          deletionAdapter.handle(weather);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  /**
   * Emits one selected row. Nothing in this class limits selection to a single row, so if several
   * are selected only the first SQLite returns is used; if none is, the Single fails with
   * EmptyResultSetException.
   */
  @Override
  public Single<CityWeather> findSelectedWeather() {
    // No ORDER BY, so with several selected rows the one chosen depends on SQLite's scan order.
    final String _sql = "SELECT * FROM local_city_weather where selected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<CityWeather>() {
      @Override
      public CityWeather call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
          final int _cursorIndexOfLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "locate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final CityWeather _result;
          // An empty cursor leaves the result null, which the check below turns into an error.
          if(_cursor.moveToFirst()) {
            _result = new CityWeather();
            _result.cityId = _cursor.getString(_cursorIndexOfCityId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocate);
            _result.locate = _tmp != 0;
            _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
            _result.city = _cursor.getString(_cursorIndexOfCity);
            _result.province = _cursor.getString(_cursorIndexOfProvince);
            _result.lat = _cursor.getDouble(_cursorIndexOfLat);
            _result.lng = _cursor.getDouble(_cursorIndexOfLng);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWeather);
            _result.weather = typeConverter.stringToWeather(_tmp_1);
            _result.alias = _cursor.getString(_cursorIndexOfAlias);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
            _result.selected = _tmp_2 != 0;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows with the given city id, for example 0 when the id is not stored and 1 when it is.
   */
  @Override
  public Single<Long> countByCityId(final String cityId) {
    // COUNT(*) returns exactly one non-null row even when nothing matches, so a missing id yields
    // 0 rather than reaching the empty-result error below.
    final String _sql = "SELECT COUNT(*) FROM local_city_weather where city_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityId);
    }
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            // Column 0 is the only column of the COUNT query, so no name lookup is needed.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          // A null count is turned into EmptyResultSetException, matching how the other Single
          // queries in this class treat missing results.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the list of all selected rows on subscription and again after each change Room reports
   * for the table; no selected rows gives an empty list, not an error.
   */
  @Override
  public Observable<List<CityWeather>> observeSelectedList() {
    final String _sql = "SELECT * FROM local_city_weather where selected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing local_city_weather makes Room's invalidation tracker rerun this callable whenever
    // that table is written, including by the writes in this class; false means the query is not
    // wrapped in a transaction.
    return RxRoom.createObservable(database, false, new String[]{"local_city_weather"}, new Callable<List<CityWeather>>() {
      @Override
      public List<CityWeather> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
          final int _cursorIndexOfLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "locate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          // Each emission builds a new list and new CityWeather objects, so earlier emissions are
          // not modified by later ones.
          final List<CityWeather> _result = new ArrayList<CityWeather>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CityWeather _item;
            _item = new CityWeather();
            _item.cityId = _cursor.getString(_cursorIndexOfCityId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocate);
            _item.locate = _tmp != 0;
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.city = _cursor.getString(_cursorIndexOfCity);
            _item.province = _cursor.getString(_cursorIndexOfProvince);
            _item.lat = _cursor.getDouble(_cursorIndexOfLat);
            _item.lng = _cursor.getDouble(_cursorIndexOfLng);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWeather);
            _item.weather = typeConverter.stringToWeather(_tmp_1);
            _item.alias = _cursor.getString(_cursorIndexOfAlias);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
            _item.selected = _tmp_2 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs immediately on the calling thread and returns the first matching row, or null when none
   * matches, instead of wrapping the result in Rx.
   */
  @Override
  public CityWeather findCityWeatherById(final String cityId) {
    // Matches the plain id as well as the same id with the "PL_" prefix
    final String _sql = "SELECT * FROM local_city_weather where city_id = ? OR city_id = 'PL_' || ?";
    // Two parameters are declared because the same id is used twice in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityId);
    }
    // The second placeholder gets the same id; SQL concatenates the prefix onto it, so for id 123
    // the query matches 123 or PL_123. A null id makes both comparisons NULL, so no row matches
    // and null is returned.
    _argIndex = 2;
    if (cityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityId);
    }
    // Room throws here if called from inside a suspending transaction, since this query blocks the
    // caller.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
      final int _cursorIndexOfLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "locate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final CityWeather _result;
      // With no ORDER BY, if both the plain and the prefixed id exist, whichever row SQLite
      // returns first is used.
      if(_cursor.moveToFirst()) {
        _result = new CityWeather();
        _result.cityId = _cursor.getString(_cursorIndexOfCityId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocate);
        _result.locate = _tmp != 0;
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        _result.province = _cursor.getString(_cursorIndexOfProvince);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lng = _cursor.getDouble(_cursorIndexOfLng);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfWeather);
        _result.weather = typeConverter.stringToWeather(_tmp_1);
        _result.alias = _cursor.getString(_cursorIndexOfAlias);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
        _result.selected = _tmp_2 != 0;
      } else {
        _result = null;
      }
      // Unlike the Single lookups, an empty result is returned as null, so callers must check for
      // it.
      return _result;
    } finally {
      _cursor.close();
      // The query is released right after this one use because nothing holds on to it for later
      // runs.
      _statement.release();
    }
  }

  /**
   * Emits every row in the same order as loadAll, once on subscription and again after each
   * reported change to the table.
   */
  @Override
  public Observable<List<CityWeather>> observeAll() {
    // Same ordering as loadAll: rows with locate = 1 first, then by create_time ascending.
    final String _sql = "SELECT * FROM local_city_weather ORDER BY locate DESC, create_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Released only in finalize, since the Observable reuses this bound query each time the table
    // changes.
    return RxRoom.createObservable(database, false, new String[]{"local_city_weather"}, new Callable<List<CityWeather>>() {
      @Override
      public List<CityWeather> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
          final int _cursorIndexOfLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "locate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final List<CityWeather> _result = new ArrayList<CityWeather>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CityWeather _item;
            _item = new CityWeather();
            _item.cityId = _cursor.getString(_cursorIndexOfCityId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocate);
            _item.locate = _tmp != 0;
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.city = _cursor.getString(_cursorIndexOfCity);
            _item.province = _cursor.getString(_cursorIndexOfProvince);
            _item.lat = _cursor.getDouble(_cursorIndexOfLat);
            _item.lng = _cursor.getDouble(_cursorIndexOfLng);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWeather);
            _item.weather = typeConverter.stringToWeather(_tmp_1);
            _item.alias = _cursor.getString(_cursorIndexOfAlias);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
            _item.selected = _tmp_2 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Clears the selected flag on all rows inside a transaction when subscribed; with no selected
   * rows it updates nothing and completes.
   */
  @Override
  public Completable setAllUnselected() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = clearSelectedStatement.acquire();
        database.beginTransaction();
        try {
          // The row count is discarded; success or failure is reported only through the
          // Completable.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          clearSelectedStatement.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears the locate flag on all rows; afterwards loadAll and observeAll order rows by
   * create_time alone, since no row sorts first on locate.
   */
  @Override
  public Completable setAllUnlocated() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired outside the try, so it is released in finally only once it was actually
        // obtained.
        final SupportSQLiteStatement _stmt = clearLocateStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          clearLocateStatement.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes every row whose locate flag is 1 inside a transaction; if no such row exists the
   * delete removes nothing and completes.
   */
  @Override
  public Completable deleteLocated() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteLocatedStatement.acquire();
        database.beginTransaction();
        try {
          // executeUpdateDelete also runs DELETE statements and returns the number of rows
          // removed, which is ignored here.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          deleteLocatedStatement.release(_stmt);
        }
      }
    });
  }
}
