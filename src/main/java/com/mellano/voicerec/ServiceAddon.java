package com.mellano.voicerec;

/** Type of the service's addon field. */
public class ServiceAddon {
}
