/*
 * Tests the phone settings fragment against a running watch face. Each control must save its
 * preference, send it over "/infinity_config_data", and show up in the face's stored ConfigData.
 * The cases cover the colour picker, the checkbox and spinners, the weather unit, the reset
 * dialog, the premium purchase, the location search dialog, and a colour changed on the watch
 * reaching the phone. @Before assigns a WebStandIn to app.web and launches the face, so both exist
 * before any test launches the app; @After stops the app. Small helpers walk view trees by type,
 * find dialog buttons by label, read a CircleButton's colour by drawing it, and fetch the config
 * data item.
 */
package com.ixmelia.raldafen.infinity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.raldafen.infinity.AndroidSystem;
import com.ixmelia.raldafen.infinity.PhoneAppStart;
import com.ixmelia.raldafen.infinity.R;
import com.ixmelia.raldafen.infinity.WatchFaceStart;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.manager.DigitalWatchFaceUtil;
import com.ixmelia.raldafen.infinity.component.CircleButton;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import webstandin.WebStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

    /**
     * Path of the config data item, used both to read it back and to overwrite its keys from the
     * watch side.
     */
    private static final String CONFIG_PATH = "/infinity_config_data";

    private final Context context = RuntimeEnvironment.getApplication();
    private final WatchFaceStart face = new WatchFaceStart();
    private final PhoneAppStart app = new PhoneAppStart();

    @Before
    public void start() throws Exception {
        // app.web must be assigned before app.launch(), and every test launches the app later.
        app.web = WebStandIn.start();
        face.launch();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The store's record that premium was bought, which only test code writes. */
    private void premiumBoughtInTheStore() {
        // commit() writes synchronously, so the record is in place before app.launch() reads it.
        context.getSharedPreferences("play_store_billing", Context.MODE_PRIVATE).edit()
                .putStringSet("purchases", Collections.singleton("{\"productId\":\"unlock_premium_infinity\"}")).commit();
    }

    private ConfigData faceConfig() {
        return PreferencesUtil.getConfigData(context, ConfigData.class);
    }

    private DataMap faceItem() {
        // The one-element array carries the callback's value out; it stays null if the callback
        // has not run by the time settle returns.
        final DataMap[] item = new DataMap[1];
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        DigitalWatchFaceUtil.fetchConfigDataMap(client, config -> item[0] = config, CONFIG_PATH);
        AndroidSystem.settle();
        return item[0];
    }

    private static int colorOf(CircleButton button) {
        // The button is laid out at 40×40 and drawn into a bitmap, and the centre pixel (20, 20)
        // is returned. Without layout, the button would draw at zero size.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        button.layout(0, 0, 40, 40);
        button.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    /**
     * Pre-order walk: a view is added before its children, and children follow index order. List
     * positions therefore follow tree order, which is what swatches.get(0) and get(2) rely on.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static Button button(Dialog dialog, String text) {
        // contentEquals compares against the CharSequence label. The AssertionError fails the test
        // with the missing label in its message.
        for (Button button : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("No button " + text);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) app.view(spinnerId)).setSelection(position);
        // The settle lets the selection listener save and send before the caller asserts.
        AndroidSystem.settle();
    }

    @Test
    public void aPickedColourIsSavedShownAndSentToTheWatch() throws Exception {
        // The text colour control starts disabled without premium, so the purchase record is
        // written before launch.
        premiumBoughtInTheStore();
        app.launch();
        app.view(R.id.textColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<CircleButton> swatches = views(picker.getWindow().getDecorView(), CircleButton.class);
        // The first swatch must draw the default text colour. The third swatch, #00D936, must
        // close the picker, be saved, recolour the button and reach the face.
        assertEquals(Constants.DEFAULT_TEXT_COLOR_VALUE, colorOf(swatches.get(0)));
        swatches.get(2).performClick();
        AndroidSystem.settle();

        int green = Color.parseColor("#00D936");
        assertFalse(picker.isShowing());
        assertEquals(green, PreferencesUtil.getPrefs(context, "infinity_text_color", 0));
        assertEquals(green, colorOf(app.view(R.id.textColor)));
        assertEquals(green, faceConfig().getTextColor());
    }

    @Test
    public void checkBoxesAndSpinnersSaveAndSendAndReopeningSendsNothing() throws Exception {
        app.launch();
        app.view(R.id.use24HourFormat).performClick();
        AndroidSystem.settle();
        assertTrue(PreferencesUtil.getPrefs(context, "infinity_use_24h_format", false));
        assertTrue(faceConfig().isUse24hFormat());

        // Placeholder positions are stored as their position strings ("14", "0"), while
        // screen-time position 2 is stored as 10000.
        select(R.id.placeHolder1Spinner, 14);
        select(R.id.placeHolder6Spinner, 0);
        select(R.id.screenTimeSpinner, 2);
        select(R.id.dateFormatsSpinner, 0);
        // Searches backwards from the end of the adapter for Asia/Tokyo. Position 0 is an extra
        // entry that maps to the default zone ID, which is why the count is the available IDs plus
        // one.
        int tokyo = ((Spinner) app.view(R.id.timeZoneSpinner)).getAdapter().getCount() - 1;
        while (!"Asia/Tokyo".equals(((Spinner) app.view(R.id.timeZoneSpinner)).getAdapter().getItem(tokyo))) {
            tokyo--;
        }
        select(R.id.timeZoneSpinner, tokyo);
        assertEquals("14", PreferencesUtil.getPrefs(context, "infinity_key_place_1", ""));
        assertEquals("0", PreferencesUtil.getPrefs(context, "infinity_key_place_6", ""));
        assertEquals(10000, PreferencesUtil.getPrefs(context, "infinity_screen_time", 0));
        assertEquals("Asia/Tokyo", PreferencesUtil.getPrefs(context, "infinity_key_timezone_id", ""));
        ConfigData faceConfig = faceConfig();
        assertEquals("14", faceConfig.getPlaceHolderType1());
        assertEquals("0", faceConfig.getPlaceHolderType6());
        assertEquals(10000, faceConfig.getScreenTime());
        assertEquals("Asia/Tokyo", faceConfig.getTimeZoneId());
        select(R.id.timeZoneSpinner, 0);
        assertEquals(TimeZone.getDefault().getID(), faceConfig().getTimeZoneId());

        // Clearing started services means the settle that follows only watches services started by
        // the two weather spinners. Refresh position 0 stores 600000 and provider position 2
        // stores "Yahoo".
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        select(R.id.weatherUpdateTimeSpinner, 0);
        assertEquals(600000, PreferencesUtil.getPrefs(context, "infinity_weather_refresh", 0));
        select(R.id.weatherProviderSpinner, 2);
        assertEquals("Yahoo", PreferencesUtil.getPrefs(context, "infinity_weather_provider", ""));
        AndroidSystem.settle(() -> AndroidSystem.stopped(UpdateWeatherService.class));

        // Watch-side values are written straight into the item. The app is then destroyed and
        // relaunched, and the item must still hold them, which shows that reopening sends nothing
        // over them.
        DataMap watchSide = new DataMap();
        watchSide.putString("infinity_key_place_6", "3");
        watchSide.putString("infinity_key_timezone_id", "Europe/Oslo");
        watchSide.putInt("infinity_screen_time", 3000);
        DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(new GoogleApiClient.Builder(context).addApi(Wearable.API).build(), watchSide, CONFIG_PATH);
        app.controller.pause().stop().destroy();
        app.launch();
        AndroidSystem.settle();
        DataMap item = faceItem();
        assertEquals("3", item.getString("infinity_key_place_6"));
        assertEquals("Europe/Oslo", item.getString("infinity_key_timezone_id"));
        assertEquals(3000, item.getInt("infinity_screen_time"));
        assertEquals("the current time zone stays chosen", 0, ((Spinner) app.view(R.id.timeZoneSpinner)).getSelectedItemPosition());

        FragmentManager fragments = app.activity.getSupportFragmentManager();
        Fragment settings = fragments.getFragments().stream().filter(fragment -> fragment instanceof MainFragment).findFirst().get();
        // Detaching and reattaching with commitNow rebuilds the fragment's view. The counts check
        // that the spinner adapters were not filled twice: 3 providers, and the zone IDs plus one.
        fragments.beginTransaction().detach(settings).commitNow();
        fragments.beginTransaction().attach(settings).commitNow();
        assertEquals(3, ((Spinner) app.view(R.id.weatherProviderSpinner)).getAdapter().getCount());
        assertEquals(TimeZone.getAvailableIDs().length + 1, ((Spinner) app.view(R.id.timeZoneSpinner)).getAdapter().getCount());
    }

    @Test
    public void theWeatherUnitSpinnerResendsTheStoredWeatherInTheNewUnit() throws Exception {
        app.launch();
        // Waits until weather data is stored. Unit position 1 then rewrites the stored unit to "F"
        // and resends tempInF to the face, which draws it truncated by the (int) cast and followed
        // by °F.
        AndroidSystem.settle(() -> WeatherUtil.getCurrentWeatherData(context) != null);
        CurrentWeatherData stored = WeatherUtil.getCurrentWeatherData(context);
        select(R.id.weatherUnitSpinner, 1);
        assertEquals("F", PreferencesUtil.getPrefs(context, "infinity_weather_unit", ""));
        assertEquals("F", WeatherUtil.getCurrentWeatherData(context).unit);
        assertEquals(stored.tempInF, faceConfig().getCurrentWeatherData().getCurrentTemp(), 0);
        face.frame();
        assertTrue(face.texts.toString(), face.texts.contains((int) stored.tempInF + "°F"));
    }

    @Test
    public void resetAsksThenRestoresTheDefaultsAndSendsTheWholeConfig() throws Exception {
        // Non-default values are saved before launch. Cancel must leave them in place; Accept
        // restores "6" and false and sends an item that also holds the default time zone.
        PreferencesUtil.savePrefs(context, "infinity_use_24h_format", true);
        PreferencesUtil.savePrefs(context, "infinity_key_place_1", "14");
        app.launch();

        app.view(R.id.resetConfigBtn).performClick();
        button(ShadowDialog.getLatestDialog(), "Cancel").performClick();
        AndroidSystem.settle();
        assertTrue(PreferencesUtil.getPrefs(context, "infinity_use_24h_format", false));

        app.view(R.id.resetConfigBtn).performClick();
        button(ShadowDialog.getLatestDialog(), "Accept").performClick();
        AndroidSystem.settle();
        // The default is true here, so false proves the reset stored false.
        assertFalse(PreferencesUtil.getPrefs(context, "infinity_use_24h_format", true));
        assertEquals("6", PreferencesUtil.getPrefs(context, "infinity_key_place_1", ""));
        assertFalse(((android.widget.CheckBox) app.view(R.id.use24HourFormat)).isChecked());
        DataMap item = faceItem();
        assertEquals("6", item.getString("infinity_key_place_1"));
        assertFalse(item.getBoolean("infinity_use_24h_format"));
        assertEquals(TimeZone.getDefault().getID(), item.getString("infinity_key_timezone_id"));
        assertEquals("6", faceConfig().getPlaceHolderType1());
    }

    @Test
    public void premiumIsBoughtOnlyWhenTheStoreTakesThePayment() throws Exception {
        app.launch();
        // No payment_accepted value is stored yet, so the purchase completes with no alert and
        // nothing unlocked, either on the phone or on the face.
        app.view(R.id.btnPremium).performClick();
        AndroidSystem.finishActivityForResult(app.activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(PreferencesUtil.getPrefs(context, "infinity_premium_unlocked", false));
        assertFalse(faceConfig().isUsePremium());

        // With payment_accepted set in the billing preferences, the btnPremiumFirst path must show
        // the thank-you alert, enable the spinner, hide btnPremium and turn on premium on the
        // face.
        context.getSharedPreferences("play_store_billing", Context.MODE_PRIVATE).edit().putBoolean("payment_accepted", true).commit();
        app.view(R.id.btnPremiumFirst).performClick();
        AndroidSystem.finishActivityForResult(app.activity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you for upgrading to premium!", shadowOf(alert).getMessage().toString());
        assertTrue(PreferencesUtil.getPrefs(context, "infinity_premium_unlocked", false));
        assertTrue(app.view(R.id.placeHolder1Spinner).isEnabled());
        assertEquals(View.GONE, app.view(R.id.btnPremium).getVisibility());
        assertTrue(faceConfig().isUsePremium());
    }

    private MaterialDialog openLocationDialog() {
        // Clicking the location label opens a MaterialDialog, which is then the latest dialog.
        app.view(R.id.textViewLocation).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private ListView search(MaterialDialog dialog, String query) {
        ((RadioButton) dialog.getCustomView().findViewById(R.id.selectedLocationRadioBtn)).setChecked(true);
        ((EditText) dialog.getCustomView().findViewById(R.id.location_query)).setText(query);
        // Typing is followed by advancing the main looper by 500 ms, so work that the text change
        // posts with a delay of up to that much gets to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return dialog.getCustomView().findViewById(android.R.id.list);
    }

    @Test
    public void aCityFoundAsYouTypeBecomesTheWeatherLocation() throws Exception {
        premiumBoughtInTheStore();
        // Premium and the OpenWeatherMap provider are set before launch. "Ber" must return three
        // cities, listed first as "Bergen,Norway".
        PreferencesUtil.savePrefs(context, "infinity_weather_provider", "OpenWeatherMap");
        app.launch();
        MaterialDialog dialog = openLocationDialog();
        ListView cities = search(dialog, "Ber");
        AndroidSystem.settle(() -> cities.getAdapter().getCount() == 3);
        View bergen = cities.getAdapter().getView(0, null, cities);
        assertEquals("Bergen,Norway", ((TextView) bergen.findViewById(R.id.cityName)).getText().toString());

        bergen.findViewById(R.id.cityName).performClick();
        // The click closes the dialog and stores the city, its latitude and longitude (60.39,
        // 5.32, within 0.001), and the selected-location type; the settle waits until the face's
        // weather reports Bergen.
        AndroidSystem.settle(() -> "Bergen".equals(faceConfig().getCurrentWeatherData().getCity()));
        assertFalse(dialog.isShowing());
        assertEquals("Bergen", PreferencesUtil.getPrefs(context, "infinity_selected_city", ""));
        assertEquals(60.39f, PreferencesUtil.getPrefs(context, "infinity_lat", 0f), 0.001);
        assertEquals(5.32f, PreferencesUtil.getPrefs(context, "infinity_lng", 0f), 0.001);
        assertEquals("infinity_selected_location", PreferencesUtil.getPrefs(context, "infinity_location_type", ""));
        assertEquals("Bergen", ((TextView) app.view(R.id.textViewLocation)).getText().toString());
    }

    @Test
    public void automaticLocationAndSearchesThatFindNothing() throws Exception {
        premiumBoughtInTheStore();
        // Starts from the selected-location type, so checking the automatic button later is a real
        // change.
        PreferencesUtil.savePrefs(context, "infinity_location_type", "infinity_selected_location");
        app.launch();
        MaterialDialog dialog = openLocationDialog();
        // A NORMAL answer for "Xyz" and an ERROR_STATUS answer for "Ber" must both leave the city
        // list empty; the answer's name serves as the assertion message.
        for (WebStandIn.Answer answer : new WebStandIn.Answer[]{WebStandIn.Answer.NORMAL, WebStandIn.Answer.ERROR_STATUS}) {
            app.web.answer(answer);
            ListView cities = search(dialog, answer == WebStandIn.Answer.NORMAL ? "Xyz" : "Ber");
            AndroidSystem.settle();
            assertEquals(answer.toString(), 0, cities.getAdapter().getCount());
        }

        // Clearing started services means the next started service can only come from the
        // automatic button. Checking it closes the dialog at once, stores "infinity_automatic" and
        // starts UpdateWeatherService; after a settle, the label reads the automatic string.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ((RadioButton) dialog.getCustomView().findViewById(R.id.automaticRadioBtn)).setChecked(true);
        assertFalse(dialog.isShowing());
        assertEquals("infinity_automatic", PreferencesUtil.getPrefs(context, "infinity_location_type", ""));
        assertEquals(UpdateWeatherService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        AndroidSystem.settle();
        assertEquals(context.getString(R.string.automatic), ((TextView) app.view(R.id.textViewLocation)).getText().toString());
    }

    @Test
    public void aTextColourSteppedOnTheWatchShowsOnItsButton() throws Exception {
        app.launch();
        // A single tap at (258, 55) on the face must, after a settle, redraw the phone's textColor
        // button in #FF0000.
        face.tap(258, 55);
        AndroidSystem.settle();
        assertEquals(Color.parseColor("#FF0000"), colorOf(app.view(R.id.textColor)));
    }
}
