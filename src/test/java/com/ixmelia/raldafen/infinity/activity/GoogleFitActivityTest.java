/*
 * Robolectric tests for the Google Fit screen, covering two flows. In the first, the activate
 * button asks for consent, a cancelled result leaves the stored logged-in flag false, and a
 * completed one sets it and finishes the screen; on reopening, the disconnect button clears the
 * flag and the granted consent. In the second, step counts are written into the Fitness history
 * API and checked in two places: the JSON under "infinity_steps_history" in the watch's config
 * data item, and the watch face's stored and drawn step history. Each step waits on
 * AndroidSystem.settle() before asserting, because the work it triggers finishes later.
 */
package com.ixmelia.raldafen.infinity.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.SignInConsentActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.ixmelia.raldafen.infinity.AndroidSystem;
import com.ixmelia.raldafen.infinity.PhoneAppStart;
import com.ixmelia.raldafen.infinity.R;
import com.ixmelia.raldafen.infinity.WatchFaceStart;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.manager.DigitalWatchFaceUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.StepHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleFitActivityTest {

    /**
     * Spaces the inserted step points one day apart, so the four days end 3, 2, 1 and 0 days
     * before now.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume. The settle then runs whatever
     * was posted during startup before the caller reads any view.
     */
    private GoogleFitActivity open() {
        ActivityController<GoogleFitActivity> controller = Robolectric.buildActivity(GoogleFitActivity.class).setup();
        AndroidSystem.settle();
        return controller.get();
    }

    private boolean loggedIn() {
        // Defaults to false, so an unset preference counts as not logged in.
        return PreferencesUtil.getPrefs(context, "infinity_google_fit_logged_in", false);
    }

    @Test
    public void connectingAsksForConsentAndDisconnectingTakesItBack() throws Exception {
        GoogleFitActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activateGoogleFitBtn).getVisibility());
        screen.findViewById(R.id.activateGoogleFitBtn).performClick();
        AndroidSystem.settle();
        // The click starts an activity for result. Feeding that same intent back with
        // RESULT_CANCELED is the declined case, and the flag must stay false.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AndroidSystem.settle();
        assertFalse(loggedIn());

        screen.findViewById(R.id.activateGoogleFitBtn).performClick();
        AndroidSystem.settle();
        // The second click is completed through AndroidSystem.finishActivityForResult, with no
        // settle needed before checking that the flag is set and the screen is finishing.
        AndroidSystem.finishActivityForResult(screen);
        assertTrue(loggedIn());
        assertTrue(screen.isFinishing());
        // The main phone screen is launched to check that its Google Fit label now reads
        // fit_connected. It is stopped before the Fit screen is reopened.
        PhoneAppStart app = new PhoneAppStart().launch();
        assertEquals(context.getString(R.string.fit_connected), ((TextView) app.view(R.id.textViewGoogleFit)).getText().toString());
        app.stop();

        screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.disconnectGoogleFitBtn).getVisibility());
        // The flag and the consent are cleared by the click itself, with no settle between the
        // click and the asserts.
        screen.findViewById(R.id.disconnectGoogleFitBtn).performClick();
        assertFalse(loggedIn());
        assertFalse(SignInConsentActivity.isGranted(context));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theStepHistoryReachesTheWatchFromTheButtonAndTheWatchsRequest() {
        // SignInConsentActivity is set up before the history client is built and any data is
        // inserted.
        Robolectric.buildActivity(SignInConsentActivity.class).setup();
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Fitness.HISTORY_API).build();
        DataSet steps = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA).build());
        long now = System.currentTimeMillis();
        int[] counts = {1000, 2000, 3000, 4000};
        for (int day = 0; day < 4; day++) {
            for (int half = 0; half < 2; half++) {
                // Worked example for day 1 at count 2000: half 0 ends at now − 2 days and half 1
                // ends one minute earlier. Each point spans one minute, so the two halves touch
                // but never overlap. Each half carries 2000 / 2 = 1000, giving a day total of
                // 2000.
                long end = now - (3 - day) * DAY - half * 60000;
                DataPoint point = steps.createDataPoint().setTimeInterval(end - 60000, end, TimeUnit.MILLISECONDS);
                point.getValue(Field.FIELD_STEPS).setInt(counts[day] / 2);
                steps.add(point);
            }
        }
        // await() blocks until the insert completes, so the button press that follows reads all
        // eight points.
        Fitness.HistoryApi.insertData(client, steps).await();

        open().findViewById(R.id.button3).performClick();
        // Polls until the config item carries the steps key, because the helper returns null until
        // then.
        AndroidSystem.settle(() -> stepsInTheWatchItem() != null);
        List<StepHistory> sent = Arrays.asList(new Gson().fromJson(stepsInTheWatchItem(), StepHistory[].class));
        // One entry per day, oldest first: index 0 is 1000 and index 3, today, is 4000.
        assertEquals(4, sent.size());
        assertEquals(1000, sent.get(0).getStepsCount());
        assertEquals(4000, sent.get(3).getStepsCount());

        WatchFaceStart face = new WatchFaceStart().launch();
        // 500 more steps fall in the last second before now, so today's total should rise from
        // 4000 to 4500 once the face asks again.
        DataSet more = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA).build());
        DataPoint point = more.createDataPoint().setTimeInterval(now - 1000, now, TimeUnit.MILLISECONDS);
        point.getValue(Field.FIELD_STEPS).setInt(500);
        more.add(point);
        Fitness.HistoryApi.insertData(client, more).await();
        // Hiding and then showing the engine is what makes the face fetch fresh history. The
        // settle polls the face's stored history until today reaches 4500.
        face.engine.onVisibilityChanged(false);
        face.engine.onVisibilityChanged(true);
        AndroidSystem.settle(() -> faceSteps().get(3).getStepsCount() == 4500);
        face.tap(86, 86);
        face.frame();
        // 4000 is not expected here; only today's new total, 4500, must appear alongside the three
        // earlier days.
        assertTrue(face.texts.toString(), face.texts.containsAll(Arrays.asList("4500", "1000", "2000", "3000")));
    }

    private String stepsInTheWatchItem() {
        // The one-element array lets the callback pass its value out. The result stays null if the
        // callback has not run by the time settle returns, which the polling in the test depends
        // on.
        final String[] steps = new String[1];
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        DigitalWatchFaceUtil.fetchConfigDataMap(client, config -> steps[0] = config.getString("infinity_steps_history"), "/infinity_config_data");
        AndroidSystem.settle();
        return steps[0];
    }

    private List<StepHistory> faceSteps() {
        // Reads the ConfigData the watch face keeps in preferences.
        return PreferencesUtil.getConfigData(context, ConfigData.class).getStepHistories();
    }
}
