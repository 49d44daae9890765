/*
 * Receives media-button broadcasts and, on each key press, asks an existing PlayerService to
 * toggle playback. Key releases and other intents do nothing.
 */
package com.dorvaza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.dorvaza.onlinemp3.PlayerService;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        int action = event.getAction();
        // Only the down half of a press acts, so one press toggles once rather than twice.
        if (action == KeyEvent.ACTION_DOWN) {

            // No service is started when none exists; the press is simply consumed.
            if (PlayerService.getInstance() != null) {

                Intent toggleIntent = new Intent(context, PlayerService.class);
                toggleIntent.setAction("action.ACTION_TOGGLE");
                PlayerService.startPlayerService(context, toggleIntent);
            }

        }

        // Reached for both the down and the up half of a media-button event, and stops
        // lower-priority receivers of an ordered broadcast.
        abortBroadcast();
    }
}
