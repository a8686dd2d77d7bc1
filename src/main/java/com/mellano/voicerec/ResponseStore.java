/*
 * Loads a mode's spoken responses from a raw text resource into a map keyed by key and index, and
 * looks them up by that pair.
 */
package com.mellano.voicerec;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/** The spoken responses of a mode, read from res/raw/responses.txt ("key|index|text" lines). */
class ResponseStore {
    final String modeName;
    private final HashMap<String, String> responses = new HashMap<>();

    ResponseStore(Context context, String modeName) {
        this.modeName = modeName;
        // Each store rereads the whole resource; an IOException becomes a RuntimeException.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(R.raw.responses), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int first = line.indexOf('|');
                int second = line.indexOf('|', first + 1);
                // The key is everything before the second bar, e.g. "Open|0|Opening %s" gives key
                // "Open|0" and text "Opening %s". Lines with fewer than two bars are skipped, and
                // a repeated key keeps its last line.
                if (second > 0) {
                    responses.put(line.substring(0, second), line.substring(second + 1));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    String getResponse(String key, int index) {
        // Returns null when no line has that key and index.
        return responses.get(key + "|" + index);
    }
}
