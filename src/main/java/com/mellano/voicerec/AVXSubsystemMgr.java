/*
 * Tracks which subsystems are claimed, creates the shared job queue and offers waiting jobs to the
 * screen through ActivityMain.postCommand("REQUESTS", false). notifyEvent works as a claim and
 * release: claiming a subsystem that is already busy fails unless forced. Waiting jobs are offered
 * when REQUESTS is released, when the user unlocks the device and each time a job is added.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashSet;

/** Tracks which subsystems are busy and hands new jobs to the screen. */
public class AVXSubsystemMgr {
    final BackgroundService service;
    BroadcastReceiver receiver;
    private final HashSet<String> busySubsystems = new HashSet<>();

    AVXSubsystemMgr(BackgroundService service) {
        this.service = service;
        // Each manager starts a new, empty queue that the service and the screen share through
        // BackgroundService.jobQueueMgr.
        BackgroundService.jobQueueMgr = new AVXJobQueueMgr();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                takeWaitingJobs();
            }
        };
        // ACTION_USER_PRESENT arrives when the user unlocks the device, so jobs that came while it
        // was locked are offered then.
        service.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    /**
     * Returns false only for a non-forced claim of a subsystem that is already busy; releasing
     * always succeeds, even if it was not busy. Example: claiming "REQUESTS" twice gives true,
     * then false, until it is released.
     */
    synchronized boolean notifyEvent(String subsystem, boolean busy, boolean force) {
        if (busy && busySubsystems.contains(subsystem) && !force) {
            return false;
        }
        if (busy) {
            busySubsystems.add(subsystem);
        } else {
            busySubsystems.remove(subsystem);
            // jobs that came while REQUESTS was claimed are taken once it is free
            if (subsystem.equals("REQUESTS")) {
                // postCommand re-enters this synchronized method on the same thread, and its claim
                // succeeds because REQUESTS was just removed.
                takeWaitingJobs();
            }
        }
        return true;
    }

    /** Hands the waiting jobs to the screen when it runs. */
    private void takeWaitingJobs() {
        // Offers jobs only when the screen exists and at least one job sits outside a held
        // subqueue.
        if (ActivityMain.instance != null && !BackgroundService.jobQueueMgr.getPendingJobs().isEmpty()) {
            ActivityMain.instance.postCommand("REQUESTS", false);
        }
    }

    void addJob(String queue, String jobName, String type, Bundle bundle) {
        BackgroundService.jobQueueMgr.addJob(new AVXJob(queue, jobName, type, bundle));
        // If REQUESTS is busy, postCommand's claim fails and the job waits in the queue until
        // REQUESTS is released.
        if (ActivityMain.instance != null) {
            ActivityMain.instance.postCommand("REQUESTS", false);
        }
    }

    boolean isQueueHeld(String queue) {
        return BackgroundService.jobQueueMgr.isHeld(queue);
    }
}
