package com.mellano.voicerec;

/** The binder the background service hands to the screen. */
class ServiceBinder extends BackgroundServiceStub {
    final BackgroundService service;

    ServiceBinder(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void register(IBackgroundServiceCallback callback) {
        BackgroundService.callbacks.register(callback);
        BackgroundService.callback = callback;
    }

    @Override
    public void release() {
        BackgroundService.callbacks.unregister(BackgroundService.callback);
        BackgroundService.callback = null;
    }

    /** The screen has the microphone: wake listening pauses while it records and goes on after. */
    @Override
    public void setRecording(boolean recording) {
        if (recording) {
            if (service.wakeListening) {
                service.busy = true;
                service.stopWakeListening();
            }
        } else if (service.isWakeModeOn()) {
            service.updateWakeListening(true);
        }
    }
}
