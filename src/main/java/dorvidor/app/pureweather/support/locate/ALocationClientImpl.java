/*
 * Wraps the platform location service and geocoder behind LocationClient. start subscribes to
 * every enabled provider except the passive one on the main looper, then replays the newest cached
 * fix at once. Each fix is reverse-geocoded on a new background thread, and the result reaches the
 * registered listener only while the started flag is set. stop clears the flag and unsubscribes,
 * and the owner's ON_DESTROY also calls it.
 */
package dorvidor.app.pureweather.support.locate;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velrimex.app.core.common.utils.Logger;

import dorvidor.app.pureweather.model.locate.Location;

import java.util.List;
import java.util.Locale;

/**
 * 基于系统 LocationManager 与 Geocoder 的定位实现，页面销毁时自动停止
 */
public class ALocationClientImpl implements LocationClient {

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private LocationListener listener;
    /**
     * Volatile because start and stop write it on the calling thread while geocoding worker
     * threads read it.
     */
    private volatile boolean started;

    /**
     * Only onLocationChanged does anything; the other three callbacks are empty implementations of
     * the platform interface.
     */
    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            onSystemLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public ALocationClientImpl(Context context, LifecycleOwner owner) {
        // The geocoder holds the application context rather than the passed one, so it keeps no
        // reference to the page.
        this.geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Calling stop on ON_DESTROY ties location updates to the owner's lifetime, so callers
        // need not stop the client themselves.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                stop();
            }
        });
    }

    @Override
    public void registerLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Set before any request, so the cached fix replayed below and any immediate callback pass
        // the started check in onSystemLocation.
        started = true;
        try {
            android.location.Location lastKnown = null;
            // getProviders(true) returns only enabled providers; with none enabled, nothing is
            // requested and no fix is delivered.
            for (String provider : locationManager.getProviders(true)) {
                // 被动定位只转发其他来源的结果
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Zero minimum time and distance ask for every update, and the main looper hosts
                // the callbacks.
                locationManager.requestLocationUpdates(provider, 0, 0, systemListener, Looper.getMainLooper());
                android.location.Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the newest cached fix across providers by timestamp; for example, fixes
                // stamped 1000 and 5000 keep the one at 5000.
                if (last != null && (lastKnown == null || last.getTime() > lastKnown.getTime())) {
                    lastKnown = last;
                }
            }
            if (lastKnown != null) {
                onSystemLocation(lastKnown);
            }
        } catch (SecurityException e) {
            started = false;
            Logger.error("定位权限未授予: " + e);
        }
    }

    @Override
    public void stop() {
        started = false;
        // All providers share systemListener, so this one call removes every subscription made in
        // start.
        locationManager.removeUpdates(systemListener);
    }

    /**
     * 逆地理编码可能访问网络，放到子线程中进行
     */
    private void onSystemLocation(android.location.Location fix) {
        // Fixes that arrive after stop are dropped before any thread is created.
        if (!started) {
            return;
        }
        // Each fix gets its own thread, so with frequent updates several geocoding calls can run
        // at once and finish in any order.
        new Thread(() -> geocode(fix)).start();
    }

    private void geocode(android.location.Location fix) {
        // Names stay null when the geocoder throws or finds nothing, so a Location carrying only
        // coordinates is still delivered.
        String district = null;
        String city = null;
        String province = null;
        try {
            // Asks for at most one address, and only the first one is read.
            List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                district = address.getSubLocality();
                city = address.getLocality();
                province = address.getAdminArea();
            }
        } catch (Exception e) {
            Logger.error("逆地理编码失败: " + e);
        }
        // 同一时刻只回调一次；回调中调用 stop 后，其余定位结果不再回调
        synchronized (this) {
            if (started && listener != null) {
                listener.onLocationChanged(new Location(fix.getLatitude(), fix.getLongitude(), district, city, province));
            }
        }
    }
}
