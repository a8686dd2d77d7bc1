/*
 * Runs each recognised phrase against four fixed modes: open/close, fallback open, unlock-and-open
 * and enable/disable. Phrases are tried in the order given and modes in the order added. The first
 * mode that both parses a phrase and acts on it ends the search.
 */
package com.mellano.voicerec;

import java.util.ArrayList;
import java.util.Vector;

/** Runs recognised words as commands through the service's modes. */
class CommandProcessor {
    static final CommandParser parser = new CommandParser();
    final BackgroundService service;
    final ResponseStore responses;
    final IntentExecutor executor;
    final RecognitionMode openCloseMode;
    final RecognitionMode fallbackOpenMode;
    final RecognitionMode unlockOpenMode;
    final RecognitionMode enableDisableMode;
    final ArrayList modes = new ArrayList();
    boolean resultFlag;

    CommandProcessor(BackgroundService service) {
        this.service = service;
        responses = new ResponseStore(service, "General");
        executor = new IntentExecutor(service);
        openCloseMode = new RecognitionMode(service, 101, "OpenClose", "open *", "close *");
        fallbackOpenMode = new RecognitionMode(service, 102, "FallbackOpen", "open *");
        unlockOpenMode = new RecognitionMode(service, 103, "UnlockOpen", "unlock and open *");
        enableDisableMode = new RecognitionMode(service, 104, "EnableDisable", "enable *", "disable *");
        // This order sets priority. For "open maps", openCloseMode is tried before
        // fallbackOpenMode, so the fallback acts only when the first mode declines.
        modes.add(openCloseMode);
        modes.add(fallbackOpenMode);
        modes.add(unlockOpenMode);
        modes.add(enableDisableMode);
    }

    /** Tries each mode on each match, best match first; true when a mode acted. */
    boolean process(ArrayList matches) {
        // Reset on every call and set only when a mode acted, matching the return value.
        resultFlag = false;
        for (String match : (ArrayList<String>) matches) {
            for (RecognitionMode mode : (ArrayList<RecognitionMode>) modes) {
                // With partial false, a pattern must match from the phrase's start, so "please
                // open maps" matches no "open *" pattern.
                Vector results = parser.parse(match, mode, false);
                if (results.size() > 0 && mode.processParseResults(match, results, false)) {
                    resultFlag = true;
                    return true;
                }
            }
        }
        return false;
    }

    /** Stops the replies being spoken. */
    void stop() {
        if (BackgroundService.tts != null) {
            BackgroundService.tts.stop();
        }
    }
}
