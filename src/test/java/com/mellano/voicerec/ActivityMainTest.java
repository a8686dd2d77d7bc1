/*
 * Robolectric tests that run the screen subclass against a real BackgroundService started through
 * Host, and check what the screen shows: its list lines, mic image, status text and colour, plus
 * what the service speaks. setUp clears the static flags of ActivityMain and starts the service
 * before each test, because open() blocks until the screen reports the service bound. The helpers
 * fire recognizer callbacks through the shadow SpeechRecognizer and pump the main looper with
 * Host.idle, so each step's effects are visible before the next assertion. tearDown waits for
 * speaking threads to end and unregisters the screen's listener from the static callback list,
 * because that list outlives the test.
 */
package com.mellano.voicerec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /**
     * Line the screen adds to its list when recognition gives up after errors; tests check whether
     * it is present to tell which error path was taken.
     */
    static final String PROBLEM = "I am having a problem with Voice Recognition. Please restart your device and try me again";
    BackgroundService service;
    /**
     * Kept so a test can drive the lifecycle (pause, newIntent, resume) after setup, as the
     * home-key test does.
     */
    ActivityController<com.mellano.voicerec.evanintern.ActivityMain> ctl;
    ActivityMain screen;

    @Before
    public void setUp() {
        // These static flags survive from one test to the next in the same JVM, so each is reset
        // to false before the service and screen start again; chained assignment sets every flag
        // in the line.
        ActivityMain.serviceBound = ActivityMain.recognitionActive = ActivityMain.watchdogEnabled = false;
        ActivityMain.listening = ActivityMain.stopRequested = ActivityMain.fullMode = ActivityMain.hadResults = false;
        ActivityMain.readyToListen = ActivityMain.suppressNext = ActivityMain.pendingRestart = false;
        ActivityMain.autoMode = ActivityMain.monitoringSuspended = ActivityMain.watchdogStopped = false;
        service = Host.startService();
    }

    @After
    public void tearDown() throws Exception {
        if (screen == null) {
            return;
        }
        // Polls for up to 15 s while any thread's stack shows SpeakSentencesTask.run; each pass
        // zeroes pendingCount and idles the main looper, then sleeps 50 ms. After 15 s it moves on
        // whatever the threads are doing.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && Thread.getAllStackTraces()
                .values().stream().anyMatch(t -> Arrays.toString(t).contains("SpeakSentencesTask.run"));) {
            screen.pendingCount = 0;
            Host.idle();
            Thread.sleep(50);
        }
        // Detaches the screen from the service and stops its timers so nothing from this screen
        // reacts during the next test.
        BackgroundService.callbacks.unregister(screen.serviceListener);
        screen.isClosing = true;
        screen.resetTimers();
    }

    /**
     * Builds the screen subclass through create, start and resume with the given intent, then
     * blocks until ActivityMain.serviceBound is true.
     */
    void open(Intent intent) {
        ctl = Robolectric.buildActivity(com.mellano.voicerec.evanintern.ActivityMain.class, intent).setup();
        screen = ctl.get();
        Host.waitFor(() -> ActivityMain.serviceBound);
    }

    /**
     * The 1.2 s sleep and idle let work posted after binding run before the test acts, so the test
     * starts from a settled screen.
     */
    void open() throws Exception {
        open(new Intent(Intent.ACTION_MAIN));
        Thread.sleep(1200);
        Host.idle();
    }

    /**
     * Builds a fresh snapshot of the static list adapter on each call, so waitFor predicates
     * always see the current lines.
     */
    static List<String> lines() {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < ActivityMain.listAdapter.getCount(); i++) {
            l.add((String) ActivityMain.listAdapter.getItem(i));
        }
        return l;
    }

    /**
     * Rethrows with the current lines so a failed wait shows what the screen did show.
     */
    static void waitLine(String s) {
        try {
            Host.waitFor(() -> lines().contains(s));
        } catch (AssertionError e) {
            throw new AssertionError(s + " not in " + lines());
        }
    }

    static void say(String... words) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ActivityMain.speechRecognizer).triggerOnResults(b);
        Host.idle();
    }

    /**
     * Waits until recognitionActive and watchdogStopped are both true, the state the watchdog test
     * expects after each restart of listening.
     */
    static void restarted() {
        Host.waitFor(() -> ActivityMain.recognitionActive && ActivityMain.watchdogStopped);
    }

    /**
     * Codes are SpeechRecognizer error constants: 1 network timeout, 2 network, 4 server, 6 speech
     * timeout, 7 no match, 8 recognizer busy.
     */
    static void error(int code) {
        shadowOf(ActivityMain.speechRecognizer).triggerOnError(code);
        Host.idle();
    }

    void mic() {
        screen.micButton.performClick();
        Host.idle();
    }

    /**
     * Returns the resource id the mic drawable was created from, so tests can compare it with
     * R.drawable constants.
     */
    int micImage() {
        return shadowOf(screen.micButton.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends a Message with the given what and arg1 straight to the service's handler and idles;
     * the wake test uses what 8 with arg1 0 to 3.
     */
    void send(int what, int arg1) {
        service.handler.sendMessage(service.handler.obtainMessage(what, arg1, 0));
        Host.idle();
    }

    /**
     * Returns an empty list before the engine exists, so waitFor predicates can call it without a
     * null check.
     */
    static List<String> spoken() {
        return BackgroundService.tts == null ? new ArrayList<>() : shadowOf(BackgroundService.tts).getSpokenTextList();
    }

    /**
     * Registers a fake app whose activity, named pkg + ".Main", has an ACTION_MAIN filter with the
     * given category plus DEFAULT, so launcher or home-screen queries find it. The label is set on
     * the app and on the activity.
     */
    static void install(String pkg, String label, String category) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(p);
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c).nonLocalizedLabel = label;
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(category);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, f);
    }

    /**
     * Removes and returns the next activity intent the application started, or null once none are
     * left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startBindsServiceAndRunsLaunchWords() {
        // Asks the service to launch the screen with one spoken command; the intent it starts is
        // then used to open the screen, which must run the command and reply.
        service.launchMainActivity(new ArrayList<>(Arrays.asList("make me a sandwich")), false);
        Intent launch = nextStarted();
        assertEquals(service.getPackageName() + ".ActivityMain", launch.getComponent().getClassName());
        open(launch);
        assertEquals(screen.assistantTitle, screen.getTitle().toString());
        // The screen binds by an intent whose action is the IBackgroundService interface name.
        assertEquals(IBackgroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // The screen's listener must be the service's current callback, and of the forwarding
        // type.
        assertSame(screen.serviceListener, BackgroundService.callback);
        assertTrue(screen.serviceListener instanceof ServiceCallbackForwarder);
        waitLine("make me a sandwich");
        waitLine("I don't know how to do that yet");
    }

    @Test
    public void voiceRequestRunsCommandAndErrorResetsMic() throws Exception {
        install("com.example.calc", "Calculator", Intent.CATEGORY_LAUNCHER);
        open();
        // Captured before any request so the test can check the prompt comes back after the reply
        // has been spoken.
        String prompt = screen.statusText;
        mic();
        assertTrue(ActivityMain.recognitionActive);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(ActivityMain.speechRecognizer).getLastRecognizerIntent().getAction());
        assertEquals(R.drawable.mic_listening, micImage());
        // Lets speech from startup finish; the test asserts the screen is not speaking before
        // results arrive.
        Thread.sleep(300);
        Host.idle();
        assertFalse(screen.speaking);
        say("open calculator");
        waitLine("open calculator");
        waitLine("Opening Calculator.");
        // The spoken command started the installed calculator's activity.
        assertEquals("com.example.calc", nextStarted().getComponent().getPackageName());
        // the service's spoken reply has ended: the prompt is back
        Host.waitFor(() -> prompt.equals(screen.statusText));

        mic();
        // Empty results give the "did not catch" line and leave the prompt unchanged.
        say();
        waitLine("I did not catch that");
        assertEquals(prompt, screen.statusText);
        mic();
        // A network timeout adds its message to the list, ends recognition and returns the mic to
        // its idle image.
        error(1);
        assertTrue(lines().contains("The network timed out while trying to process your request"));
        assertFalse(ActivityMain.recognitionActive);
        assertEquals(R.drawable.mic_idle, micImage());
    }

    @Test
    public void serviceMessagesReachScreen() throws Exception {
        open();
        // Only the message posted with 2 may appear in the list; the one without it must not.
        service.postMessage("The weather is fine", 2);
        service.postMessage("internal note");
        Host.idle();
        assertTrue(lines().contains("The weather is fine"));
        assertFalse(lines().toString().contains("internal note"));

        // With a password set, a message in open/close mode turns the home button into a password
        // button whose click copies the password into openCloseMode.
        BackgroundService.settings.setSetting("Password", "1234");
        service.postMessage("Opening Notes.", 2, BackgroundService.commandProcessor.openCloseMode, "");
        waitLine("Opening Notes.");
        Host.waitFor(() -> screen.homeButton.hasOnClickListeners());
        assertEquals(R.drawable.password_button, shadowOf(screen.homeButton.getDrawable()).getCreatedFromResId());
        screen.homeButton.performClick();
        assertEquals("1234", BackgroundService.commandProcessor.openCloseMode.password);

        // A busy state colours the status view with status_busy.
        service.postBusyState(true);
        Host.idle();
        int busy = screen.getResources().getColor(R.color.status_busy);
        assertEquals(busy, ((ColorDrawable) screen.statusView.getBackground()).getColor());

        // Leaving car mode turns full mode on and writes InCarMode as Off.
        BackgroundService.settings.setSetting("InCarMode", "On");
        service.leaveCarMode(true);
        Host.idle();
        assertTrue(ActivityMain.fullMode);
        assertEquals("Off", BackgroundService.settings.getValue("InCarMode"));

        // A remote state of true sets keepAlive on the screen.
        service.postRemoteState(true);
        Host.idle();
        assertTrue(screen.keepAlive);
    }

    @Test
    public void repliesAreSpokenThroughService() throws Exception {
        open();
        mic();
        say("make me a sandwich");
        waitLine("I don't know how to do that yet");
        Host.waitFor(() -> spoken().contains("I don't know how to do that yet"));
        // The reply must be spoken by the service, and afterwards the screen must have nothing
        // pending and not be speaking.
        Host.waitFor(() -> screen.pendingCount == 0 && !screen.speaking);
    }

    @Test
    public void profileSwitchRunsActionsAndShowsFooter() throws Exception {
        open();
        // Wi-Fi is turned off first so that turning it on is visible as the profile action's
        // effect.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BackgroundService.settings.setSetting("3/Actions", "enable wifi");
        Host.idle();
        // a settings reload holds REQUESTS while the profile's jobs come, then frees it
        assertTrue(screen.setSubsystemBusy("REQUESTS", true));
        assertTrue(BackgroundService.settings.selectProfile("3", true));
        // Waits until exactly two jobs sit in the queue while REQUESTS is held.
        Host.waitFor(() -> BackgroundService.jobQueueMgr.getPendingJobs().size() == 2);
        // Runs the task on the test thread; afterwards the profile footer, the action text and its
        // result must all reach the list, and Wi-Fi must be on.
        new RecognizerRefreshTask(screen).run();
        waitLine("Wired Headset profile is now active");
        waitLine("enable wifi");
        waitLine("Wi-Fi enabled.");
        assertTrue(wifi.isWifiEnabled());
        assertTrue(ActivityMain.serviceBound);
    }

    @Test
    public void carProfileFooterIsSpokenOnlyWhenAnnounced() throws Exception {
        open();
        // Profile 7 turns Bluetooth on and profile 1 turns it off; announcements are switched on
        // only after the first switch to 7.
        BackgroundService.settings.setSetting("7/Actions", "enable bluetooth");
        BackgroundService.settings.setSetting("1/Actions", "disable bluetooth");
        assertTrue(BackgroundService.settings.selectProfile("7", true));
        waitLine("Bluetooth enabled.");
        BackgroundService.settings.setSetting("ProfileAnnouncements", "On");
        assertTrue(BackgroundService.settings.selectProfile("1", true));
        waitLine("Normal profile is now active");
        // With announcements on, switching to the normal profile shows its footer in the list,
        // while the car footer has not appeared yet.
        assertFalse(lines().contains("Car profile is now active"));
        assertTrue(BackgroundService.settings.selectProfile("7", true));
        waitLine("Car profile is now active");
        // Only the car profile's footer is spoken; the normal profile's footer is shown but not
        // spoken.
        Host.waitFor(() -> spoken().contains("Car profile is now active"));
        assertFalse(spoken().contains("Normal profile is now active"));
    }

    /** An SMS-DELIVER pdu from an international number with a UCS-2 body. */
    static byte[] pdu(String digits, String body) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        // No service-centre address (0), first octet 4, the address length counted in digits, then
        // address type 0x91 for an international number.
        p.writeBytes(new byte[] { 0, 4, (byte) digits.length(), (byte) 0x91 });
        for (int i = 0; i < digits.length(); i += 2) {
            // Digits are packed two per byte with the second digit in the high nibble; an odd last
            // digit gets 15 as its high nibble. "15551234" gives 0x51, 0x55, 0x21, 0x43.
            p.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 15) << 4 | digits.charAt(i) - '0');
        }
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // Protocol id 0, data coding 8 (UCS-2), seven timestamp octets, then the body length in
        // bytes: "Call " is 5 chars, so 10 bytes.
        p.writeBytes(new byte[] { 0, 8, 0x62, 0x21, (byte) 0x91, 0x21, 0, 0, 0, (byte) text.length });
        p.writeBytes(text);
        return p.toByteArray();
    }

    @Test
    public void mailAndSmsJobsAreAnnouncedInOrderAndAudioPlays() throws Exception {
        // Every media source reports a duration of 65000 ms, which the screen must show as 1:05.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        open();
        Bundle mail = new Bundle();
        mail.putStringArray("fromAddress", new String[] { "ann@example.com" });
        mail.putString("ContactName", "Ann");
        mail.putString("subject", "Lunch");
        mail.putString("message", "See you at noon.");
        mail.putString("AUDIOFILE", "/sdcard/tmp/note.3gp");
        // Holding REQUESTS keeps the incoming text message and the mail job queued so both are
        // present before either runs.
        assertTrue(screen.setSubsystemBusy("REQUESTS", true));
        // a long text message comes in two parts
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { pdu("15551234", "Call "), pdu("15551234", "me") })
                .putExtra("format", "3gpp"));
        Host.idle();
        BackgroundService.subsystemMgr.addJob("EMAIL:1", "ann@example.com", "EMAIL", mail);
        // The two-part text message counts as one pending job, the mail as the other.
        assertEquals(2, BackgroundService.jobQueueMgr.getPendingJobs().size());
        // Releasing REQUESTS lets the queue run: the text message line comes first, with the mail
        // line right after it.
        screen.setSubsystemBusy("REQUESTS", false);
        waitLine("New e-mail from Ann: Lunch. See you at noon.");
        assertEquals(lines().indexOf("New text message from +15551234: Call me") + 1,
                lines().indexOf("New e-mail from Ann: Lunch. See you at noon."));
        // Both announcements are spoken as one joined text, and the mail's audio file starts
        // playing.
        Host.waitFor(() -> spoken().contains("New text message from +15551234: Call me New e-mail from Ann: Lunch. See you at noon"));
        assertTrue(screen.audioPlayer.isPlaying());
        // Advancing the main looper 13.5 s moves playback, so the position reads 0:13 and the
        // progress bar reads 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(13500));
        assertEquals("1:05", screen.durationText.getText().toString());
        assertEquals("0:13", screen.positionText.getText().toString());
        assertEquals(20, screen.progressBar.getProgress());
    }

    @Test
    public void homeKeyChoosesAndStartsHomeScreen() throws Exception {
        open();
        // with no other home screen there is nothing to choose
        shadowOf(screen).clickMenuItem(R.id.menu_choose_home);
        Host.idle();
        // No choice is stored when there was nothing to choose.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(screen).getString("homeKeyPackage", ""));
        install("com.example.home.a", "Launcher A", Intent.CATEGORY_HOME);
        install("com.example.home.b", "Launcher B", Intent.CATEGORY_HOME);
        shadowOf(screen).clickMenuItem(R.id.menu_choose_home);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (CharSequence c : shadowOf(dialog).getItems()) {
            items.add(c.toString());
        }
        // The dialog lists both installed home screens by label in this order; picking the second
        // stores its package.
        assertEquals(Arrays.asList("Launcher A", "Launcher B"), items);
        shadowOf(dialog).clickOnItem(1);
        assertEquals("com.example.home.b", PreferenceManager.getDefaultSharedPreferences(screen)
                .getString("homeKeyPackage", ""));
        // Drains the activities started so far, so the wait below only sees one started by the
        // home intent.
        while (nextStarted() != null) {
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The first home intent starts the chosen home screen and leaves recognition off; a second
        // home intent turns recognition on instead.
        ctl.pause().newIntent(home).resume();
        Host.waitFor(() -> {
            Intent i = shadowOf(screen).peekNextStartedActivity();
            return i != null && "com.example.home.b".equals(i.getPackage());
        });
        assertFalse(ActivityMain.recognitionActive);
        ctl.pause().newIntent(home).resume();
        Host.idle();
        assertTrue(ActivityMain.recognitionActive);
    }

    @Test
    public void otherAppsSpeechRequestGetsResults() {
        open(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        Host.waitFor(() -> ActivityMain.recognitionActive);
        // A request from another app shows the request mic image; all alternatives are returned as
        // EXTRA_RESULTS with RESULT_OK and the screen finishes.
        assertEquals(R.drawable.mic_request, micImage());
        say("call mom", "call tom");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("call mom", "call tom"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
    }

    @Test
    public void micLevelFollowsRmsAndSilenceEndsSpeech() throws Exception {
        open();
        mic();
        shadowOf(ActivityMain.speechRecognizer).triggerOnReadyForSpeech(new Bundle());
        // Each rms value is expected to show the image at the same index in img after one idle.
        float[] rms = { 8, 1.9f, 3.9f, 5.9f, 6.1f, 20, 3.1f, 5.1f, 7.1f, 7.3f };
        int low = R.drawable.mic_listening, high = R.drawable.mic_level_high;
        int[] img = { high, low, R.drawable.mic_level_low, R.drawable.mic_level_mid, high, high, low,
                R.drawable.mic_level_low, R.drawable.mic_level_mid, high };
        for (int i = 0; i < rms.length; i++) {
            shadowOf(ActivityMain.speechRecognizer).triggerOnRmsChanged(rms[i]);
            Host.idle();
            assertEquals("rms " + rms[i], img[i], micImage());
        }
        // After three loud readings, twenty readings of -3 must not end the speech and the
        // twenty-first must. A loud reading after that shows the plain listening image.
        for (float r : new float[] { 18, 19, 20 }) {
            shadowOf(ActivityMain.speechRecognizer).triggerOnRmsChanged(r);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(ActivityMain.speechRecognizer).triggerOnRmsChanged(-3);
        }
        assertFalse(screen.speechEnded);
        shadowOf(ActivityMain.speechRecognizer).triggerOnRmsChanged(-3);
        assertTrue(screen.speechEnded);
        shadowOf(ActivityMain.speechRecognizer).triggerOnRmsChanged(20);
        Host.idle();
        assertEquals(R.drawable.mic_listening, micImage());
    }

    @Test
    public void recognitionErrorsWithoutWatchdog() throws Exception {
        open();
        mic();
        // The first no-match error keeps recognition going without the problem line; the second
        // stops it and shows the line.
        error(7);
        assertTrue(ActivityMain.recognitionActive);
        assertFalse(lines().contains(PROBLEM));
        error(7);
        assertFalse(ActivityMain.recognitionActive);
        assertTrue(lines().contains(PROBLEM));

        mic();
        // A network error opens a dialog about reaching the voice recognition server.
        error(2);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("I am having trouble connecting to the voice recognition server."));

        mic();
        // A server error clears pendingRecognition and returns the mic to idle.
        error(4);
        assertNull(screen.pendingRecognition);
        assertEquals(R.drawable.mic_idle, micImage());

        mic();
        Object old = ActivityMain.speechRecognizer;
        // A busy recognizer is dropped, and the next mic press creates a new one and starts
        // listening.
        error(8);
        assertNull(ActivityMain.speechRecognizer);
        mic();
        assertNotSame(old, ActivityMain.speechRecognizer);
        assertTrue(ActivityMain.recognitionActive);

        // Reopened as another app's speech request, a speech timeout finishes the screen with
        // RESULT_CANCELED.
        open(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        Host.waitFor(() -> ActivityMain.recognitionActive);
        error(6);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void watchdogRestartsListeningAfterErrors() throws Exception {
        open();
        // With continuous listening on, the watchdog restarts listening after each error below.
        screen.db.setSetting("ContinuousListening", "On");
        Host.idle();
        waitLine("Continuous listening is on");
        restarted();
        error(6);
        assertFalse(ActivityMain.recognitionActive);
        restarted();
        error(7);
        assertFalse(lines().contains(PROBLEM));
        restarted();

        // A server error shows the problem line and starts sleepTimer; a busy error after the
        // restart drops the recognizer, keeps sleepTimer and leaves watchdogStopped false.
        error(4);
        assertTrue(lines().contains(PROBLEM));
        assertNotNull(screen.sleepTimer);
        restarted();
        error(8);
        assertNull(ActivityMain.speechRecognizer);
        assertNotNull(screen.sleepTimer);
        assertFalse(ActivityMain.watchdogStopped);
    }

    @Test
    public void listenAndWakeStatesOfMessage8() throws Exception {
        open();
        screen.restoring = false;
        // arg1 2 turns listening on with the "on" status and starts speech; arg1 3 turns it off
        // with the "off" status.
        send(8, 2);
        assertTrue(ActivityMain.listening);
        assertEquals("Wake up mode is on", screen.statusView.getText().toString());
        Host.waitFor(() -> screen.speaking);
        send(8, 3);
        assertFalse(ActivityMain.listening);
        assertEquals("Wake up mode is off", screen.statusView.getText().toString());
        // Wake mode on sets listening and stopRequested and adds the "on" line to the list.
        service.setWakeMode(true);
        Host.idle();
        assertTrue(ActivityMain.listening && ActivityMain.stopRequested);
        assertTrue(lines().contains("Wake up mode is on"));
        screen.speaking = false;
        // With speaking cleared, arg1 1 starts neither restoring nor speaking.
        send(8, 1);
        Thread.sleep(300);
        assertFalse(screen.restoring || screen.speaking);
        // Once readyToListen is set, arg1 0 clears stopRequested, and arg1 1 then sets restoring
        // and starts speaking without the "Speaking…" status.
        ActivityMain.readyToListen = true;
        send(8, 0);
        assertFalse(ActivityMain.stopRequested);
        send(8, 1);
        assertTrue(screen.restoring);
        Host.waitFor(() -> screen.speaking);
        assertNotEquals("Speaking\u2026", screen.statusView.getText().toString());
        // With wake mode off again, arg1 1 speaks at once and shows "Speaking…".
        service.setWakeMode(false);
        Host.idle();
        assertFalse(ActivityMain.listening);
        assertTrue(lines().contains("Wake up mode is off"));
        screen.speaking = false;
        send(8, 1);
        assertTrue(screen.speaking);
        assertEquals("Speaking\u2026", screen.statusView.getText().toString());
    }
}
