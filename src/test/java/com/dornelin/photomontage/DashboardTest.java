/*
 * Robolectric tests for the dashboard. Each test builds a fresh DashboardActivity, then clicks its
 * buttons or presses back. It checks the intents the activity starts, the latest dialog, or the
 * finishing flag. Each getNextStartedActivity call takes one intent off the shadow's queue, so a
 * later call sees only what a later click started.
 */
package com.dornelin.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dornelin.photomontage.activity.DashboardActivity;
import com.dornelin.photomontage.manphoto.helper.UserSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private DashboardActivity start() {
        // setup runs the activity through create, start, resume and visible before any view is
        // looked up.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void startShowsTheButtonsAndTheBanner() {
        DashboardActivity dashboard = start();
        // isShown needs the view and every ancestor to be visible, so all five buttons must really
        // be on screen.
        for (int id : new int[]{R.id.txt_click, R.id.txt_alub, R.id.txt_rate, R.id.txt_more, R.id.txt_share}) {
            assertTrue(dashboard.findViewById(id).isShown());
        }
        LinearLayout ads = dashboard.findViewById(R.id.rl_ads);
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void rateOpensTheMarketAndFallsBackToTheWeb() {
        DashboardActivity dashboard = start();
        dashboard.findViewById(R.id.txt_rate).performClick();
        assertEquals("market://details?id=com.dornelin.photomontage",
                shadowOf(dashboard).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.dornelin.photomontage"));
        // This registers a resolver only for the web address and turns on checkActivities.
        // Robolectric then throws for an intent that nothing resolves, so the market intent fails
        // and the click is expected to fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dashboard.findViewById(R.id.txt_rate).performClick();
        assertEquals(web.getDataString(), shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareTheAppCarriesTheReferralCodeOnlyWhenSignedIn() {
        DashboardActivity dashboard = start();
        dashboard.findViewById(R.id.txt_share).performClick();
        String text = shadowOf(dashboard).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(" I Just Love this App:Photo Montage Try it Now"));

        // This stores a signed-in session carrying PM1001, so the next share text is expected to
        // lead with that referral code.
        new UserSession(dashboard).createLogin("1001", "PM1001", "s");
        dashboard.findViewById(R.id.txt_share).performClick();
        text = shadowOf(dashboard).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Here is my referal code, PM1001 I Just Love this App:"));
    }

    @Test
    public void backAsksBeforeExiting() {
        DashboardActivity dashboard = start();
        // Stay is tried first because exit finishes the activity, and after that a second back
        // press could not be checked.
        dashboard.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_stay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(dashboard.isFinishing());
    }
}
