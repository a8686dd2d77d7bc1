/*
 * Turns a media-button broadcast into a request to the background service to open the main screen
 * for voice input.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/** Opens the screen for voice input when the headset button is pressed. */
public class AudioBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the key-down half of a press counts, so one press launches once; the key-event
        // extra may be absent, hence the null check.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                        || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
            BackgroundService.instance.launchMainActivityForInput();
        }
    }
}
