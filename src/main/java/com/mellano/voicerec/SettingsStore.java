/*
 * Wraps the default preferences with string and int accessors, and commits each write
 * synchronously. getSetting checks the current profile's prefixed key first and falls back to the
 * plain name. The current profile id comes from "CurrentProfileID", or "1" when that is unset.
 * Profile names come from R.array.profiles entries of the form "id|name".
 */
package com.mellano.voicerec;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings in the default SharedPreferences, with per-profile values stored as "<profileId>/<name>". */
class SettingsStore {
    final Context context;
    final SharedPreferences prefs;

    SettingsStore(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    String getValue(String name) {
        return prefs.getString(name, null);
    }

    void setSetting(String name, String value) {
        prefs.edit().putString(name, value).commit();
    }

    /**
     * Example: with profile id "2", getSetting("Logging") reads "2/Logging" and falls back to
     * "Logging" only when that is null. With profile false, only the plain name is read.
     */
    String getSetting(String name, boolean profile) {
        if (profile) {
            String value = getValue(getProfileId() + "/" + name);
            if (value != null) {
                return value;
            }
        }
        return getValue(name);
    }

    String getSetting(String name) {
        return getSetting(name, true);
    }

    int getInt(String name) {
        // Returns 0 when the name is unset.
        return prefs.getInt(name, 0);
    }

    void putInt(String name, int value) {
        prefs.edit().putInt(name, value).commit();
    }

    boolean isLoggingEnabled() {
        // An unset setting counts as enabled; only the exact value "Off" disables logging.
        return !"Off".equals(getSetting("Logging"));
    }

    String getProfileId() {
        String id = getValue("CurrentProfileID");
        return id == null ? "1" : id;
    }

    String getProfileName() {
        return profileName(getProfileId());
    }

    String getActiveProfile() {
        return getProfileId();
    }

    String[] getProfileActions(String id) {
        // The name is null when the id is not in R.array.profiles, and the actions are null when
        // "<id>/Actions" is unset.
        return new String[] { id, profileName(id), getValue(id + "/Actions") };
    }

    /** Makes a profile (its id, or "NAME>" and its name) the active one; false when unknown or already active. */
    boolean selectProfile(String profile, boolean refresh) {
        String id = null;
        for (String entry : context.getResources().getStringArray(R.array.profiles)) {
            String[] parts = entry.split("\\|");
            // The loop does not stop at a match, so when several entries match, the last one wins.
            if (profile.equals(parts[0]) || profile.equals("NAME>" + parts[1])) {
                id = parts[0];
            }
        }
        if (id == null || id.equals(getProfileId())) {
            return false;
        }
        setSetting("CurrentProfileID", id);
        if (refresh) {
            // This line needs BackgroundService.instance to be set whenever refresh is true.
            BackgroundService.instance.refreshSelectedProfile(true);
        }
        return true;
    }

    String getMonitorOption() {
        return getSetting("AnnounceCalls", true);
    }

    String getResponseOption() {
        return getSetting("CallAudioStream", true);
    }

    void applySize(int size) {
        setSetting("TextSize", Integer.toString(size));
    }

    private String profileName(String id) {
        for (String entry : context.getResources().getStringArray(R.array.profiles)) {
            String[] parts = entry.split("\\|");
            // Here the first entry whose id matches wins, and null is returned when none does.
            if (parts[0].equals(id)) {
                return parts[1];
            }
        }
        return null;
    }
}
