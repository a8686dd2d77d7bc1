package com.mellano.voicerec;

import java.util.Vector;

/** Matches a command against a mode's phrase patterns, each with one wildcard "*". */
class CommandParser {

    /**
     * {pattern, wildcard text} for each pattern of the mode that the command matches; with partial the pattern may
     * start anywhere in the command.
     */
    Vector parse(String command, RecognitionMode mode, boolean partial) {
        Vector results = new Vector();
        String text = command.trim().toLowerCase();
        for (String pattern : mode.patterns) {
            String prefix = pattern.substring(0, pattern.indexOf('*'));
            String suffix = pattern.substring(pattern.indexOf('*') + 1);
            int start = partial ? text.indexOf(prefix) : text.startsWith(prefix) ? 0 : -1;
            int end = text.length() - suffix.length();
            if (start >= 0 && text.endsWith(suffix) && end > start + prefix.length()) {
                String wildcard = text.substring(start + prefix.length(), end).trim();
                if (wildcard.length() > 0) {
                    results.add(new String[] { pattern, wildcard });
                }
            }
        }
        return results;
    }
}
