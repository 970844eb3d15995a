/*
 * Stand-in for the reactive-location library (not served by any registry): location updates from
 * the framework's LocationManager as an rx Observable, at most as many as the request asks for;
 * a low-power request listens to the network provider, any other to GPS. A provider that is off
 * gives no location.
 */
package pl.charmas.android.reactivelocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                String provider = request.getPriority() == LocationRequest.PRIORITY_LOW_POWER
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                final LocationListener listener = new LocationListener() {
                    private int updates;

                    @Override
                    public void onLocationChanged(Location location) {
                        subscriber.onNext(location);
                        if (++updates >= request.getNumUpdates()) {
                            locationManager.removeUpdates(this);
                            subscriber.onCompleted();
                        }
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
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, Looper.getMainLooper());
                subscriber.add(Subscriptions.create(() -> locationManager.removeUpdates(listener)));
            }
        });
    }
}
