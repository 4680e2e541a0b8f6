/*
 * Concrete Room database with one table, local_city_weather, at schema version 1. createOpenHelper
 * builds the table when the database is first created. On every open it records the database and
 * starts invalidation tracking for that table, so observers learn about writes. The DAO is created
 * lazily once per database instance and then shared.
 */
package dorvidor.app.pureweather.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dorvidor.app.pureweather.database.room.dao.CityWeatherDao;
import dorvidor.app.pureweather.database.room.dao.CityWeatherDaoImpl;

/**
 * Written the way room-compiler generates a database implementation: one table, local_city_weather,
 * with the columns CityWeatherDaoImpl binds and reads.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CityWeatherDao _cityWeatherDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version given to Room. The last argument is the identity hash Room
    // stores and compares when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The flags locate and selected are stored as INTEGER and the coordinates as REAL, all NOT
        // NULL. Text columns other than city_id may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_city_weather` (`city_id` TEXT NOT NULL, `locate` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `name` TEXT, `pinyin` TEXT, `city` TEXT, `province` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `weather` TEXT, `alias` TEXT, `selected` INTEGER NOT NULL, PRIMARY KEY(`city_id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `local_city_weather`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "local_city_weather_v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "local_city_weather");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row inside one transaction, and refuses to run on the main thread because it
    // blocks on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `local_city_weather`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public CityWeatherDao cityWeatherDao() {
    // The volatile read lets the fast path skip the lock. The second check inside the lock stops
    // two threads from each creating a DAO.
    if (_cityWeatherDao != null) {
      return _cityWeatherDao;
    } else {
      synchronized (this) {
        if (_cityWeatherDao == null) {
          _cityWeatherDao = new CityWeatherDaoImpl(this);
        }
        return _cityWeatherDao;
      }
    }
  }
}
