/*
 * Runs the phone-side screen. onCreate builds a two-page pager, asks for the location permission,
 * starts the weather schedule and creates the billing helper. onStart then queries that helper
 * each time the activity becomes visible. The premium result goes to shared preferences and is
 * announced by broadcast, so MainFragment reads it from there rather than from this class. The
 * helper sits in a static field that onActivityResult checks for null and onDestroy clears, while
 * the second page fills its list through FeedTask.
 */
package com.ixmelia.raldafen.infinity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.raldafen.infinity.R;
import com.ixmelia.raldafen.infinity.adapter.RaldaFenAdapter;
import com.ixmelia.raldafen.infinity.fragment.MainFragment;
import com.ixmelia.raldafen.infinity.util.IabHelper;
import com.ixmelia.raldafen.infinity.util.Purchase;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PermissionUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone app: the settings tab (MainFragment) and a tab with all the other watch faces. On
 * start it asks for the location, starts the weather schedule and learns from the store whether
 * premium is bought.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";
    private static final int REQUEST_LOCATION = 1;
    private static final String SKU_PREMIUM = "unlock_premium_infinity";

    public static IabHelper mHelper;

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.pager);
        // getItem runs only when the fragment manager has no fragment for a page yet; position 0
        // is the settings page and every other position the feed page.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainFragment() : new MoreWatchesFragment();
            }

            @Override
            public int getCount() {
                // getItem and getPageTitle test only for 0, so the count must stay 2 for titles
                // and pages to match.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Settings" : "More watches";
            }
        });

        PermissionUtil.checkLocationPermission(this, true, REQUEST_LOCATION);
        UpdateWeatherService.startAndScheduleWeatherServiceWithNow(this);

        mHelper = new IabHelper(this);
    }

    /**
     * Learns the premium state from the store. The pager adds and starts MainFragment on its first
     * layout, so the broadcast waits for that and reaches the fragment's receiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean premium = false;
        for (Purchase purchase : mHelper.queryPurchases()) {
            // The or-assignment makes any purchase of the premium SKU win; with no such purchase
            // false is saved, which clears an earlier unlock.
            premium |= SKU_PREMIUM.equals(purchase.getSku());
        }
        PreferencesUtil.savePrefs(this, Constants.KEY_IS_UNLOCKED, premium);
        pager.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("UPDATE_PREMIUM_FIELDS"));
            }
        });
    }

    public void showMarketingTab() {
        // Page 1 is MoreWatchesFragment, as built in getItem.
        pager.setCurrentItem(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the helper handles the result the default handling is skipped; once onDestroy has
        // cleared the field, every result goes to super.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        mHelper = null;
        super.onDestroy();
    }

    /**
     * Every watch face of the online feed.
     */
    public static class MoreWatchesFragment extends Fragment {

        private final RaldaFenAdapter adapter = new RaldaFenAdapter(new ArrayList<Watch>(), false);

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_more_watches, container, false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            // A new download starts each time the view is made, while the adapter lives as long as
            // the fragment.
            new FeedTask(adapter).execute();
            return recyclerView;
        }
    }

    /**
     * Static, so the task holds only the adapter and no reference to the activity.
     */
    private static class FeedTask extends AsyncTask<Void, Void, List<Watch>> {

        private final RaldaFenAdapter adapter;

        FeedTask(RaldaFenAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected List<Watch> doInBackground(Void... params) {
            try {
                String url = new Uri.Builder().scheme("http").authority("feed.example").appendEncodedPath("json.php").build().toString();
                // execute() blocks, which is why this runs in doInBackground; body().string()
                // reads the whole reply into memory.
                String json = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
                // The anonymous TypeToken subclass keeps the List<Watch> element type that Gson
                // needs to build Watch objects.
                return new Gson().fromJson(json, new TypeToken<List<Watch>>() {
                }.getType());
            } catch (Exception e) {
                // Any failure, from the network or from parsing, ends here as null, and the
                // exception itself is not logged.
                Log.e(TAG, "Error occurred during retrieving watch faces");
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Watch> watches) {
            // null from a failed download leaves the list as it is.
            if (watches != null) {
                adapter.addAll(watches);
            }
        }
    }
}
