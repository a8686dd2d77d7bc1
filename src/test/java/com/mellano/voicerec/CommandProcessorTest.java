/*
 * Drives the voice command processor end to end under Robolectric. setUp installs two labelled
 * launcher activities, starts the background service, hooks a list that collects the text the
 * service shows, and drains any activity starts left over. Tests feed phrases in three ways:
 * straight to the shared processor through run, through the main screen's mic button and
 * recognizer results, or through the service's own wake-mode recognizer. They then check which
 * activity was started, what system state changed and which reply text appeared. The last test
 * calls the parser directly to pin down wildcard matching.
 */
package com.mellano.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommandProcessorTest {
    /**
     * Filled through Host.registerScreen; a copy-on-write list lets assertReply stream over it
     * even if another thread adds an entry meanwhile.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    private Application app;
    private BackgroundService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        install("com.example.calc", "Calculator");
        install("com.example.gallery", "Photo Gallery");
        service = Host.startService();
        Host.registerScreen(service, shown);
        // Drains starts made while the service started, so each test's first started() call sees
        // only activities its own commands launched.
        started();
    }

    /**
     * Registers pkg.Main as a launcher activity with a label; replies quote this label, e.g. "open
     * gallery" answers "Opening Photo Gallery.".
     */
    private void install(String pkg, String label) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    /**
     * Pops every pending started-activity intent from the shadow, so each call returns only starts
     * since the previous call and leaves the queue empty.
     */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Wraps the phrase as a one-element candidate list, as recognizer results arrive, then idles
     * Host so posted work such as the reply runs before the asserts; returns whether the processor
     * took the command.
     */
    private boolean run(String words) {
        boolean taken = BackgroundService.commandProcessor.process(new ArrayList<>(Arrays.asList(words)));
        Host.idle();
        return taken;
    }

    /**
     * Passes if any shown text contains reply, printing all shown texts on failure, then clears
     * the list so the next call only sees later replies.
     */
    private void assertReply(String reply) {
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains(reply)));
        shown.clear();
    }

    @Test
    public void screenSaysCommandAndItsReplyOrNotUnderstood() throws Exception {
        ActivityMain screen = Robolectric.buildActivity(com.mellano.voicerec.evanintern.ActivityMain.class)
                .setup().get();
        Host.waitFor(() -> ActivityMain.serviceBound);
        String[][] said = { { "open calculator", "Opening Calculator." },
                { "make coffee", "I don't know how to do that yet" } };
        for (String[] words : said) {
            // Each round clicks the mic, then hands the phrase to the screen's recognizer shadow
            // as finished speech; the expected reply, or the not-understood text for an unknown
            // phrase, must then reach the screen's list adapter.
            screen.findViewById(R.id.mic).performClick();
            Host.idle();
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words[0])));
            shadowOf(ActivityMain.speechRecognizer).triggerOnResults(results);
            Host.waitFor(() -> ActivityMain.listAdapter.getPosition(words[1]) >= 0);
        }
        assertTrue(started().contains("com.example.calc.Main"));
        assertTrue(shadowOf(screen.homeButton).getOnClickListener() instanceof PasswordButtonListener);
    }

    @Test
    public void openCloseFallbackAndUnlockModesActAndReply() {
        // Commands run in sequence on shared state: open calculator, close it, open gallery, then
        // the unlock variant, which both opens the app and turns the keyguard off.
        assertTrue(run("Open Calculator"));
        assertEquals(Arrays.asList("com.example.calc.Main"), started());
        assertReply("rm:101| |0| |Opening Calculator.");
        assertTrue(BackgroundService.commandProcessor.resultFlag);

        assertTrue(run("close calculator"));
        // Closing is observed as the background package recorded by the ActivityManager shadow.
        assertEquals("com.example.calc",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertReply("rm:101| |0| |Closing Calculator.");

        assertTrue(run("open gallery"));
        assertEquals(Arrays.asList("com.example.gallery.Main"), started());
        assertReply("rm:102| |0| |Opening Photo Gallery.");

        assertTrue(service.isKeyguardEnabled());
        assertTrue(run("unlock and open calculator"));
        assertEquals(Arrays.asList("com.example.calc.Main"), started());
        assertReply("rm:103| |0| |Unlocking and opening Calculator.");
        assertFalse(service.isKeyguardEnabled());
    }

    @Test
    public void enableDisableSwitchWifiAndBluetooth() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Each radio starts in the opposite state so the command's effect shows: Wi-Fi off before
        // enable, Bluetooth on before disable.
        wifi.setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(run("enable wi-fi"));
        assertTrue(wifi.isWifiEnabled());
        assertReply("rm:104| |0| |Wi-Fi enabled.");
        assertTrue(run("disable bluetooth"));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertReply("rm:104| |0| |Bluetooth disabled.");
    }

    @Test
    public void anythingElseIsNotTaken() {
        // Each phrase must be refused, leave resultFlag false, start nothing and show no text
        // containing "rm:"; "close gallery" is refused here although the gallery app is installed.
        for (String words : new String[] { "make coffee", "open", "open camera", "close gallery", "enable warp drive" }) {
            assertFalse(words, run(words));
            assertFalse(BackgroundService.commandProcessor.resultFlag);
        }
        assertTrue(started().isEmpty());
        assertTrue(shown.stream().noneMatch(s -> s.contains("rm:")));
    }

    /**
     * Registers a fake recognition service so one is available, turns on wake mode, and waits
     * until the service holds its own recognizer and has started listening before feeding the
     * phrase.
     */
    private void hear(String words) {
        ComponentName recognizer = new ComponentName("com.example.rec", "com.example.rec.Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter("android.speech.RecognitionService"));
        service.setWakeMode(true);
        Host.waitFor(() -> BackgroundService.speechRecognizer != null && service.recognitionStarted);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(BackgroundService.speechRecognizer).triggerOnResults(results);
        Host.idle();
    }

    @Test
    public void wakeListeningRunsCommandsWithoutTheScreenAndResumesAfterTheReply() {
        hear("open calculator");
        assertEquals(Arrays.asList("com.example.calc.Main"), started());
        // Wake-mode commands also leave the keyguard disabled.
        assertFalse(service.isKeyguardEnabled());
        assertReply("rm:101| |0| |Opening Calculator.");
        // After the reply the service must be listening again, so a second phrase runs with no
        // screen involved and starts no activity.
        Host.waitFor(() -> service.awaitingResults && BackgroundService.speechRecognizer != null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("disable bluetooth")));
        shadowOf(BackgroundService.speechRecognizer).triggerOnResults(results);
        Host.idle();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertReply("rm:104| |0| |Bluetooth disabled.");
        assertTrue(started().isEmpty());
    }

    @Test
    public void parserMatchesPatternsWithOneWildcard() {
        CommandProcessor cp = BackgroundService.commandProcessor;
        // Input is trimmed and lower-cased: "  Close My Calculator " yields one hit, the pair of
        // pattern "close *" and wildcard text "my calculator".
        Vector r = CommandProcessor.parser.parse("  Close My Calculator ", cp.openCloseMode, false);
        assertEquals(1, r.size());
        assertEquals(Arrays.asList("close *", "my calculator"), Arrays.asList((String[]) r.get(0)));
        // With the flag false a leading "please" blocks the match; true lets the pattern match
        // later in the text and captures "mail".
        assertTrue(CommandProcessor.parser.parse("please open mail", cp.openCloseMode, false).isEmpty());
        assertEquals("mail", ((String[]) CommandProcessor.parser.parse("please open mail", cp.openCloseMode, true)
                .get(0))[1]);
        // "open " trims to "open", leaving nothing for the wildcard, so there is no match.
        assertTrue(CommandProcessor.parser.parse("open ", cp.openCloseMode, true).isEmpty());
        // With text on both sides of the wildcard, the capture is what lies between "turn " and "
        // off"; nothing between, or a different ending, gives no match.
        RecognitionMode suffix = new RecognitionMode(service, 1, "X", "turn * off");
        assertEquals("the radio", ((String[]) CommandProcessor.parser.parse("turn the radio off", suffix, false)
                .get(0))[1]);
        assertTrue(CommandProcessor.parser.parse("turn off", suffix, false).isEmpty());
        assertTrue(CommandProcessor.parser.parse("turn the radio on", suffix, false).isEmpty());
    }
}
