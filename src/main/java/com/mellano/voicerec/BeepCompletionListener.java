package com.mellano.voicerec;

import android.media.MediaPlayer;

/** Frees the beep player when its sound has played. */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    final BackgroundService service;

    BeepCompletionListener(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
        service.beepPlayer = null;
    }
}
