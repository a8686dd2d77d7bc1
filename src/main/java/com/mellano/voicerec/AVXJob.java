package com.mellano.voicerec;

import android.os.Bundle;

/** A queued request: the queue it waits in, its name, its type (EMAIL, SMS, AUTOREQUEST, MESSAGES) and data. */
public class AVXJob {
    public String queue;
    public String jobName;
    public String type;
    public Bundle bundle;

    AVXJob(String queue, String jobName, String type, Bundle bundle) {
        this.queue = queue;
        this.jobName = jobName;
        this.type = type;
        this.bundle = bundle;
    }
}
