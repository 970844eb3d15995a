/*
 * Settings screen that stores watch-face options in shared preferences and pushes changes to the
 * paired wearable as a DataMap through a Wearable GoogleApiClient. loadPrefs copies stored values
 * into the controls and records each spinner position in a view tag. A user change saves the new
 * value and usually sends just the affected keys, while a reset sends the full map from
 * ConfigDataProvider. A completed premium purchase unlocks controls through updateUi. Typed place
 * queries are debounced by a Handler into an AsyncTaskLoader. Broadcast receivers registered from
 * onStart to onStop refresh weather time, colors, premium state and location.
 */
package com.ixmelia.raldafen.infinity.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.ScreenTimeType;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixmelia.raldafen.infinity.R;
import com.ixmelia.raldafen.infinity.activity.GoogleFitActivity;
import com.ixmelia.raldafen.infinity.activity.MainActivity;
import com.ixmelia.raldafen.infinity.adapter.CityAdapter;
import com.ixmelia.raldafen.infinity.adapter.RaldaFenAdapter;
import com.ixmelia.raldafen.infinity.component.CircleButton;
import com.ixmelia.raldafen.infinity.component.ColorPickerComponent;
import com.ixmelia.raldafen.infinity.component.ColorPickerDialog;
import com.ixmelia.raldafen.infinity.json.Place;
import com.ixmelia.raldafen.infinity.json.PlaceResult;
import com.ixmelia.raldafen.infinity.location.LocationUtil;
import com.ixmelia.raldafen.infinity.provider.ConfigDataProvider;
import com.ixmelia.raldafen.infinity.util.IabHelper;
import com.ixmelia.raldafen.infinity.util.IabResult;
import com.ixmelia.raldafen.infinity.util.Purchase;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the click listener for every checkbox, the connection callbacks for the Wearable client,
 * the receiver of colors chosen in ColorPickerDialog, and the owner of the place-search loader
 * with id 0.
 */
public class MainFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ColorPickerDialog.OnSelectColorPickerListener,
        LoaderManager.LoaderCallbacks<List<Place>> {
    /**
     * Host activity, set in onAttach only when the context is a MainActivity; the show-more button
     * calls into it, so under any other host it stays null.
     */
    private MainActivity mainActivity;
    private static final String TAG = "MainFragment";
    /**
     * Request code passed to startResolutionForResult when the user can resolve a Google Play
     * services connection error.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1000;
    /**
     * Client for the Wearable API. It is built in onCreate, connected in onStart and disconnected
     * in onStop, and every sendConfigData call hands it to DataManager.
     */
    private GoogleApiClient mGoogleApiClient;
    private static final boolean DEBUG_IN_APP = false;

    /**
     * Broadcast action that the location dialog sends and that selectedLocationOptionReceiver
     * receives, so choosing automatic location relabels the location view on this screen.
     */
    public static final String UPDATE_LOCATION_TYPE = "com.ixmelia.raldafen.infinity.fragment.MainFragment.UPDATE_LOCATION_TYPE";

    /**
     * True while a connection resolution flow is running. While it is set, onStart and onStop skip
     * connect and disconnect, and onConnected clears it again.
     */
    private boolean mResolvingError = false;
    /**
     * Backing list of the weather provider spinner: spinner positions are indexes into it, and the
     * name at that index is what gets stored.
     */
    private List<String> weatherProviders = new ArrayList<>();
    /**
     * Backing list of the time zone spinner. Index 0 is a localized label for the device zone, and
     * any index p above zero holds TimeZone.getAvailableIDs()[p - 1].
     */
    private List<String> timeZoneIds = new ArrayList<>();


    private RecyclerView recyclerViewMarketing;
    /**
     * Adapter for the horizontal marketing list; it starts empty and receives at most three
     * watches from DownloadFilesTask.
     */
    private RaldaFenAdapter raldaFenAdapter;

    /**
     * The six slot pickers share one adapter. Each stores its chosen position as a string under
     * infinity_key_place_1 to infinity_key_place_6 and keeps the last applied position in tag
     * R.id.cPos.
     */
    private Spinner placeHolder1Spinner;
    private Spinner placeHolder2Spinner;
    private Spinner placeHolder3Spinner;
    private Spinner placeHolder4Spinner;
    private Spinner placeHolder5Spinner;
    private Spinner placeHolder6Spinner;
    private Spinner weatherUnitSpinner;
    private Spinner weatherRefreshSpinner;
    private Spinner weatherProviderSpinner;
    private Spinner screenTimesSpinner;
    private Spinner timeZoneSpinner;
    private Spinner dateFormatSpinner;

    /**
     * Color swatches. Each one opens a ColorPickerDialog for its own ColorPickerComponent and
     * shows the color stored under its preference key.
     */
    private CircleButton backgroundColorInteractiveBtn;
    private CircleButton backgroundColorAmbientBtn;
    private CircleButton textColorBtn;
    private CircleButton textColorAmbientBtn;
    private CircleButton borderColorBtn;
    private CircleButton borderColorAmbientBtn;

    /**
     * Both purchase buttons, this one and premiumBtn, start the same purchase flow, and updateUi
     * hides both once the purchase flag is set.
     */
    private ButtonRectangle btnPremiumFirst;
    private Button btnShowMore;
    private CheckBox use24HourFormat;
    private CheckBox useAnimation;
    private CheckBox useTapIndicator;
    private CheckBox smoothSeconds;
    private CheckBox fullAmbient;
    private CheckBox transparentPeek;
    private CheckBox smallPeekCard;
    private CheckBox centerOk;
    private CheckBox mLeadingZero;

    /**
     * Toggles the premium watch-face mode sent as infinity_premium; updateUi only lets it be
     * changed once infinity_premium_unlocked is true.
     */
    private CheckBox usePremium;

    private TextView locationTextView;
    private TextView googleFitTextView;
    private TextView lastUpdateWeatherTime;

    private ObservableScrollView observableScrollView;
    private ButtonRectangle premiumBtn;
    private ButtonRectangle resetConfigBtn;
    private ButtonRectangle updateWeatherBtn;
    private ButtonRectangle rateUsBtn;
    private ButtonRectangle viewOurCommunityBtn;
    private ButtonRectangle viewOurWatchesBtn;

    /**
     * Created anew each time the location dialog opens; the loader callbacks write search results
     * into whichever instance is current.
     */
    private CityAdapter cityAdapter;
    /**
     * Latest text typed in the location field. The TextWatcher writes it, and
     * mRestartLoaderHandler reads it when the delayed restart fires.
     */
    private String mQuery;
    /**
     * Debounce window for place searches: one loader restart is queued per window, and it carries
     * the text present when the window ends.
     */
    private static final int QUERY_DELAY_MILLIS = 500;

    // request code for the purchase flow
    public static final int RC_REQUEST = 10001;

    /**
     * Shows a plain dialog whose single OK button only dismisses it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Starts the in-app purchase of the premium SKU through the static billing helper owned by
     * MainActivity; the outcome arrives in mPurchaseFinishedListener under request code
     * RC_REQUEST. When the helper is null, or launching throws IllegalStateException, the user
     * only sees a toast asking to reopen the app, and no preference is written.
     */
    public void onUpgradeAppButtonClicked() {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

        String payload = "DEVELOPER_PAYLOAD_PLACEHOLDER";

        if (MainActivity.mHelper != null) {
            try {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), "unlock_premium_infinity", RC_REQUEST,
                        this.mPurchaseFinishedListener, payload);
            } catch (IllegalStateException ex) {
                Log.d(TAG, "Error trying to upgrade to premium: " + ex);
                Toast.makeText(getActivity(), "Please, reopen the application and try it again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Please, reopen the application and try it again.", Toast.LENGTH_SHORT).show();
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Handles the billing result. If the helper has gone null or the result is a failure,
        // nothing happens beyond logging. On success, only the premium SKU shows the thank-you
        // dialog, sets infinity_premium_unlocked and passes true to updateUi, which also turns
        // premium mode on and tells the watch. Any other successful SKU refreshes the UI with
        // false.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            boolean unlock = false;
            if (MainActivity.mHelper != null) {
                if (result.isFailure()) {
                    Log.d(TAG, "Purchase failed: " + result + ", purchase: " + purchase);
                } else {
                    Log.d(TAG, "Purchase successful.");
                    if (purchase.getSku().equals("unlock_premium_infinity")) {
                        Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                        alert("Thank you for upgrading to premium!");
                        PreferencesUtil.savePrefs(getActivity(), "infinity_premium_unlocked", true);
                        unlock = true;
                    }
                    updateUi(unlock);
                }
            }
        }
    };


    /**
     * Reads the purchase flag and applies it. When the flag is true, both buy buttons are hidden
     * and the premium-only controls are enabled; when it is false, the reverse. Passing true also
     * checks usePremium, saves infinity_premium and sends it to the watch; in the shown code only
     * the purchase listener passes true. Two flags are involved: infinity_premium_unlocked records
     * the purchase, and infinity_premium is the user's on/off choice.
     */
    public void updateUi(boolean firstLoad) {
        boolean mIsPremium = PreferencesUtil.getPrefs(getActivity(), "infinity_premium_unlocked", false);

        showInAppToast("Updating UI for Premium. Unlocked is " + mIsPremium);
        premiumBtn.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);
        btnPremiumFirst.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);

        if (firstLoad) {
            usePremium.setChecked(true);
            DataMap dataMap = new DataMap();
            dataMap.putBoolean("infinity_premium", true);
            sendConfigData(dataMap);
            PreferencesUtil.savePrefs(getActivity(), "infinity_premium", true);

        }
        // Without the purchase, the checkbox keeps its checked state but cannot be toggled.
        usePremium.setEnabled(mIsPremium);

        locationTextView.setEnabled(mIsPremium);
        googleFitTextView.setEnabled(mIsPremium);

        placeHolder1Spinner.setEnabled(mIsPremium);
        placeHolder2Spinner.setEnabled(mIsPremium);
        placeHolder3Spinner.setEnabled(mIsPremium);
        placeHolder4Spinner.setEnabled(mIsPremium);
        placeHolder5Spinner.setEnabled(mIsPremium);
        placeHolder6Spinner.setEnabled(mIsPremium);

        backgroundColorAmbientBtn.setEnabled(mIsPremium);
        backgroundColorInteractiveBtn.setEnabled(mIsPremium);
        textColorAmbientBtn.setEnabled(mIsPremium);
        textColorBtn.setEnabled(mIsPremium);
        fullAmbient.setEnabled(mIsPremium);
        borderColorBtn.setEnabled(mIsPremium);
        borderColorAmbientBtn.setEnabled(mIsPremium);

        mLeadingZero.setEnabled(mIsPremium);
    }

    public void showInAppToast(String toastMessage) {
    }
    /**
     * Re-applies premium state on UPDATE_PREMIUM_FIELDS. It passes false, so it never switches
     * premium mode on by itself.
     */
    final BroadcastReceiver updatePremiumFields = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUi(false);
        }
    };

    /**
     * Refreshes the last weather update time when action infinity_weather_last_update arrives.
     */
    final BroadcastReceiver updateWeatherTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWeatherTimeText();
        }
    };

    /**
     * Repaints the six color swatches from preferences when UPDATE_COLORS arrives.
     */
    final BroadcastReceiver updateColorsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Updating colors");
            reloadColors();
        }
    };

    /**
     * Relabels the location view and requests weather when UPDATE_LOCATION_TYPE arrives; the
     * automatic choice in the location dialog sends that action.
     */
    final BroadcastReceiver selectedLocationOptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Updating colors");
            updateLocationData(intent);
        }
    };

    /**
     * Debounces place searches. The TextWatcher queues message 0 only when none is pending, and
     * when it fires the loader restarts with whatever mQuery holds then. Example: keystrokes
     * building "Par" at 0, 100 and 200 ms queue one message at 0 ms, which fires near 500 ms and
     * searches "Par". The no-argument Handler binds to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mRestartLoaderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle args = new Bundle();
            args.putString("query", mQuery);
            getLoaderManager().restartLoader(0, args, MainFragment.this);
        }
    };

    /**
     * Shows the stored weather update time in the device time zone as yyyy-MM-dd HH:mm:ss. The
     * default of -1 means no time has been stored, and then the label keeps its previous text.
     */
    private void updateWeatherTimeText() {
        long lastUpdate = PreferencesUtil.getPrefs(getActivity(), "infinity_weather_last_update", -1L);
        if (lastUpdate > -1L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            lastUpdateWeatherTime.setText(dateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Re-reads all six colors and repaints the swatches, falling back to the Constants defaults
     * for keys never written; updateColorsReceiver calls it.
     */
    public void reloadColors() {
        int backgroundInteractiveColor = PreferencesUtil.getPrefs(getActivity(), "infinity_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        int backgroundAmbientColor = PreferencesUtil.getPrefs(getActivity(), "infinity_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        int textColor = PreferencesUtil.getPrefs(getActivity(), "infinity_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        int textAmbientColor = PreferencesUtil.getPrefs(getActivity(), "infinity_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
        int borderColor = PreferencesUtil.getPrefs(getActivity(), "infinity_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        int borderAmbientColor = PreferencesUtil.getPrefs(getActivity(), "infinity_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);

        backgroundColorInteractiveBtn.setColor(backgroundInteractiveColor);
        backgroundColorAmbientBtn.setColor(backgroundAmbientColor);
        textColorBtn.setColor(textColor);
        textColorAmbientBtn.setColor(textAmbientColor);
        borderColorBtn.setColor(borderColor);
        borderColorAmbientBtn.setColor(borderAmbientColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates the layout; all view lookups and wiring happen in onViewCreated.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The marketing list is horizontal and starts with an empty adapter. DownloadFilesTask
        // fills it asynchronously, so the rest of the screen is set up without waiting for the
        // network.
        recyclerViewMarketing = (RecyclerView) rootView.findViewById(R.id.recyclerView_marketing);
        recyclerViewMarketing.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        raldaFenAdapter = new RaldaFenAdapter(new ArrayList<Watch>(), true);
        recyclerViewMarketing.setAdapter(raldaFenAdapter);
        new DownloadFilesTask().execute();

        this.observableScrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);

        backgroundColorInteractiveBtn = (CircleButton) rootView.findViewById(R.id.backgroundColorInteractive);
        backgroundColorInteractiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Seeds the dialog with the color stored under infinity_bg_interactive_color, read
                // from the default SharedPreferences. The picked color comes back through
                // onSelectColorPicker tagged WATCH_INTERACTIVE.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int backgroundColor = sp.getInt("infinity_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);

                new ColorPickerDialog(getActivity(), backgroundColor,
                        R.string.background_color_picker, ColorPickerComponent.WATCH_INTERACTIVE, MainFragment.this).show();
            }
        });

        backgroundColorAmbientBtn = (CircleButton) rootView.findViewById(R.id.backgroundColorAmbient);
        backgroundColorAmbientBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the ambient background: the dialog is tagged WATCH_AMBIENT, so
                // the result is saved under infinity_bg_ambient_color.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int backgroundColor = sp.getInt("infinity_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);

                new ColorPickerDialog(getActivity(),
                        backgroundColor,
                        R.string.background_color_picker,
                        ColorPickerComponent.WATCH_AMBIENT,
                        MainFragment.this
                ).show();
            }
        });

        textColorBtn = (CircleButton) rootView.findViewById(R.id.textColor);
        textColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the text color, tagged TEXT, so the result goes to
                // infinity_text_color.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int textColor = sp.getInt("infinity_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);

                new ColorPickerDialog(getActivity(),
                        textColor,
                        R.string.background_color_picker,
                        ColorPickerComponent.TEXT,
                        MainFragment.this).show();
            }
        });

        textColorAmbientBtn = (CircleButton) rootView.findViewById(R.id.textColorAmbient);
        textColorAmbientBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the ambient text color, tagged TEXT_AMBIENT, so the result goes
                // to infinity_text_ambient_color.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int textColor = sp.getInt("infinity_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);

                new ColorPickerDialog(getActivity(),
                        textColor,
                        R.string.background_color_picker,
                        ColorPickerComponent.TEXT_AMBIENT,
                        MainFragment.this).show();
            }
        });

        borderColorBtn = (CircleButton) rootView.findViewById(R.id.borderColor);
        borderColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the border color, tagged BORDER, so the result goes to
                // infinity_border_color.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int borderColor = sp.getInt("infinity_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);

                new ColorPickerDialog(getActivity(),
                        borderColor,
                        R.string.color_picker,
                        ColorPickerComponent.BORDER,
                        MainFragment.this).show();
            }
        });

        borderColorAmbientBtn = (CircleButton) rootView.findViewById(R.id.borderColorAmbient);
        borderColorAmbientBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for the ambient border color, tagged BORDER_AMBIENT, so the result
                // goes to infinity_border_ambient_color.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int borderColor = sp.getInt("infinity_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);

                new ColorPickerDialog(getActivity(),
                        borderColor,
                        R.string.color_picker,
                        ColorPickerComponent.BORDER_AMBIENT,
                        MainFragment.this
                ).show();
            }
        });

        premiumBtn = (ButtonRectangle) rootView.findViewById(R.id.btnPremium);
        premiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeAppButtonClicked();
            }
        });

        btnShowMore = (Button) rootView.findViewById(R.id.btnMoreWatches);
        btnShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches MainActivity to its marketing tab.
                mainActivity.showMarketingTab();
            }
        });

        btnPremiumFirst = (ButtonRectangle) rootView.findViewById(R.id.btnPremiumFirst);
        btnPremiumFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeAppButtonClicked();
            }
        });

        // Opens the location chooser; updateUi disables this label until premium is unlocked.
        locationTextView = (TextView) rootView.findViewById(R.id.textViewLocation);
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFindLocationDialog();
            }
        });

        // The Google Fit connection is handled in GoogleFitActivity, and onResume relabels this
        // view from infinity_google_fit_logged_in when the user comes back.
        googleFitTextView = (TextView) rootView.findViewById(R.id.textViewGoogleFit);
        googleFitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoogleFitDialog();
            }
        });

        lastUpdateWeatherTime = (TextView) rootView.findViewById(R.id.lastUpdateWeatherTime);
        // Same formatting as updateWeatherTimeText, applied here right after the label is looked
        // up.
        long lastUpdate = PreferencesUtil.getPrefs(getActivity(), "infinity_weather_last_update", -1L);
        if (lastUpdate > -1L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            lastUpdateWeatherTime.setText(dateFormat.format(calendar.getTime()));
        }

        updateWeatherBtn = (ButtonRectangle) rootView.findViewById(R.id.updateWeather);
        updateWeatherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks UpdateWeatherService for an immediate weather fetch.
                UpdateWeatherService.getWeatherDataNow(getActivity());
            }
        });

        // Every checkbox uses the fragment itself as its listener, so onClick dispatches on the
        // view id.
        smoothSeconds = (CheckBox) rootView.findViewById(R.id.smoothSeconds);
        smoothSeconds.setOnClickListener(this);

        fullAmbient = (CheckBox) rootView.findViewById(R.id.fullAmbient);
        fullAmbient.setOnClickListener(this);

        use24HourFormat = (CheckBox) rootView.findViewById(R.id.use24HourFormat);
        use24HourFormat.setOnClickListener(this);

        useAnimation = (CheckBox) rootView.findViewById(R.id.useAnimation);
        useAnimation.setOnClickListener(this);

        useTapIndicator = (CheckBox) rootView.findViewById(R.id.useTapIndicator);
        useTapIndicator.setOnClickListener(this);

        usePremium = (CheckBox) rootView.findViewById(R.id.usePremium);
        usePremium.setOnClickListener(this);

        mLeadingZero = (CheckBox) rootView.findViewById(R.id.leadingZero);
        mLeadingZero.setOnClickListener(this);

        resetConfigBtn = (ButtonRectangle) rootView.findViewById(R.id.resetConfigBtn);
        resetConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });

        // One adapter instance serves all six slot spinners, so their option lists and positions
        // are identical.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.placeHolderOptions,
                        R.layout.spinner_item);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapterBackground = ArrayAdapter
                .createFromResource(getActivity(), R.array.backgroundSpinner,
                        R.layout.spinner_item);

        adapterBackground.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapterHands = ArrayAdapter
                .createFromResource(getActivity(), R.array.handsSpinner,
                        R.layout.spinner_item);

        adapterHands.setDropDownViewResource(R.layout.spinner_dropdown_item);

        placeHolder1Spinner = (Spinner) rootView.findViewById(R.id.placeHolder1Spinner);
        placeHolder2Spinner = (Spinner) rootView.findViewById(R.id.placeHolder2Spinner);
        placeHolder3Spinner = (Spinner) rootView.findViewById(R.id.placeHolder3Spinner);
        placeHolder4Spinner = (Spinner) rootView.findViewById(R.id.placeHolder4Spinner);
        placeHolder5Spinner = (Spinner) rootView.findViewById(R.id.placeHolder5Spinner);
        placeHolder6Spinner = (Spinner) rootView.findViewById(R.id.placeHolder6Spinner);

        placeHolder1Spinner.setAdapter(adapter);
        placeHolder2Spinner.setAdapter(adapter);
        placeHolder3Spinner.setAdapter(adapter);
        placeHolder4Spinner.setAdapter(adapter);
        placeHolder5Spinner.setAdapter(adapter);
        placeHolder6Spinner.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapterBgImage = ArrayAdapter
                .createFromResource(getActivity(), R.array.backgroundImage,
                        R.layout.spinner_item);

        adapterBgImage.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<CharSequence> weatherAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.weatherUnits,
                        R.layout.spinner_item);

        weatherAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherUnitSpinner = (Spinner) rootView.findViewById(R.id.weatherUnitSpinner);
        weatherUnitSpinner.setAdapter(weatherAdapter);

        // The refresh spinner lists WeatherRefreshType titles in declaration order. That order
        // lets spinnerDataAction map a position straight to values()[position].
        List<String> weatherUpdateTimes = new ArrayList<>();
        for (WeatherRefreshType refreshType : WeatherRefreshType.values()) {
            weatherUpdateTimes.add(refreshType.getTitle());
        }

        weatherRefreshSpinner = (Spinner) rootView.findViewById(R.id.weatherUpdateTimeSpinner);
        ArrayAdapter<String> weatherUpdateAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, weatherUpdateTimes);

        weatherUpdateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherRefreshSpinner.setAdapter(weatherUpdateAdapter);

        // Cleared first because onViewCreated runs again whenever the view is recreated while the
        // fragment and this list survive; without the clear, the names would be appended a second
        // time. Stored provider names are matched against these entries, so the default "YR" is
        // position 1.
        weatherProviders.clear();
        weatherProviders.add("OpenWeatherMap");
        weatherProviders.add("YR");
        weatherProviders.add("Yahoo");

        weatherProviderSpinner = (Spinner) rootView.findViewById(R.id.weatherProviderSpinner);
        ArrayAdapter<String> weatherProviderAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, weatherProviders);

        weatherProviderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherProviderSpinner.setAdapter(weatherProviderAdapter);


        ArrayAdapter<CharSequence> adapterScreenSeconds = ArrayAdapter
                .createFromResource(getActivity(), R.array.screenTimes,
                        R.layout.spinner_item);

        adapterScreenSeconds.setDropDownViewResource(R.layout.spinner_dropdown_item);
        screenTimesSpinner = (Spinner) rootView.findViewById(R.id.screenTimeSpinner);
        screenTimesSpinner.setAdapter(adapterScreenSeconds);


        // Rebuilt on every view creation. Index 0 is the device-zone label, so every real id is
        // shifted by one; with N available ids, the spinner has N + 1 entries.
        timeZoneIds.clear();
        timeZoneIds.add(getString(R.string.current_time_zone));

        for (String timeZoneId : TimeZone.getAvailableIDs()) {
            timeZoneIds.add(timeZoneId);
        }

        ArrayAdapter<String> adapterTimeZones = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, timeZoneIds);

        adapterTimeZones.setDropDownViewResource(R.layout.spinner_dropdown_item);
        timeZoneSpinner = (Spinner) rootView.findViewById(R.id.timeZoneSpinner);
        timeZoneSpinner.setAdapter(adapterTimeZones);


        dateFormatSpinner = (Spinner) rootView.findViewById(R.id.dateFormatsSpinner);
        ArrayAdapter<CharSequence> adapterDateFormat = ArrayAdapter
                .createFromResource(getActivity(), R.array.dateList,
                        R.layout.spinner_item);

        adapterDateFormat.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dateFormatSpinner.setAdapter(adapterDateFormat);

        transparentPeek = (CheckBox) rootView.findViewById(R.id.displayTransparentPeek);
        transparentPeek.setOnClickListener(this);

        centerOk = (CheckBox) rootView.findViewById(R.id.centerOk);
        centerOk.setOnClickListener(this);

        smallPeekCard = (CheckBox) rootView.findViewById(R.id.smallPeekCard);
        smallPeekCard.setOnClickListener(this);

        // loadPrefs runs before the item listeners are attached and records each shown position in
        // a tag. The selection callbacks a Spinner fires after layout then find the position equal
        // to the tag and send nothing to the watch.
        loadPrefs();

        // Binds each spinner to its preference key; spinnerDataAction branches on that key.
        setUpPickerListener(R.id.placeHolder1Spinner, "infinity_key_place_1", rootView);
        setUpPickerListener(R.id.placeHolder2Spinner, "infinity_key_place_2", rootView);
        setUpPickerListener(R.id.placeHolder3Spinner, "infinity_key_place_3", rootView);
        setUpPickerListener(R.id.placeHolder4Spinner, "infinity_key_place_4", rootView);
        setUpPickerListener(R.id.placeHolder5Spinner, "infinity_key_place_5", rootView);
        setUpPickerListener(R.id.placeHolder6Spinner, "infinity_key_place_6", rootView);
        setUpPickerListener(R.id.weatherProviderSpinner, "infinity_weather_provider", rootView);
        setUpPickerListener(R.id.weatherUnitSpinner, "infinity_weather_unit", rootView);
        setUpPickerListener(R.id.weatherUpdateTimeSpinner, "infinity_weather_refresh", rootView);
        setUpPickerListener(R.id.screenTimeSpinner, "infinity_screen_time", rootView);
        setUpPickerListener(R.id.timeZoneSpinner, "infinity_key_timezone_id", rootView);
        setUpPickerListener(R.id.dateFormatsSpinner, "infinity_key_date_format", rootView);

        // Registers the scroll view so the MaterialViewPager header reacts to this page's
        // scrolling.
        MaterialViewPagerHelper.registerScrollView(getActivity(), observableScrollView, null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only built here; connecting is tied to onStart and onStop.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Asks for confirmation. On accept, it writes the defaults, sends the full configuration to
     * the watch and reloads every control from the new values; cancel only logs.
     */
    private void showResetDataDialog() {

        Dialog resetDialog = new Dialog(getActivity(), getResources().getString(R.string.reset_to_default_options_label),
                getResources().getString(R.string.reset_to_default_options));

        resetDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllConfigDataAndUI();
                // Must follow the reset: it reads the just-written defaults back into the views
                // and tags, so the selection callbacks that follow match their tags and send
                // nothing more.
                loadPrefs();
            }
        });
        resetDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Reset canceled");
            }
        });
        resetDialog.addCancelButton("Cancel");
        resetDialog.show();
    }

    private void showGoogleFitDialog() {

        Intent intent = new Intent(getActivity(), GoogleFitActivity.class);
        startActivity(intent);
    }

    /**
     * Overwrites stored settings with defaults, then sends the whole configuration built by
     * ConfigDataProvider instead of single keys. Keys not written here keep their values, among
     * them the transparent peek, OK-in-center, small peek card and date format options. Some keys
     * written here, such as slot 7, compass and background, have no control on this screen.
     * infinity_premium_unlocked is not touched, so a purchase survives a reset.
     */
    private void resetAllConfigDataAndUI() {

        PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_1", Constants.KEY_PLACEHOLDER_VALUE_1);
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_2", Constants.KEY_PLACEHOLDER_VALUE_2);
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_3", Constants.KEY_PLACEHOLDER_VALUE_3);
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_4", Constants.KEY_PLACEHOLDER_VALUE_4);
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_5", Constants.KEY_PLACEHOLDER_VALUE_5);
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_6", Constants.KEY_PLACEHOLDER_VALUE_6);
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_7", Constants.KEY_PLACEHOLDER_VALUE_7);

        PreferencesUtil.savePrefs(getActivity(), "infinity_weather_unit", WeatherUnitType.CELSIUS.getCode());
        PreferencesUtil.savePrefs(getActivity(), "infinity_weather_refresh", WeatherRefreshType.H_4.getRefreshTime());
        PreferencesUtil.savePrefs(getActivity(), "infinity_screen_time", ScreenTimeType.S_5.getScreenTime());
        PreferencesUtil.savePrefs(getActivity(), "infinity_use_24h_format", false);
        PreferencesUtil.savePrefs(getActivity(), "infinity_use_compass", false);
        PreferencesUtil.savePrefs(getActivity(), "infinity_smooth_seconds", false);
        PreferencesUtil.savePrefs(getActivity(), "infinity_full_ambient", false);
        PreferencesUtil.savePrefs(getActivity(), "infinity_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "infinity_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);

        PreferencesUtil.savePrefs(getActivity(), "infinity_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "infinity_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "infinity_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "infinity_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);

        PreferencesUtil.savePrefs(getActivity(), "infinity_bg", Constants.DEFAULT_BG);
        PreferencesUtil.savePrefs(getActivity(), "infinity_use_animation", false);
        PreferencesUtil.savePrefs(getActivity(), "infinity_use_interactive", true);

        PreferencesUtil.savePrefs(getActivity(), "infinity_use_tap", true);
        PreferencesUtil.savePrefs(getActivity(), "infinity_premium", false);

        // Stored by name; loadPrefs looks it up in weatherProviders, so it has to match an entry
        // exactly.
        PreferencesUtil.savePrefs(getActivity(), "infinity_weather_provider", "YR");
        PreferencesUtil.savePrefs(getActivity(), "infinity_leading_zero", true);

        // Reset stores the real id of the device zone, so loadPrefs selects that id in the list
        // rather than the "current" entry at position 0.
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_timezone_id", TimeZone.getDefault().getID());
        PreferencesUtil.savePrefs(getActivity(), "infinity_key_timezone_text", "");

        sendConfigData();
    }

    /**
     * Copies every stored setting into its control, using the same defaults as the reset. For
     * spinners, it also writes the shown position into a per-spinner tag. spinnerDataAction
     * compares new positions against these tags, so each tag must be set together with its
     * selection; otherwise the next callback would resend an unchanged value.
     */
    private void loadPrefs() {
        String placeHolderValue1 = PreferencesUtil.getPrefs(getActivity(), "infinity_key_place_1", Constants.KEY_PLACEHOLDER_VALUE_1);
        String placeHolderValue2 = PreferencesUtil.getPrefs(getActivity(), "infinity_key_place_2", Constants.KEY_PLACEHOLDER_VALUE_2);
        String placeHolderValue3 = PreferencesUtil.getPrefs(getActivity(), "infinity_key_place_3", Constants.KEY_PLACEHOLDER_VALUE_3);
        String placeHolderValue4 = PreferencesUtil.getPrefs(getActivity(), "infinity_key_place_4", Constants.KEY_PLACEHOLDER_VALUE_4);
        String placeHolderValue5 = PreferencesUtil.getPrefs(getActivity(), "infinity_key_place_5", Constants.KEY_PLACEHOLDER_VALUE_5);
        String placeHolderValue6 = PreferencesUtil.getPrefs(getActivity(), "infinity_key_place_6", Constants.KEY_PLACEHOLDER_VALUE_6);
        PreferencesUtil.getPrefs(getActivity(), "infinity_key_place_7", Constants.KEY_PLACEHOLDER_VALUE_7);

        String timeZoneId = PreferencesUtil.getPrefs(getActivity(), "infinity_key_timezone_id", TimeZone.getDefault().getID());

        String weatherUnit = PreferencesUtil.getPrefs(getActivity(), "infinity_weather_unit", WeatherUnitType.CELSIUS.getCode());
        int weatherRefreshTime = PreferencesUtil.getPrefs(getActivity(), "infinity_weather_refresh", WeatherRefreshType.H_4.getRefreshTime());
        int screenTime = PreferencesUtil.getPrefs(getActivity(), "infinity_screen_time", ScreenTimeType.S_5.getScreenTime());

        int backgroundInteractiveColor = PreferencesUtil.getPrefs(getActivity(), "infinity_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        int backgroundAmbientColor = PreferencesUtil.getPrefs(getActivity(), "infinity_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);

        int textColor = PreferencesUtil.getPrefs(getActivity(), "infinity_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        int textColorAmbient = PreferencesUtil.getPrefs(getActivity(), "infinity_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);

        int borderColor = PreferencesUtil.getPrefs(getActivity(), "infinity_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        int borderColorAmbient = PreferencesUtil.getPrefs(getActivity(), "infinity_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);

        boolean use24hFormat = PreferencesUtil.getPrefs(getActivity(), "infinity_use_24h_format", false);
        boolean sSeconds = PreferencesUtil.getPrefs(getActivity(), "infinity_smooth_seconds", false);
        boolean fAmbient = PreferencesUtil.getPrefs(getActivity(), "infinity_full_ambient", false);

        boolean useAnim = PreferencesUtil.getPrefs(getActivity(), "infinity_use_animation", false);
        PreferencesUtil.getPrefs(getActivity(), "infinity_use_interactive", true);
        boolean useTapFlag = PreferencesUtil.getPrefs(getActivity(), "infinity_use_tap", true);

        String weatherProvider = PreferencesUtil.getPrefs(getActivity(), "infinity_weather_provider", "YR");

        boolean transparentPeekCh = PreferencesUtil.getPrefs(getActivity(), "infinity_transparent_peek", false);

        boolean centerOkCh = PreferencesUtil.getPrefs(getActivity(), "infinity_ok_center", false);
        boolean smallPeekCardCh = PreferencesUtil.getPrefs(getActivity(), "infinity_small_peek_card", false);

        boolean usePremiumCh = PreferencesUtil.getPrefs(getActivity(), "infinity_premium", false);

        boolean leadingZero = PreferencesUtil.getPrefs(getActivity(), "infinity_leading_zero", true);

        int dateFormatValue = PreferencesUtil.getPrefs(getActivity(), "infinity_key_date_format", Constants.KEY_DATE_FORMAT_DEFAULT);

        // Slot values are stored as strings of the position. Example: "3" selects the fourth entry
        // and sets tag 3. A value outside "0" to "14" leaves both the spinner and the tag as they
        // were. On first load that means no tag, so the first selection callback saves and sends
        // the shown entry.
        if ("0".equals(placeHolderValue1)) {
            placeHolder1Spinner.setSelection(0);
            placeHolder1Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 1);
            placeHolder1Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 2);
            placeHolder1Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 3);
            placeHolder1Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 4);
            placeHolder1Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 5);
            placeHolder1Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 6);
            placeHolder1Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 7);
            placeHolder1Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 8);
            placeHolder1Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 9);
            placeHolder1Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 10);
            placeHolder1Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 11);
            placeHolder1Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 12);
            placeHolder1Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 13);
            placeHolder1Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue1)) {
            placeHolder1Spinner.setTag(R.id.cPos, 14);
            placeHolder1Spinner.setSelection(14);
        }

        // Same string-to-position mapping for slot 2.
        if ("0".equals(placeHolderValue2)) {
            placeHolder2Spinner.setSelection(0);
            placeHolder2Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 1);
            placeHolder2Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 2);
            placeHolder2Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 3);
            placeHolder2Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 4);
            placeHolder2Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 5);
            placeHolder2Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 6);
            placeHolder2Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 7);
            placeHolder2Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 8);
            placeHolder2Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 9);
            placeHolder2Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 10);
            placeHolder2Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 11);
            placeHolder2Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 12);
            placeHolder2Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 13);
            placeHolder2Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue2)) {
            placeHolder2Spinner.setTag(R.id.cPos, 14);
            placeHolder2Spinner.setSelection(14);
        }

        // Same string-to-position mapping for slot 3.
        if ("0".equals(placeHolderValue3)) {
            placeHolder3Spinner.setSelection(0);
            placeHolder3Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 1);
            placeHolder3Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 2);
            placeHolder3Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 3);
            placeHolder3Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 4);
            placeHolder3Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 5);
            placeHolder3Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 6);
            placeHolder3Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 7);
            placeHolder3Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 8);
            placeHolder3Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 9);
            placeHolder3Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 10);
            placeHolder3Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 11);
            placeHolder3Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 12);
            placeHolder3Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 13);
            placeHolder3Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue3)) {
            placeHolder3Spinner.setTag(R.id.cPos, 14);
            placeHolder3Spinner.setSelection(14);
        }

        // Same string-to-position mapping for slot 4.
        if ("0".equals(placeHolderValue4)) {
            placeHolder4Spinner.setSelection(0);
            placeHolder4Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 1);
            placeHolder4Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 2);
            placeHolder4Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 3);
            placeHolder4Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 4);
            placeHolder4Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 5);
            placeHolder4Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 6);
            placeHolder4Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 7);
            placeHolder4Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 8);
            placeHolder4Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 9);
            placeHolder4Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 10);
            placeHolder4Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 11);
            placeHolder4Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 12);
            placeHolder4Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 13);
            placeHolder4Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue4)) {
            placeHolder4Spinner.setTag(R.id.cPos, 14);
            placeHolder4Spinner.setSelection(14);
        }

        // Same string-to-position mapping for slot 5.
        if ("0".equals(placeHolderValue5)) {
            placeHolder5Spinner.setSelection(0);
            placeHolder5Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 1);
            placeHolder5Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 2);
            placeHolder5Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 3);
            placeHolder5Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 4);
            placeHolder5Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 5);
            placeHolder5Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 6);
            placeHolder5Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 7);
            placeHolder5Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 8);
            placeHolder5Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 9);
            placeHolder5Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 10);
            placeHolder5Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 11);
            placeHolder5Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 12);
            placeHolder5Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 13);
            placeHolder5Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue5)) {
            placeHolder5Spinner.setTag(R.id.cPos, 14);
            placeHolder5Spinner.setSelection(14);
        }

        // Same string-to-position mapping for slot 6.
        if ("0".equals(placeHolderValue6)) {
            placeHolder6Spinner.setSelection(0);
            placeHolder6Spinner.setTag(R.id.cPos, 0);
        } else if ("1".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 1);
            placeHolder6Spinner.setSelection(1);
        } else if ("2".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 2);
            placeHolder6Spinner.setSelection(2);
        } else if ("3".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 3);
            placeHolder6Spinner.setSelection(3);
        } else if ("4".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 4);
            placeHolder6Spinner.setSelection(4);
        } else if ("5".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 5);
            placeHolder6Spinner.setSelection(5);
        } else if ("6".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 6);
            placeHolder6Spinner.setSelection(6);
        } else if ("7".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 7);
            placeHolder6Spinner.setSelection(7);
        } else if ("8".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 8);
            placeHolder6Spinner.setSelection(8);
        } else if ("9".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 9);
            placeHolder6Spinner.setSelection(9);
        } else if ("10".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 10);
            placeHolder6Spinner.setSelection(10);
        } else if ("11".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 11);
            placeHolder6Spinner.setSelection(11);
        } else if ("12".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 12);
            placeHolder6Spinner.setSelection(12);
        } else if ("13".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 13);
            placeHolder6Spinner.setSelection(13);
        } else if ("14".equals(placeHolderValue6)) {
            placeHolder6Spinner.setTag(R.id.cPos, 14);
            placeHolder6Spinner.setSelection(14);
        }

        // Any stored unit other than the Celsius code shows position 1.
        if (weatherUnit.equals(WeatherUnitType.CELSIUS.getCode())) {
            weatherUnitSpinner.setTag(R.id.wuPos, 0);
            weatherUnitSpinner.setSelection(0);
        } else {
            weatherUnitSpinner.setTag(R.id.wuPos, 1);
            weatherUnitSpinner.setSelection(1);
        }

        // WeatherRefreshType turns the stored refresh time into a position, and the same value
        // goes into both tag and selection.
        weatherRefreshSpinner.setTag(R.id.wrPos, WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));
        weatherRefreshSpinner.setSelection(WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));

        screenTimesSpinner.setTag(R.id.stPos, ScreenTimeType.getTypePositionByTime(screenTime));
        screenTimesSpinner.setSelection(ScreenTimeType.getTypePositionByTime(screenTime));

        // The provider is stored by name and turned back into a position by its index in
        // weatherProviders; the default "YR" gives position 1.
        weatherProviderSpinner.setTag(R.id.wpPos, weatherProviders.indexOf(weatherProvider));
        weatherProviderSpinner.setSelection(weatherProviders.indexOf(weatherProvider));

        // indexOf returns -1 for an id not in the list, including the "current" value saved for
        // position 0, and Math.max turns that into 0, the device-zone entry. Example: stored
        // "current" gives -1, then 0.
        timeZoneSpinner.setTag(R.id.tzPos, Math.max(0, timeZoneIds.indexOf(timeZoneId)));
        timeZoneSpinner.setSelection(Math.max(0, timeZoneIds.indexOf(timeZoneId)));

        // The date format is stored as the spinner position itself, so it is used here unchanged.
        dateFormatSpinner.setSelection(dateFormatValue);
        dateFormatSpinner.setTag(R.id.datePos, dateFormatValue);

        smallPeekCard.setChecked(smallPeekCardCh);
        centerOk.setChecked(centerOkCh);
        transparentPeek.setChecked(transparentPeekCh);
        mLeadingZero.setChecked(leadingZero);
        use24HourFormat.setChecked(use24hFormat);
        smoothSeconds.setChecked(sSeconds);
        fullAmbient.setChecked(fAmbient);
        useAnimation.setChecked(useAnim);
        useTapIndicator.setChecked(useTapFlag);
        // Reflects the premium on/off choice; updateUi separately decides whether the checkbox can
        // be toggled.
        usePremium.setChecked(usePremiumCh);

        backgroundColorInteractiveBtn.setColor(backgroundInteractiveColor);
        backgroundColorAmbientBtn.setColor(backgroundAmbientColor);

        textColorBtn.setColor(textColor);
        textColorAmbientBtn.setColor(textColorAmbient);

        borderColorBtn.setColor(borderColor);
        borderColorAmbientBtn.setColor(borderColorAmbient);
    }

    /**
     * Handles every checkbox. It saves the new checked state under the key for the clicked view,
     * puts that single key in a map for the watch, and confirms with a toast. The box has already
     * toggled when the click arrives, so isChecked returns the new value.
     */
    @Override
    public void onClick(View v) {
        DataMap dataMap = new DataMap();

        switch (v.getId()) {
            case R.id.use24HourFormat:
                PreferencesUtil.savePrefs(getActivity(), "infinity_use_24h_format", use24HourFormat.isChecked());
                dataMap.putBoolean("infinity_use_24h_format", use24HourFormat.isChecked());
                break;
            case R.id.useAnimation:
                PreferencesUtil.savePrefs(getActivity(), "infinity_use_animation", useAnimation.isChecked());
                dataMap.putBoolean("infinity_use_animation", useAnimation.isChecked());
                break;
            case R.id.centerOk:
                PreferencesUtil.savePrefs(getActivity(), "infinity_ok_center", centerOk.isChecked());
                dataMap.putBoolean("infinity_ok_center", centerOk.isChecked());
                break;
            case R.id.fullAmbient:
                PreferencesUtil.savePrefs(getActivity(), "infinity_full_ambient", fullAmbient.isChecked());
                dataMap.putBoolean("infinity_full_ambient", fullAmbient.isChecked());
                break;
            case R.id.leadingZero:
                PreferencesUtil.savePrefs(getActivity(), "infinity_leading_zero", mLeadingZero.isChecked());
                dataMap.putBoolean("infinity_leading_zero", mLeadingZero.isChecked());
                break;
            case R.id.smallPeekCard:
                PreferencesUtil.savePrefs(getActivity(), "infinity_small_peek_card", smallPeekCard.isChecked());
                dataMap.putBoolean("infinity_small_peek_card", smallPeekCard.isChecked());
                break;
            case R.id.smoothSeconds:
                PreferencesUtil.savePrefs(getActivity(), "infinity_smooth_seconds", smoothSeconds.isChecked());
                dataMap.putBoolean("infinity_smooth_seconds", smoothSeconds.isChecked());
                break;
            case R.id.useTapIndicator:
                PreferencesUtil.savePrefs(getActivity(), "infinity_use_tap", useTapIndicator.isChecked());
                dataMap.putBoolean("infinity_use_tap", useTapIndicator.isChecked());

                break;
            case R.id.displayTransparentPeek:
                PreferencesUtil.savePrefs(getActivity(), "infinity_transparent_peek", transparentPeek.isChecked());
                dataMap.putBoolean("infinity_transparent_peek", transparentPeek.isChecked());
                break;
            // Only clickable once premium is unlocked, per updateUi; its state goes out as
            // infinity_premium.
            case R.id.usePremium:
                PreferencesUtil.savePrefs(getActivity(), "infinity_premium", usePremium.isChecked());
                dataMap.putBoolean("infinity_premium", usePremium.isChecked());

                break;
        }

        // Sent after the switch so every branch shares one send and one toast.
        sendConfigData(dataMap);
        Toast.makeText(getActivity(), R.string.data_changes_are_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Skipped while mResolvingError is set; onConnected clears the flag after the next
        // successful connect.
        if (!mResolvingError) {
            mGoogleApiClient.connect();
        }

        // Registered here and unregistered in onStop. The four calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(updateWeatherTimeReceiver, new IntentFilter("infinity_weather_last_update"));
        getActivity().registerReceiver(updateColorsReceiver, new IntentFilter("UPDATE_COLORS"));
        getActivity().registerReceiver(updatePremiumFields, new IntentFilter("UPDATE_PREMIUM_FIELDS"));
        getActivity().registerReceiver(selectedLocationOptionReceiver, new IntentFilter(UPDATE_LOCATION_TYPE));

    }

    @Override
    public void onStop() {
        if (!mResolvingError) {
            mGoogleApiClient.disconnect();
        }

        getActivity().unregisterReceiver(updateWeatherTimeReceiver);
        getActivity().unregisterReceiver(updateColorsReceiver);
        getActivity().unregisterReceiver(updatePremiumFields);
        getActivity().unregisterReceiver(selectedLocationOptionReceiver);

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes state that can change while another screen is in front: premium controls, last
        // weather time and the Google Fit label.
        long lastUpdate = PreferencesUtil.getPrefs(getActivity(), "infinity_weather_last_update", -1L);
        updateUi(false);
        if (lastUpdate > -1L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            lastUpdateWeatherTime.setText(dateFormat.format(calendar.getTime()));
        }

        boolean loggedIn = PreferencesUtil.getPrefs(getActivity(), "infinity_google_fit_logged_in", false);

        if (loggedIn) {
            googleFitTextView.setText(R.string.fit_connected);
        } else {
            googleFitTextView.setText(R.string.fit_not_connected);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Google API Client was connected");
        // Ends any resolution in progress, so later onStart and onStop calls manage the connection
        // again.
        mResolvingError = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Allows one resolution at a time. For a resolvable error, the flag is set before
        // launching, so further failures are ignored until onConnected; if the resolution intent
        // cannot be sent, the client simply retries connect. An unresolvable error is logged and
        // the flag stays false.
        if (!mResolvingError) {
            if (result.hasResolution()) {
                try {
                    mResolvingError = true;
                    result.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            } else {
                Log.e(TAG, "Connection to Google API client has failed");
                mResolvingError = false;
            }
        }
    }

    /**
     * Sends the complete configuration: ConfigDataProvider fills a new DataMap, which then goes
     * out like any partial update.
     */
    private void sendConfigData() {

        Log.d(TAG, "Sync data");
        ConfigDataProvider configDataProvider = ConfigDataProvider.getInstance();
        DataMap config = configDataProvider.getDataMap(getActivity(), new DataMap());
        sendConfigData(config);
    }

    /**
     * Every update to the watch passes through here. DataManager sends the map on path
     * /infinity_config_data using mGoogleApiClient. Callers pass only the keys that changed,
     * except for the full sync above.
     */
    private void sendConfigData(DataMap config) {
        Log.d(TAG, "Sending data: " + config);
        DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, null, config, "/infinity_config_data");
    }

    /**
     * Binds a spinner to one preference key; the anonymous listener carries the key into
     * spinnerDataAction. The spinner is looked up by id in the given view, so the id must belong
     * to that view.
     */
    private void setUpPickerListener(int pickerId, final String configKey, View view) {

        final Spinner picker = (Spinner) view.findViewById(pickerId);

        picker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                spinnerDataAction(pos, configKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Applies a spinner selection. Each block runs only for its own key, and only when the new
     * position differs from the spinner's tag; that filters out the callbacks caused by loadPrefs
     * restoring positions. The tag is then updated so the same position is not applied twice. Most
     * blocks save the preference and send one key; provider and refresh changes act on the phone's
     * weather service instead.
     */
    private void spinnerDataAction(Integer pickerPosition, final String configKey) {

        DataMap configKeysToOverwrite = new DataMap();

        // Slot blocks store the position as a string, matching the string comparison in loadPrefs.
        // Example: choosing the sixth entry saves and sends "5".
        if ("infinity_key_place_1".equals(configKey) && placeHolder1Spinner.getTag(R.id.cPos) != pickerPosition) {

            if (pickerPosition != null) {
                String posResult = String.valueOf(pickerPosition);
                PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_1", posResult);
                configKeysToOverwrite.putString("infinity_key_place_1", posResult);

                sendConfigData(configKeysToOverwrite);
            }
            placeHolder1Spinner.setTag(R.id.cPos, pickerPosition);
        }

        if ("infinity_key_place_2".equals(configKey) && placeHolder2Spinner.getTag(R.id.cPos) != pickerPosition) {

            if (pickerPosition != null) {
                String posResult = String.valueOf(pickerPosition);
                PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_2", posResult);
                configKeysToOverwrite.putString("infinity_key_place_2", posResult);

                sendConfigData(configKeysToOverwrite);
            }
            placeHolder2Spinner.setTag(R.id.cPos, pickerPosition);
        }

        if ("infinity_key_place_3".equals(configKey) && placeHolder3Spinner.getTag(R.id.cPos) != pickerPosition) {

            if (pickerPosition != null) {
                String posResult = String.valueOf(pickerPosition);
                PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_3", posResult);
                configKeysToOverwrite.putString("infinity_key_place_3", posResult);

                sendConfigData(configKeysToOverwrite);
            }
            placeHolder3Spinner.setTag(R.id.cPos, pickerPosition);
        }

        if ("infinity_key_place_4".equals(configKey) && placeHolder4Spinner.getTag(R.id.cPos) != pickerPosition) {

            if (pickerPosition != null) {
                String posResult = String.valueOf(pickerPosition);
                PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_4", posResult);
                configKeysToOverwrite.putString("infinity_key_place_4", posResult);

                sendConfigData(configKeysToOverwrite);
            }
            placeHolder4Spinner.setTag(R.id.cPos, pickerPosition);
        }

        if ("infinity_key_place_5".equals(configKey) && placeHolder5Spinner.getTag(R.id.cPos) != pickerPosition) {

            if (pickerPosition != null) {
                String posResult = String.valueOf(pickerPosition);
                PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_5", posResult);
                configKeysToOverwrite.putString("infinity_key_place_5", posResult);

                sendConfigData(configKeysToOverwrite);
            }
            placeHolder5Spinner.setTag(R.id.cPos, pickerPosition);
        }

        if ("infinity_key_place_6".equals(configKey) && placeHolder6Spinner.getTag(R.id.cPos) != pickerPosition) {

            if (pickerPosition != null) {
                String posResult = String.valueOf(pickerPosition);
                PreferencesUtil.savePrefs(getActivity(), "infinity_key_place_6", posResult);
                configKeysToOverwrite.putString("infinity_key_place_6", posResult);

                sendConfigData(configKeysToOverwrite);
            }
            placeHolder6Spinner.setTag(R.id.cPos, pickerPosition);
        }

        // Position 0 is Celsius and any other position is Fahrenheit. Besides saving the unit, the
        // cached weather record is rewritten with the new unit, and its JSON from WeatherUtil is
        // sent as infinity_weather_data.
        if ("infinity_weather_unit".equals(configKey) && weatherUnitSpinner.getTag(R.id.wuPos) != pickerPosition) {
            String weatherUnit;
            if (pickerPosition == 0) {
                weatherUnit = WeatherUnitType.CELSIUS.getCode();
                weatherUnitSpinner.setTag(R.id.wuPos, 0);
            } else {
                weatherUnit = WeatherUnitType.FAHRENHEIT.getCode();
                weatherUnitSpinner.setTag(R.id.wuPos, 1);
            }

            PreferencesUtil.savePrefs(getActivity(), "infinity_weather_unit", weatherUnit);

            CurrentWeatherData currentWeatherData = WeatherUtil.getCurrentWeatherData(getActivity());
            // With no cached weather yet, a zeroed record is created so the unit change can still
            // be stored and sent.
            if (currentWeatherData == null) {
                currentWeatherData = new CurrentWeatherData(0.0f, 0.0f, "C", 0, new ArrayList<>(), new ArrayList<>(), "");
            }

            currentWeatherData.unit = weatherUnit;
            WeatherUtil.storeCurrentWeatherData(getActivity(), currentWeatherData);

            String currentWeatherDataJson = WeatherUtil.getConvertedCurrentWeatherDataAsJson(getActivity(), currentWeatherData);

            configKeysToOverwrite.putString("infinity_weather_data", currentWeatherDataJson);

            sendConfigData(configKeysToOverwrite);
        }

        // The provider is not sent to the watch. It is saved by name, and an immediate fetch is
        // requested so weather comes from the new source.
        if ("infinity_weather_provider".equals(configKey) && weatherProviderSpinner.getTag(R.id.wpPos) != pickerPosition) {
            String weatherProvider = weatherProviders.get(pickerPosition);
            PreferencesUtil.savePrefs(getActivity(), "infinity_weather_provider", weatherProvider);
            weatherProviderSpinner.setTag(R.id.wpPos, pickerPosition);

            UpdateWeatherService.getWeatherDataNow(getActivity());
        }

        if ("infinity_weather_refresh".equals(configKey) && weatherRefreshSpinner.getTag(R.id.wrPos) != pickerPosition) {
            // The position maps straight to the enum ordinal because the spinner was filled from
            // values() in order; the service is then started and scheduled with the new type.
            WeatherRefreshType refreshType = WeatherRefreshType.values()[pickerPosition];
            PreferencesUtil.savePrefs(getActivity(), "infinity_weather_refresh", refreshType.getRefreshTime());
            weatherRefreshSpinner.setTag(R.id.wrPos, pickerPosition);

            UpdateWeatherService.startAndScheduleWeatherService(getActivity(), refreshType);
        }

        if ("infinity_screen_time".equals(configKey) && screenTimesSpinner.getTag(R.id.stPos) != pickerPosition) {
            // The position is used as an index into ScreenTimeType.values(); the value stored and
            // sent is that type's screen time, not the position.
            ScreenTimeType screenTimeType = ScreenTimeType.values()[pickerPosition];

            PreferencesUtil.savePrefs(getActivity(), "infinity_screen_time", screenTimeType.getScreenTime());
            screenTimesSpinner.setTag(R.id.stPos, pickerPosition);

            configKeysToOverwrite.putInt("infinity_screen_time", screenTimeType.getScreenTime());
            sendConfigData(configKeysToOverwrite);
        }

        // Position 0 is saved and sent as the literal "current"; any other position is saved and
        // sent as the zone id at that index of timeZoneIds. loadPrefs maps "current" back to
        // position 0 through indexOf and Math.max.
        if ("infinity_key_timezone_id".equals(configKey) && !pickerPosition.equals(timeZoneSpinner.getTag(R.id.tzPos))) {
            String timeZoneId;

            if (pickerPosition == 0) {
                timeZoneId = "current";
            } else {
                timeZoneId = timeZoneIds.get(pickerPosition);
            }
            PreferencesUtil.savePrefs(getActivity(), "infinity_key_timezone_id", timeZoneId);
            timeZoneSpinner.setTag(R.id.tzPos, pickerPosition);

            configKeysToOverwrite.putString("infinity_key_timezone_id", timeZoneId);
            sendConfigData(configKeysToOverwrite);
        }

        // The date format position is saved and sent as an int, the same number loadPrefs later
        // selects.
        if ("infinity_key_date_format".equals(configKey) && dateFormatSpinner.getTag(R.id.datePos) != pickerPosition) {

            PreferencesUtil.savePrefs(getActivity(), "infinity_key_date_format", pickerPosition.intValue());
            configKeysToOverwrite.putInt("infinity_key_date_format", pickerPosition);
            sendConfigData(configKeysToOverwrite);
            dateFormatSpinner.setTag(R.id.datePos, pickerPosition);
        }
    }

    /**
     * Receives the color chosen in any ColorPickerDialog opened from this screen. The component
     * decides the preference key and the swatch to repaint; then a one-key map carrying the color
     * is sent and a toast confirms it.
     */
    @Override
    public void onSelectColorPicker(int color, ColorPickerComponent componentName) {

        String colorKey = "";

        switch (componentName) {
            case WATCH_INTERACTIVE:
                PreferencesUtil.savePrefs(getActivity(), "infinity_bg_interactive_color", color);
                backgroundColorInteractiveBtn.setColor(color);
                colorKey = "infinity_bg_interactive_color";
                break;
            case WATCH_AMBIENT:
                PreferencesUtil.savePrefs(getActivity(), "infinity_bg_ambient_color", color);
                backgroundColorAmbientBtn.setColor(color);
                colorKey = "infinity_bg_ambient_color";
                break;
            case TEXT:
                PreferencesUtil.savePrefs(getActivity(), "infinity_text_color", color);
                textColorBtn.setColor(color);
                colorKey = "infinity_text_color";
                break;
            case TEXT_AMBIENT:
                PreferencesUtil.savePrefs(getActivity(), "infinity_text_ambient_color", color);
                textColorAmbientBtn.setColor(color);
                colorKey = "infinity_text_ambient_color";
                break;
            case BORDER:
                PreferencesUtil.savePrefs(getActivity(), "infinity_border_color", color);
                borderColorBtn.setColor(color);
                colorKey = "infinity_border_color";
                break;
            case BORDER_AMBIENT:
                PreferencesUtil.savePrefs(getActivity(), "infinity_border_ambient_color", color);
                borderColorAmbientBtn.setColor(color);
                colorKey = "infinity_border_ambient_color";
                break;
        }

        DataMap configKeysToOverwrite = new DataMap();
        configKeysToOverwrite.putInt(colorKey, color);

        sendConfigData(configKeysToOverwrite);
        Toast.makeText(getActivity(), R.string.data_changes_are_sent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the watch list over HTTP off the main thread and hands it to the marketing adapter.
     * Any exception, whether from the network or from parsing, is logged and yields null, which
     * onPostExecute ignores.
     */
    private class DownloadFilesTask extends AsyncTask<Void,Void,List<Watch>> {

        protected List<Watch> doInBackground(Void... param) {

            List<Watch> watches = null;
            try {
                OkHttpClient client = new OkHttpClient();

                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http").authority("feed.example").
                        appendEncodedPath("json.php");
                Request request = new Request.Builder()
                        .url(builder.build().toString())
                        .build();

                // The blocking execute call is acceptable because doInBackground runs on a worker
                // thread.
                Response response = client.newCall(request).execute();

                String json = response.body().string();

                Gson gson = new Gson();
                // TypeToken keeps the generic element type that a plain List.class would lose, so
                // Gson builds Watch objects rather than maps.
                Type listType = new TypeToken<List<Watch>>(){}.getType();
                watches = gson.fromJson(json, listType);
            } catch (Exception ex) {
                Log.e(TAG, "Error occurred during retrieving watch faces");
            }

            return watches;
        }

        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(List<Watch> result) {
            // Only a list with at least three entries is shown, and then only its first three.
            // Example: five watches add items 0 to 2; two watches add nothing.
            if (result != null && !result.isEmpty() && result.size() > 2) {
                raldaFenAdapter.addAll(result.subList(0, 3));
            }
        }
    }

    /**
     * Shows the location chooser. Radio buttons switch between automatic location and a searched
     * city, and typing in the search field feeds the place loader through the debounce handler.
     * The current type is read from infinity_location_type and defaults to automatic.
     */
    public void showFindLocationDialog() {

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Find a location")
                .customView(R.layout.dialog_weather_location_chooser, false)
                .show();

        // Forces the soft keyboard open for the search field; choosing automatic hides it again.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        View view = dialog.getCustomView();

        final EditText findLocationEdit = (EditText) view.findViewById(R.id.location_query);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.locationTypeRadioGroup);
        RadioButton automaticRadioButton = (RadioButton) view.findViewById(R.id.automaticRadioBtn);
        RadioButton manualLocationRadioButton = (RadioButton) view.findViewById(R.id.selectedLocationRadioBtn);

        final ListView citiesResult = (ListView) view.findViewById(android.R.id.list);

        String locationType = PreferencesUtil.getPrefs(getActivity(), "infinity_location_type", "infinity_automatic");

        // The initial check happens before the radio listeners are attached, so opening the dialog
        // saves nothing, fetches no weather and does not dismiss it.
        if ("infinity_automatic".equals(locationType)) {
            radioGroup.check(R.id.automaticRadioBtn);
            findLocationEdit.setVisibility(View.INVISIBLE);
            citiesResult.setVisibility(View.INVISIBLE);
        } else {
            radioGroup.check(R.id.selectedLocationRadioBtn);
            findLocationEdit.setVisibility(View.VISIBLE);
            citiesResult.setVisibility(View.VISIBLE);
        }

        // Choosing automatic saves the type, requests weather, hides the keyboard and broadcasts
        // UPDATE_LOCATION_TYPE. While the fragment is started, selectedLocationOptionReceiver gets
        // that broadcast and relabels the location view; the dialog then closes.
        automaticRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.savePrefs(getContext(), "infinity_location_type", "infinity_automatic");
                    UpdateWeatherService.getWeatherDataNow(getContext());
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    getActivity().sendBroadcast(new Intent(UPDATE_LOCATION_TYPE));
                    dialog.dismiss();
                }
            }
        });

        // Choosing a city only saves the type and reveals the search field and result list; the
        // dialog stays open for a search.
        manualLocationRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.savePrefs(getContext(), "infinity_location_type", "infinity_selected_location");
                    findLocationEdit.setVisibility(View.VISIBLE);
                    findLocationEdit.setFocusable(true);
                    citiesResult.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter receives the dialog as well as an empty list, and the loader callbacks
        // replace that list with search results.
        cityAdapter = new CityAdapter(getActivity(), dialog, new ArrayList<Place>());
        citiesResult.setAdapter(cityAdapter);

        findLocationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke updates mQuery, but a restart is queued only when none is
                // pending, so there is at most one search per 500 ms window.
                mQuery = charSequence.toString();
                if (!mRestartLoaderHandler.hasMessages(0)) {
                    mRestartLoaderHandler.sendMessageDelayed(
                            mRestartLoaderHandler.obtainMessage(0), QUERY_DELAY_MILLIS);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Relabels the location view from the stored type and requests fresh weather. For a selected
     * city, the stored city name is shown, or the raw default string when none was saved.
     */
    private void updateLocationData(Intent intent) {

        String locationType = PreferencesUtil.getPrefs(getActivity(), "infinity_location_type", "infinity_automatic");

        if ("infinity_automatic".equals(locationType)) {
            locationTextView.setText(R.string.automatic);
        } else {
            String selectedCityLocation = PreferencesUtil.getPrefs(getActivity(), "infinity_selected_city", "infinity_automatic");
            locationTextView.setText(selectedCityLocation);
        }

        UpdateWeatherService.getWeatherDataNow(getContext());
    }

    /**
     * Called for restartLoader with id 0; the query comes from the bundle built by
     * mRestartLoaderHandler.
     */
    @Override
    public Loader<List<Place>> onCreateLoader(int id, Bundle args) {
        String query = args.getString("query");
        return new MainFragment.ResultsLoader(query, getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Place>> loader, List<Place> data) {
        // Both callbacks replace the adapter's list; a reset clears it with null.
        cityAdapter.setPlaceList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Place>> loader) {
        cityAdapter.setPlaceList(null);
    }

    /**
     * Loads autocomplete places for a single query; each restart creates a new instance, so the
     * query of an instance never changes.
     */
    private static class ResultsLoader extends AsyncTaskLoader<List<Place>> {
        private List<Place> mResults;
        private String mQuery;

        public ResultsLoader(String query, Context context) {
            super(context);
            this.mQuery = query;
        }

        @Override
        public List<Place> loadInBackground() {
            // The list is returned as soon as findLocationsAutocomplete returns and holds whatever
            // its listener has added by then; a null result adds nothing.
            final List<Place> places = new ArrayList<>();

            LocationUtil.findLocationsAutocomplete(mQuery, new LocationUtil.FoundLocationListener() {
                @Override
                public void onSuccessResult(PlaceResult result) {
                    if (result != null)
                        places.addAll(result.place);
                }
            });

            return places;
        }

        @Override
        public void deliverResult(List<Place> results) {
            // Keeps the last result so the same loader can deliver it again, but passes it on only
            // while started.
            mResults = results;
            if (isStarted()) {
                super.deliverResult(results);
            }
        }

        @Override
        protected void onStartLoading() {
            // Delivers a cached result at once, and loads in the background only when there is no
            // result yet or the content has changed.
            if (mResults != null) {
                deliverResult(mResults);
            }

            if (takeContentChanged() || mResults == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels any load still running.
            cancelLoad();
        }

        @Override
        protected void onReset() {
            super.onReset();

            // A reset also cancels any load in progress through onStopLoading.
            onStopLoading();
        }
    }
}
