package com.mellano.voicerec;

/** Replaces the service's update receiver with a new one. */
class UpdateRefreshTask implements Runnable {
    final BackgroundService service;

    UpdateRefreshTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BackgroundService.updateReceiver = new UpdateReceiver(service);
    }
}
