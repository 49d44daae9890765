/*
 * Sets the usage counters, and an install time four days back, so that MainActivity shows the
 * rating sheet. A 2-star rating must close the sheet with a thank-you toast and no PlayCore log,
 * and a further MainActivity right after must not show a second sheet. Once the last prompt is
 * moved 31 days back, a 5-star rating must close the sheet without a toast and leave a review
 * request in the PlayCore log.
 */
package com.dorvaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.RatingBar;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rating sheet that MainActivity shows to a long-time user: low ratings are thanked, high ones go to Play review. */
@RunWith(RobolectricTestRunner.class)
public class InAppReviewHelperTest {

    /**
     * One day in milliseconds, used to move the stored times back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lowRatingIsThankedHighRatingRequestsPlayReview() {
        // Four sessions and ten completed tracks are the usage this test gives before expecting
        // the sheet.
        for (int i = 0; i < 4; i++) AppUsageStats.recordSessionStart(app);
        for (int i = 0; i < 10; i++) InAppReviewHelper.recordTrackCompleted(app);
        long now = System.currentTimeMillis();
        app.getSharedPreferences("usage_prefs", Context.MODE_PRIVATE).edit()
                .putLong("install_time", now - 4 * DAY).commit();

        BottomSheetDialog sheet = rate(2);
        assertFalse(sheet.isShowing());
        assertEquals(app.getString(R.string.review_thanks_for_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The count stays at 1: a MainActivity built right after a prompt shows no new sheet.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Moving the last prompt 31 days back lets the sheet show again for the second rating.
        app.getSharedPreferences("review_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_prompted_at", now - 31 * DAY).commit();
        // Clears the earlier toast, so the null check below sees only what the 5-star rating
        // shows.
        ShadowToast.reset();
        assertFalse(rate(5).isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The review request shows up here only as a log entry under the PlayCore tag.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream()
                .anyMatch(l -> l.msg.contains("requestInAppReview")));
    }

    /**
     * Each call builds a new MainActivity and takes the latest dialog as the sheet, so the
     * conditions for showing it must hold beforehand. Idling the looper afterwards runs the work
     * that the submit click posted.
     */
    private BottomSheetDialog rate(int stars) {
        Robolectric.buildActivity(MainActivity.class).setup();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.<RatingBar>findViewById(R.id.rb_add).setRating(stars);
        sheet.findViewById(R.id.button_submit_rating).performClick();
        ShadowLooper.idleMainLooper();
        return sheet;
    }
}
