package com.mellano.voicerec;

import java.util.ArrayList;

/** Receives recognition results and speech completion from the background service. */
public interface VoiceResultHandler {
    boolean handleVoiceResults(ArrayList list);

    boolean speechCompleted(int requestCode);

    void speechReady();
}
