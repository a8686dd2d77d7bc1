package com.mellano.voicerec;

/** Writes the default settings (R.array.default_settings, name=value) that are not set yet. */
class ServiceInitializer {
    ServiceInitializer(BackgroundService service) {
        SettingsStore store = new SettingsStore(service);
        for (String entry : service.getResources().getStringArray(R.array.default_settings)) {
            int split = entry.indexOf('=');
            String name = entry.substring(0, split);
            if (store.getValue(name) == null) {
                store.setSetting(name, entry.substring(split + 1));
            }
        }
    }
}
