package com.mellano.voicerec;

/** A remote device that sends recognition results to the service and takes its responses. */
public interface RemoteClient {
    void sendResponse(String address, String message, int code);
}
