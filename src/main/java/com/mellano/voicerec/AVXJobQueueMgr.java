package com.mellano.voicerec;

import java.util.ArrayList;
import java.util.Hashtable;

/** The jobs waiting for the screen, in arrival order; jobs of a held subqueue stay until it is released. */
public class AVXJobQueueMgr {
    private final ArrayList<AVXJob> jobs = new ArrayList<>();
    private final Hashtable<String, String[]> subqueues = new Hashtable<>();

    /** Rows are {id, name, subsystem, priority, held}; each becomes queue "queueType:id". */
    synchronized void registerSubqueues(String queueType, ArrayList rows) {
        for (String[] row : (ArrayList<String[]>) rows) {
            subqueues.put(queueType + ":" + row[0], row);
        }
    }

    synchronized void addJob(AVXJob job) {
        jobs.add(job);
    }

    synchronized boolean isHeld(String queue) {
        String[] row = queue == null ? null : subqueues.get(queue);
        return row != null && "Y".equals(row[4]);
    }

    public synchronized ArrayList getPendingJobs() {
        ArrayList pending = new ArrayList();
        for (AVXJob job : jobs) {
            if (!isHeld(job.queue)) {
                pending.add(job);
            }
        }
        return pending;
    }

    public synchronized AVXJob takeNextJob() {
        for (AVXJob job : jobs) {
            if (!isHeld(job.queue)) {
                jobs.remove(job);
                return job;
            }
        }
        return null;
    }
}
