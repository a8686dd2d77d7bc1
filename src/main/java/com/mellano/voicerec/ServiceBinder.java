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

    @Override
    public void setRecording(boolean recording) {
        service.setBusy(recording);
    }
}
