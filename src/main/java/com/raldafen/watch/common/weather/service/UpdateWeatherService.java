/*
 * Fetches current weather for one location, stores it, and pushes it to connected Wear nodes, as a
 * started service with static helpers that run it now and schedule repeats through CronScheduler.
 * Each start builds a new GoogleApiClient, first sets mCurrentLocation from a single low-power fix
 * or from saved coordinates, and only then connects the client. onConnected hands that location to
 * FetchWeatherTimerTask. The task queries the provider chosen in preferences on a background
 * thread, saves the result and the last-update time, sends it to /infinity_config_data, broadcasts
 * an update intent and stops the service.
 */
package com.raldafen.watch.common.weather.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.common.weather.service.provider.OpenWeatherMapProvider;
import com.raldafen.watch.common.weather.service.provider.YRWeatherProvider;
import com.raldafen.watch.common.weather.service.provider.YahooWeatherProvider;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.cron.common.CronScheduler;
import com.raldafen.watch.lib.common.PermissionUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdateWeatherService extends Service implements GoogleApiClient.ConnectionCallbacks{
	/**
	 * The same id is given to scheduleJob and stopScheduledJob, which is how a stop call reaches
	 * the job scheduled earlier.
	 */
	public static final int REQUEST_ID =985;
	private static final String TAG = "UpdateWeatherService";
	private static boolean DEBUG = false;
	/**
	 * Written in onStartCommand before connect is called and read in onConnected; it may be null
	 * when no fix arrived.
	 */
	private Location mCurrentLocation;
	private GoogleApiClient mGoogleApiClient;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(DEBUG)
			Toast.makeText(this, "UpdateWeatherService onStartCommand "  , Toast.LENGTH_SHORT).show();
		// A new client is built for every start command; connect is held back until
		// mCurrentLocation has been set, so onConnected sees this start's location.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API)
				.addConnectionCallbacks(this)
				.build();

		String locationType = PreferencesUtil.getPrefs(UpdateWeatherService.this, "infinity_location_type", "infinity_automatic");

		// Automatic lookup needs both the preference, which defaults to automatic, and
		// fine-location permission; otherwise the saved coordinates are used.
		if("infinity_automatic".equals(locationType) && PermissionUtil.permissionEnabled(this, Manifest.permission.ACCESS_FINE_LOCATION )) {
			ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);

			// Asks for one low-power update; the request expires after 60 seconds and uses a 30000
			// ms interval.
			final LocationRequest req = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_LOW_POWER)
					.setNumUpdates(1)                               // Optional if  you want only one report
					.setExpirationDuration(TimeUnit.SECONDS.toMillis(60)) // Optional
					.setInterval(30000);                             // Optional

			// If no location comes within 120 seconds, a null is emitted in place of an error, and
			// first keeps only the first item, so the subscriber gets one fix or one null, on the
			// main thread.
			final Observable<Location> goodEnoughQuicklyOrNothingObservable = locationProvider
					.getUpdatedLocation(req)
					.timeout(120, TimeUnit.SECONDS, Observable.just((Location) null), AndroidSchedulers.mainThread()).first()
					.observeOn(AndroidSchedulers.mainThread());

			goodEnoughQuicklyOrNothingObservable.subscribe(new Action1<Location>() {
				@Override
				public void call(Location location) {
					Log.d(TAG, "call: found location " + location);
					mCurrentLocation = location;
					mGoogleApiClient.connect();
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					// A stream error is only logged, so the client is not connected and no fetch
					// runs for this start.
					Log.e(TAG, "call: error " + throwable);
				}
			});
		} else{
			String place = PreferencesUtil.getPrefs(UpdateWeatherService.this, "infinity_selected_city","");
			// Unset coordinates default to 0, so the lookup then uses latitude 0, longitude 0.
			float latitude = PreferencesUtil.getPrefs(UpdateWeatherService.this, "infinity_lat", 0f);
			float longitude = PreferencesUtil.getPrefs(UpdateWeatherService.this, "infinity_lng", 0f);
			Log.d(TAG, "Selected manual location with coordinates: lat "+ latitude +", long " + longitude + " place " + place );
			mCurrentLocation = new Location("");
			mCurrentLocation.setLatitude(latitude);
			mCurrentLocation.setLongitude(longitude);
			mGoogleApiClient.connect();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy(){
		if(DEBUG)
			Toast.makeText(this, "UpdateWeatherService onDestroy "  , Toast.LENGTH_SHORT).show();

		Log.d(TAG, "onDestroy");
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected");
		new FetchWeatherTimerTask(mCurrentLocation).execute();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}


	/**
	 * Runs the provider request, storage and sending off the main thread; all of the work happens
	 * in doInBackground.
	 */
	class FetchWeatherTimerTask extends AsyncTask<Void, Void, Void> {

		private Location mCurrentLocation;

		FetchWeatherTimerTask(Location currentLocation) {
			Log.d(TAG, "Start downloading weather data");
			mCurrentLocation = currentLocation;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{

				// Daytime covers hours 7 to 21 inclusive: 6 and 22 both count as night, 7 and 21
				// as day.
				boolean isDaytime = false;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				if(hours < 22 && hours > 6 ){
					isDaytime = true;
				}

				// A null location, such as the one emitted after the 120 second timeout, ends the
				// task here without fetching.
				if(mCurrentLocation == null){
					Log.d(TAG, "Not found last location ");
					return null;
				}

				// The provider defaults to YR when unset; any value other than the three names
				// falls back to OpenWeatherMap.
				String weatherProvider = PreferencesUtil.getPrefs(UpdateWeatherService.this, "infinity_weather_provider","YR");
				RaldaFenWeather raldaFenWeather = null;
				if("YR".equals(weatherProvider)){
					raldaFenWeather = new YRWeatherProvider().getCurrentWeather(mCurrentLocation);
				} else if( "OpenWeatherMap".equals(weatherProvider) ){
					raldaFenWeather = OpenWeatherMapProvider.getCurrentWeather(mCurrentLocation);
				} else if( "Yahoo".equals(weatherProvider)) {
					raldaFenWeather = YahooWeatherProvider.getCurrentWeather(mCurrentLocation);
				} else{
					raldaFenWeather = OpenWeatherMapProvider.getCurrentWeather(mCurrentLocation);
				}

				if( raldaFenWeather == null){
					throw new Exception("RaldaFenWeather is null");
				}


				String unit = PreferencesUtil.getPrefs(UpdateWeatherService.this, "infinity_weather_unit", WeatherUnitType.CELSIUS.getCode());
				// Both Celsius and Fahrenheit are kept next to the chosen unit code; the weather
				// type is stored as its enum ordinal, so reordering that enum changes the values
				// saved and sent.
				CurrentWeatherData newCurrentWeatherData = new CurrentWeatherData(
						raldaFenWeather.getTempC(),
						raldaFenWeather.getTempF(),
						unit,
						raldaFenWeather.getWeatherType(raldaFenWeather.getSymbol(), isDaytime).ordinal(),
						raldaFenWeather.getDayForecasts(),
						raldaFenWeather.getHourForecasts(),
						raldaFenWeather.getCityName());

				String weatherDataJson = WeatherUtil.getConvertedCurrentWeatherDataAsJson(UpdateWeatherService.this, newCurrentWeatherData);

				final DataMap dataMap = new DataMap();
				dataMap.putString("infinity_weather_data", weatherDataJson);
				dataMap.putLong("time", new Date().getTime());
				Log.d(TAG, " collect and send weather data: " + dataMap);

				//update global weather data

				WeatherUtil.storeCurrentWeatherData(UpdateWeatherService.this, newCurrentWeatherData );
				//update latest weather update
				PreferencesUtil.savePrefs(UpdateWeatherService.this, "infinity_weather_last_update", new Date().getTime() );

				// With a null peer, DataManager messages each connected node on its own thread, so
				// this call returns before delivery.
				DataManager.getInstance().sendMessageDataMap(mGoogleApiClient,null, dataMap, "/infinity_config_data" );
				// Sent only after a successful update; the action string matches the preference
				// key saved above.
				sendBroadcast(new Intent("infinity_weather_last_update"));
			} catch (Exception e){
				Log.d(TAG, "Error occurred on weather update: " + e);
			}
			// Runs after both a completed update and a caught failure.
			UpdateWeatherService.this.stopSelf();

			return null;
		}


	}

	public static void startAndScheduleWeatherServiceWithNow(Context context) {
		Log.d(TAG, "Starting weather service for first time ");
		getWeatherDataNow(context);
		startAndScheduleWeatherService(context);
	}

	/**
	 * Starts an immediate fetch, cancels any job under REQUEST_ID, then schedules one with the
	 * cron expression of the given refresh type.
	 */
	public static void startAndScheduleWeatherService(Context context, WeatherRefreshType weatherRefreshType) {
		Log.d(TAG, "Starting weather service and schedule time with refresh time");
		getWeatherDataNow(context);
		stopScheduleWeatherService(context);
		Intent weatherService = new Intent(context.getApplicationContext(), UpdateWeatherService.class);
		CronScheduler.scheduleJob(context, weatherService, weatherRefreshType.getExpression(), REQUEST_ID);
	}
	public static void startAndScheduleWeatherService(Context context) {
		Log.d(TAG, "Starting weather service and schedule defined refresh time ");
		getWeatherDataNow(context);
		stopScheduleWeatherService(context);
		// An unset preference falls back to H_4's refresh time, and getTypeByTime maps the stored
		// time back to its type to get the cron expression.
		int refreshTime = PreferencesUtil.getPrefs(context, "infinity_weather_refresh",WeatherRefreshType.H_4.getRefreshTime());
		WeatherRefreshType weatherRefreshType =  WeatherRefreshType.getTypeByTime(refreshTime);
		Intent weatherService = new Intent(context, UpdateWeatherService.class);
		CronScheduler.scheduleJob(context, weatherService, weatherRefreshType.getExpression(), REQUEST_ID);

	}

	public static void getWeatherDataNow(Context context) {
		Log.d(TAG, "Starting weather service ");
		Intent weatherIntent = new Intent(context, UpdateWeatherService.class);
		// Each call reaches onStartCommand, which runs the full location, fetch and send sequence
		// once.
		context.startService(weatherIntent);
	}

	public static void stopScheduleWeatherService(Context context) {
		Log.d(TAG, "Stopping CronScheduler for weather service ");
		Intent stopWeatherService = new Intent(context, UpdateWeatherService.class);
		CronScheduler.stopScheduledJob(context, stopWeatherService, UpdateWeatherService.REQUEST_ID);

	}
}
