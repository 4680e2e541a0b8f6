/*
 * Room database for the whole process, opened lazily on the first request.
 */
package dorvidor.app.pureweather.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dorvidor.app.pureweather.database.room.dao.CityWeatherDao;

/**
 * 应用数据库。Room 按约定实例化同包下的 AppDatabase_Impl（这里手写，见该类）。
 */
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock. Using the
     * application context keeps the singleton from holding an Activity that is passed in.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "pure_weather.db").build();
                }
            }
        }
        return instance;
    }

    public abstract CityWeatherDao cityWeatherDao();
}
