/*
 * Tests the phone app's main activity through PhoneAppStart. On start, the app must request fine
 * location, schedule an alarm that starts UpdateWeatherService, and leave premium-only controls
 * disabled with the premium button shown. The marketing feed fills a strip and, on the second
 * pager tab, a longer list whose item buttons open Play store pages. A broken feed answer leaves
 * both lists empty. Each test owns one PhoneAppStart, which the @After method stops.
 */
package com.ixmelia.raldafen.infinity.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixmelia.raldafen.infinity.AndroidSystem;
import com.ixmelia.raldafen.infinity.PhoneAppStart;
import com.ixmelia.raldafen.infinity.R;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import webstandin.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests that need a particular web answer assign app.web before calling launch().
     */
    private final PhoneAppStart app = new PhoneAppStart();

    @After
    public void stop() {
        // Runs even when a test fails, so the launched activity never carries over into the next
        // test.
        app.stop();
    }

    @Test
    public void startingAsksForTheLocationSchedulesTheWeatherAndLeavesPremiumLocked() throws Exception {
        app.launch();
        assertTrue(Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The next scheduled alarm's PendingIntent holds an Intent under the "cron_service" extra,
        // and that Intent must target UpdateWeatherService.
        Intent scheduled = shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().operation).getSavedIntent().getParcelableExtra("cron_service");
        assertEquals(UpdateWeatherService.class.getName(), scheduled.getComponent().getClassName());
        // The default here is true, so a false result proves the preference was actually written
        // as false.
        assertFalse(PreferencesUtil.getPrefs(context, "infinity_premium_unlocked", true));
        assertFalse(app.view(R.id.placeHolder1Spinner).isEnabled());
        assertFalse(app.view(R.id.textColor).isEnabled());
        assertEquals(View.VISIBLE, app.view(R.id.btnPremium).getVisibility());
    }

    @Test
    public void theFeedFillsTheStripAndTheOtherTabWhoseButtonsOpenThePlayPage() throws Exception {
        app.launch();
        RecyclerView strip = app.view(R.id.recyclerView_marketing);
        // A settle with a condition keeps polling until the feed has loaded three items into the
        // strip.
        AndroidSystem.settle(() -> strip.getAdapter().getItemCount() == 3);
        // The button moves the pager to index 1, where the second list fills to five items.
        app.view(R.id.btnMoreWatches).performClick();
        AndroidSystem.settle();
        assertEquals(1, ((ViewPager) app.view(R.id.pager)).getCurrentItem());
        RecyclerView all = app.view(R.id.recyclerView_watches);
        AndroidSystem.settle(() -> all.getAdapter().getItemCount() == 5);

        // The strip is measured at a width of 1000 and laid out so the RecyclerView creates child
        // views; without this, getChildAt has nothing to return.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        strip.layout(0, 0, 1000, strip.getMeasuredHeight());
        strip.getChildAt(1).findViewById(R.id.googlePlayUrlBtn).performClick();
        Intent play = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The second strip item's Play button starts ACTION_VIEW with the store URL for the
        // horizon package.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmelia.raldafen.horizon", play.getDataString());
    }

    @Test
    public void aFailingFeedLeavesTheListsEmpty() throws Exception {
        // The web answer is set before launch, so the app's first feed request already gets a
        // broken body.
        app.web = WebStandIn.start();
        app.web.answer(WebStandIn.Answer.BROKEN_BODY);
        app.launch();
        app.view(R.id.btnMoreWatches).performClick();
        // The sleep gives the failed request time to finish off the main thread before settle
        // drains the main looper and both adapters are checked for zero items.
        Thread.sleep(300);
        AndroidSystem.settle();
        assertEquals(0, ((RecyclerView) app.view(R.id.recyclerView_marketing)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) app.view(R.id.recyclerView_watches)).getAdapter().getItemCount());
    }
}
