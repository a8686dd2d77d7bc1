/*
 * Prints the screen's view tree as text instead of asserting anything; start() boots the service,
 * opens the screen and prints it, and prints it again after feeding words when -Dsay is given. The
 * two print methods walk the hierarchy recursively, one indent step per level.
 */
package com.mellano.voicerec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: `mvn -q test -Dtest=AppLauncher [-Dsay="enable wifi"]`.
 * Opens the launcher activity of the manifest with the real BackgroundService bound and prints the screen;
 * with -Dsay, presses the microphone, hands the words to the recognizer and prints the screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.startService();
        com.mellano.voicerec.evanintern.ActivityMain screen = Robolectric
                .buildActivity(com.mellano.voicerec.evanintern.ActivityMain.class).setup().visible().get();
        Host.waitFor(() -> ActivityMain.serviceBound);
        // Gives startup work time to run before the first print.
        Thread.sleep(1500);
        Host.idle();
        print(screen);
        String say = System.getProperty("say");
        if (say != null && !say.isEmpty()) {
            screen.findViewById(R.id.mic).performClick();
            Host.idle();
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(say)));
            shadowOf(ActivityMain.speechRecognizer).triggerOnResults(results);
            // Idles the looper every 100 ms for 5 s so the reply to the words can reach the
            // screen.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                Host.idle();
            }
            System.out.println("\n--- after saying \"" + say + "\"");
            print(screen);
        }
    }

    private static void print(android.app.Activity screen) {
        System.out.println("Screen: " + screen.getTitle());
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Views with no positive id are printed without a name, because only positive ids are
        // looked up as resource entries.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        // The status view is printed with its colour meaning, taken from the static bound flag.
        if (view instanceof StatusView) {
            shown += ActivityMain.serviceBound ? " [green: service bound]" : " [red: service not bound]";
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // List-like views print their adapter items rather than their child views; other view
        // groups recurse into their children.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  - " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
