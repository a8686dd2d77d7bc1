/*
 * Runs spoken commands that matched one of the mode's wildcard patterns. It takes the first parse
 * result, a pattern and the text matched by the wildcard, and picks an action from the pattern:
 * launch a launcher app, kill an app's background processes, or switch Wi-Fi or Bluetooth. Each
 * action returns a display name, or null when nothing matched. With a name, it unlocks if the
 * pattern asks for it and, unless quiet, speaks a response looked up by mode name and action.
 */
package com.mellano.voicerec;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;

import java.util.Vector;

/**
 * A mode recognised by phrase patterns with one wildcard "*". Its actions: "open *" launches the app whose label is
 * the text (in mode "FallbackOpen": the first whose label contains it), "unlock and open *" also unlocks, "close *" kills
 * the app's background processes, "enable *" and "disable *" switch Wi-Fi or Bluetooth.
 */
class RecognitionMode extends CommandMode {
    final String[] patterns;

    RecognitionMode(BackgroundService service, int modeIdentifier, String modeName, String... patterns) {
        super(service, modeIdentifier, modeName);
        this.patterns = patterns;
    }

    /** Acts on the first parse result {pattern, wildcard text}; returns whether it acted. */
    boolean processParseResults(String command, Vector results, boolean quiet) {
        // Only the first result is used; each entry is a two-string array of pattern and wildcard
        // text.
        String[] result = (String[]) results.get(0);
        String name;
        String key;
        // endsWith covers both "open *" and "unlock and open *"; labels match partially only when
        // the mode name is exactly "FallbackOpen".
        if (result[0].endsWith("open *")) {
            name = openApp(result[1], responses.modeName.equals("FallbackOpen"));
            key = "/Open";
        } else if (result[0].equals("close *")) {
            name = closeApp(result[1]);
            key = "/Close";
        } else {
            // Any pattern not taken above lands here, and it counts as enable only when it is
            // exactly "enable *".
            boolean enable = result[0].equals("enable *");
            name = setDeviceEnabled(result[1], enable);
            key = enable ? "/Enable" : "/Disable";
        }
        // Null means no app or device matched, so nothing is unlocked or spoken and the caller
        // learns the command was not taken.
        if (name == null) {
            return false;
        }
        // Unlocking comes only after a successful launch.
        if (result[0].startsWith("unlock")) {
            service.unlockKeyguard(true);
        }
        if (!quiet) {
            // The key joins mode name and action, e.g. "FallbackOpen/Open" at index 0, and the app
            // label or device name is the format argument.
            reply(String.format(responses.getResponse(responses.modeName + key, 0), name));
        }
        return true;
    }

    @Override
    void reply(String text) {
        service.speak(text, 0, null, 2, "", this, "");
    }

    private ResolveInfo findApp(String name, boolean partial) {
        PackageManager pm = service.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns the first match in the order the package manager lists launcher activities.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String label = info.loadLabel(pm).toString().toLowerCase();
            // Only the label is lowercased, so the name must already be lower case to match.
            if (partial ? label.contains(name) : label.equals(name)) {
                return info;
            }
        }
        return null;
    }

    private String openApp(String name, boolean partial) {
        ResolveInfo app = findApp(name, partial);
        if (app == null) {
            return null;
        }
        service.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.activityInfo.packageName, app.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Returns the label in its own case for the spoken reply.
        return app.loadLabel(service.getPackageManager()).toString();
    }

    private String closeApp(String name) {
        ResolveInfo app = findApp(name, false);
        if (app == null) {
            return null;
        }
        ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .killBackgroundProcesses(app.activityInfo.packageName);
        return app.loadLabel(service.getPackageManager()).toString();
    }

    private String setDeviceEnabled(String name, boolean enable) {
        // Drops everything but lowercase letters, e.g. "wi-fi" becomes "wifi" and "blue tooth"
        // becomes "bluetooth".
        String device = name.replaceAll("[^a-z]", "");
        if (device.equals("wifi")) {
            ((WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enable);
            return "Wi-Fi";
        }
        if (device.equals("bluetooth")) {
            if (enable) {
                service.bluetoothAdapter.enable();
            } else {
                service.bluetoothAdapter.disable();
            }
            return "Bluetooth";
        }
        return null;
    }
}
