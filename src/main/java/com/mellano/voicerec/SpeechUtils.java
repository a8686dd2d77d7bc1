package com.mellano.voicerec;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

/** Helpers for spoken text: the speech language, text cleaning, phrases, times and volumes. */
class SpeechUtils {
    static Locale speechLocale;

    /** The locale of setting "SpeechLanguage" (such as "en-US") when the engine has it, else null (keep the current one). */
    static Locale chooseLocale(TextToSpeech tts, Context context) {
        String language = new SettingsStore(context).getSetting("SpeechLanguage");
        if (language == null) {
            return null;
        }
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        if (tts.isLanguageAvailable(locale) < TextToSpeech.LANG_AVAILABLE) {
            return null;
        }
        speechLocale = locale;
        return locale;
    }

    /** Drops the markup the screen uses (tags, the \u0002 separator); with sentenceBreaks the separators become pauses. */
    static String cleanSpeechText(String text, boolean sentenceBreaks) {
        return text.replaceAll("<[^>]*>", "").replace("\u0002", sentenceBreaks ? ". " : " ").trim();
    }

    static String formatPhrase(String phrase, boolean capitalise) {
        String text = phrase.trim();
        return capitalise && text.length() > 0 ? Character.toUpperCase(text.charAt(0)) + text.substring(1) : text;
    }

    /** Today's time of day "HH:mm" in milliseconds. */
    static long parseTime(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, time.indexOf(':'))));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(time.indexOf(':') + 1)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A volume setting from 0 to 1; 0.5 when unset. */
    static float parseVolume(String value) {
        return value == null ? 0.5f : Float.parseFloat(value);
    }

    static void prepareReadout() {
        BackgroundService.instance.stopSpeaking();
    }

    static ArrayList splitResults(String results) {
        ArrayList list = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(results, "\u0002");
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }
        return list;
    }
}
