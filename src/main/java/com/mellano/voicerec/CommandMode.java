package com.mellano.voicerec;

/** A voice command mode: its identifier, its responses and the password the screen's button gives it. */
abstract class CommandMode {
    final BackgroundService service;
    final int modeIdentifier;
    final ResponseStore responses;
    String password;

    CommandMode(BackgroundService service, int modeIdentifier, String modeName) {
        this.service = service;
        this.modeIdentifier = modeIdentifier;
        this.responses = new ResponseStore(service, modeName);
    }

    void setPassword(String password) {
        this.password = password;
    }

    /** Says the mode's response for coming back from the activity it opened. */
    void handleReturnFromOtherActivity() {
        reply(responses.getResponse(responses.modeName + "/ReturnFromActivity", 0));
    }

    /** Speaks a reply of this mode. */
    abstract void reply(String text);
}
