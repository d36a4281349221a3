package app.bencana.com.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Hands one location fix to a callback: the last known fix if there is one, otherwise the next
 * fix from a single update. Without location permission or an enabled provider the callback is
 * never called.
 */
public class SingleshotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static class GPSCoordinates {
        public double latitude;
        public double longitude;

        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static void requestSingleUpdate(Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = null;
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(name)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(name);
                if (last != null) {
                    callback.onNewLocationAvailable(new GPSCoordinates(last.getLatitude(), last.getLongitude()));
                    return;
                }
                if (provider == null) {
                    provider = name;
                }
            }
            if (provider == null) {
                return;
            }

            // The answer is delivered on the main thread.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
