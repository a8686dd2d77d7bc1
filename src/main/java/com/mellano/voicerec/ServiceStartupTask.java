/*
 * Runs the service's start-up steps in a fixed order on the thread that runs it: alarms, then
 * location checks, then the profile refresh, then wake listening if wake mode is on. initialized
 * is set last, so it turns true only after every step has returned.
 */
package com.mellano.voicerec;

/** The service's start-up thread: schedules alarms, starts the receivers and wake listening. */
class ServiceStartupTask implements Runnable {
    final BackgroundService service;

    ServiceStartupTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.scheduleReminders();
        service.scheduleReminderRefresh();
        service.schedulePlusBirthdayAlarm();
        service.scheduleFacebookBirthdayAlarm();
        service.scheduleLocationChecks();
        service.refreshSelectedProfile(false);
        if (service.isWakeModeOn()) {
            service.updateWakeListening(true);
        }
        service.initialized = true;
    }
}
