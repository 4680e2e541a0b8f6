/*
 * Contract for a location source that is started and stopped explicitly and pushes results to one
 * registered listener, possibly from a background thread.
 */
package dorvidor.app.pureweather.support.locate;

import dorvidor.app.pureweather.model.locate.Location;

/**
 * 定位客户端
 */
public interface LocationClient {

    void registerLocationListener(LocationListener listener);

    void start();

    void stop();

    /**
     * 定位结果回调，可能在非主线程回调
     */
    interface LocationListener {
        void onLocationChanged(Location location);
    }
}
