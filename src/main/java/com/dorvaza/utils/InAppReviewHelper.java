/*
 * Decides when to ask for a rating and shows a bottom-sheet pre-screen before the Play in-app
 * review. Completed tracks are counted here in review_prefs, while install time and sessions come
 * from AppUsageStats. maybeShowPreScreen shows the sheet only when every threshold passes, while
 * showPreScreenManual skips the thresholds. Showing the sheet stamps the time that starts a 30-day
 * cooldown. Only a rating of four or more goes on to the Play review flow; lower ratings get a
 * thank-you toast.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dorvaza.onlinemp3.R;

public final class InAppReviewHelper {

    /**
     * AppUsageStats reads the same file name once as its legacy source for install time and
     * sessions.
     */
    private static final String PREFS = "review_prefs";
    private static final String KEY_COMPLETED_TRACKS = "completed_tracks";
    private static final String KEY_LAST_PROMPTED_AT = "last_prompted_at";

    private static final int MIN_SESSIONS = 5;
    private static final int MIN_COMPLETED_TRACKS = 10;
    /**
     * 3 days, 259,200,000 ms.
     */
    private static final long MIN_INSTALL_AGE_MS = 3L * 24 * 60 * 60 * 1000;
    /**
     * 30 days between automatic prompts, counted from the last time the sheet was shown.
     */
    private static final long COOLDOWN_MS = 30L * 24 * 60 * 60 * 1000;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private InAppReviewHelper() {}

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void recordTrackCompleted(Context ctx) {
        SharedPreferences p = prefs(ctx);
        // Adds one to the stored count, starting from 0 when the key is absent.
        p.edit().putInt(KEY_COMPLETED_TRACKS, p.getInt(KEY_COMPLETED_TRACKS, 0) + 1).apply();
    }

    /**
     * The checks run in order and all must pass: a recorded install at least 3 days old, at least
     * 5 sessions, at least 10 completed tracks, no prompt in the last 30 days, and not inside the
     * interstitial's 30-second review grace period.
     */
    private static boolean isEligible(Context ctx) {
        long now = System.currentTimeMillis();
        long installTime = AppUsageStats.getInstallTime(ctx);
        // With no install time recorded, recordSessionStart has never run, so the prompt is
        // withheld.
        if (installTime <= 0) return false;
        if (now - installTime < MIN_INSTALL_AGE_MS) return false;
        if (AppUsageStats.getSessionCount(ctx) < MIN_SESSIONS) return false;

        SharedPreferences p = prefs(ctx);
        if (p.getInt(KEY_COMPLETED_TRACKS, 0) < MIN_COMPLETED_TRACKS) return false;

        long lastPrompted = p.getLong(KEY_LAST_PROMPTED_AT, 0L);
        // A zero timestamp means the user was never prompted, so the cooldown is skipped. A prompt
        // 10 days ago fails because 10 days is under 30.
        if (lastPrompted > 0 && now - lastPrompted < COOLDOWN_MS) return false;

        return !InterstitialAdManager.isWithinReviewGracePeriod(ctx);
    }

    public static void maybeShowPreScreen(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        if (!isEligible(activity)) return;
        showPreScreen(activity);
    }

    public static void showPreScreenManual(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        showPreScreen(activity);
    }

    private static void showPreScreen(Activity activity) {
        // Inflated with a null parent; the view is attached only by setContentView below.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_bottomsheet_rate, null);
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(view);

        if (dialog.getWindow() != null) {
            // Clears the default sheet background so the rounded drawable set below shows at its
            // corners.
            View sheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
            if (sheet != null) sheet.setBackgroundResource(android.R.color.transparent);
        }

        View container = view.findViewById(R.id.cl_add_playlist);
        if (container != null) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(activity, R.color.bg_bottom_sheet));
            // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top
            // corners are rounded, by 30 px.
            gd.setCornerRadii(new float[]{30, 30, 30, 30, 0, 0, 0, 0});
            container.setBackground(gd);
        }

        AppCompatRatingBar ratingBar = view.findViewById(R.id.rb_add);
        MaterialButton submit = view.findViewById(R.id.button_submit_rating);
        MaterialButton later = view.findViewById(R.id.button_later_rating);

        // Whole-star steps mean the cast to int below reads the exact rating chosen.
        if (ratingBar != null) ratingBar.setStepSize(1f);

        if (submit != null) submit.setOnClickListener(v -> {
            // A missing rating bar reads as 0, which only shows the select-rating toast and keeps
            // the sheet open.
            int rating = ratingBar == null ? 0 : (int) ratingBar.getRating();
            if (rating == 0) {
                Toast.makeText(activity, R.string.select_rating, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            // Only high ratings are sent on to the Play review flow
            if (rating >= 4) {
                launchPlayReviewFlow(activity);
            } else {
                Toast.makeText(activity, R.string.review_thanks_for_feedback, Toast.LENGTH_SHORT).show();
            }
        });

        if (later != null) later.setOnClickListener(v -> dialog.dismiss());

        // Stamped when the sheet is shown rather than when it is submitted, so dismissing with
        // Later still starts the cooldown.
        prefs(activity).edit().putLong(KEY_LAST_PROMPTED_AT, System.currentTimeMillis()).apply();

        dialog.show();
    }

    private static void launchPlayReviewFlow(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            // The review info arrives asynchronously, so this skips launching on a finishing or
            // destroyed activity. A failed request is dropped without notice.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (!task.isSuccessful()) return;
            ReviewInfo info = task.getResult();
            manager.launchReviewFlow(activity, info);
        });
    }
}
