/*
 * Tests for BackgroundService running in Robolectric, each starting the real service through Host.
 * Settings are written with fresh SettingsStore instances, calendar and contacts come from stub
 * providers, and alarms, broadcasts and recognizer results are driven through shadows.
 * startListening installs a recognition service and turns wake mode on before starting, hear feeds
 * results to the service's static recognizer, and recorder and Host.registerScreen append
 * callbacks to calls, which the assertions then search.
 */
package com.mellano.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.mellano.voicerec.stubs.CalendarProviderStub;
import com.mellano.voicerec.stubs.ContactsProviderStub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private static final String SCREEN = com.mellano.voicerec.evanintern.ActivityMain.class.getName();
    /**
     * One minute in milliseconds, used for reminder offsets and times.
     */
    private static final long MIN = 60000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so waitFor predicates can read it while callbacks append to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Arguments come in name, value pairs; each pair is written through a new SettingsStore.
     */
    private void set(String... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) {
            new SettingsStore(app).setSetting(nameValues[i], nameValues[i + 1]);
        }
    }

    private String get(String name) {
        return new SettingsStore(app).getValue(name);
    }

    /**
     * Returns a mutable ArrayList so it compares equal to the lists the service puts into intents.
     */
    private static ArrayList<String> list(String... words) {
        return new ArrayList<>(Arrays.asList(words));
    }

    /** Starts the service with wake mode on and a recognition service installed, and waits until it listens. */
    private BackgroundService startListening(String... settings) {
        // Registers a service for RecognitionService.SERVICE_INTERFACE so a query for recognition
        // services finds one.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.example.recognizer";
        info.serviceInfo.name = "com.example.recognizer.Service";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
        set("WakeUpMode", "On");
        set(settings);
        BackgroundService service = Host.startService();
        // Returns only once recognition has started and the speech engine exists.
        Host.waitFor(() -> service.recognitionStarted && BackgroundService.tts != null);
        return service;
    }

    private static void hear(String... words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list(words));
        shadowOf(BackgroundService.speechRecognizer).triggerOnResults(results);
        Host.idle();
    }

    /**
     * Consumes the next started activity and asserts it is the screen subclass.
     */
    private Intent launched() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SCREEN, intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Last text given to the engine; null if nothing was spoken or it was cleared.
     */
    private static String spoken() {
        return shadowOf(BackgroundService.tts).getLastSpokenText();
    }

    /**
     * Only speechCompleted records anything, as "done:" plus the request code; handleVoiceResults
     * always returns false.
     */
    private VoiceResultHandler recorder() {
        return new VoiceResultHandler() {
            public boolean handleVoiceResults(ArrayList list) {
                return false;
            }

            public boolean speechCompleted(int code) {
                calls.add("done:" + code);
                return true;
            }

            public void speechReady() {
            }
        };
    }

    private ContentProvider calendar() {
        return Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
    }

    /**
     * Reminder ids are id * 1000 + minutes, so each event and offset pair is distinct: event 1
     * with 90 and 10 gives 1090 and 1010.
     */
    private static void event(ContentProvider calendar, long id, String title, long start, int... reminders) {
        ContentValues event = new ContentValues();
        event.put(Events._ID, id);
        event.put(Events.TITLE, title);
        event.put(Events.DTSTART, start);
        calendar.insert(Events.CONTENT_URI, event);
        for (int minutes : reminders) {
            ContentValues reminder = new ContentValues();
            reminder.put(Reminders._ID, id * 1000 + minutes);
            reminder.put(Reminders.EVENT_ID, id);
            reminder.put(Reminders.MINUTES, minutes);
            calendar.insert(Reminders.CONTENT_URI, reminder);
        }
    }

    /**
     * First scheduled alarm whose saved intent targets the given receiver class, or null if there
     * is none.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void startSetsUpTheServiceAndDestroyUndoesIt() throws Exception {
        // Cleared first so the later non-null check shows the service created it.
        BackgroundService.commandProcessor = null;
        BackgroundService service = startListening();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(R.string.service_started, shadowOf(service).getLastForegroundNotificationId());
        String[] actions = { Intent.ACTION_POWER_CONNECTED, Intent.ACTION_HEADSET_PLUG, Intent.ACTION_SCREEN_OFF,
                "android.media.SCO_AUDIO_STATE_CHANGED", Intent.ACTION_USER_PRESENT,
                "android.provider.Telephony.SMS_RECEIVED" };
        for (String action : actions) {
            assertTrue(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
        }
        assertNotNull(BackgroundService.commandProcessor);
        assertNotNull(BackgroundService.subsystemMgr);
        assertNotNull(BackgroundService.jobQueueMgr);
        assertNotNull(BackgroundService.emailMonitor);
        // The reminder refresh alarm repeats every 5 minutes (300000 ms).
        assertEquals(5 * MIN, alarmFor(RefreshRemindersReceiver.class).interval);
        assertTrue(service.wakeListening);
        assertNotNull(shadowOf(BackgroundService.speechRecognizer).getLastRecognizerIntent());

        TextToSpeech tts = BackgroundService.tts;
        // Destroying the service removes every receiver registered above and shuts the engine
        // down.
        service.onDestroy();
        for (String action : actions) {
            assertFalse(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
        }
        assertTrue(shadowOf(tts).isShutdown());
        // started again in the same process, it serves the screen again
        BackgroundService again = Host.startService();
        // The callback name and text are recorded as "onText[back again]".
        Host.registerScreen(again, calls);
        again.postMessage("back again");
        Host.idle();
        assertTrue(calls.toString(), calls.contains("onText[back again]"));
    }

    @Test
    public void wakePhraseWithCommandOpensTheScreenWithIt() throws Exception {
        BackgroundService service = startListening();
        // The wake phrase is stripped, the rest goes to the screen as EXTRA_TEXT, and wake
        // listening stops.
        hear("Hey Android what time is it");
        assertEquals(list("what time is it"), launched().getStringArrayListExtra(Intent.EXTRA_TEXT));
        assertFalse(service.wakeListening);
        // the screen records and is done: wake listening goes on, and the screen is not told of speech
        Host.registerScreen(service, calls);
        // The binder comes from onBind through RemoteServiceProxy.asInterface; recording on then
        // off must restart wake listening.
        IBackgroundService binder = RemoteServiceProxy.asInterface(service.onBind(new Intent(IBackgroundService.class.getName())));
        binder.setRecording(true);
        binder.setRecording(false);
        Host.idle();
        assertTrue(service.wakeListening && service.listeningForWake);
        assertFalse(calls.toString(), calls.contains("onIconChanged[1]"));
    }

    @Test
    public void startIntentTogglesWakeMode() throws Exception {
        BackgroundService service = Host.startService();
        Intent toggle = new Intent(app, BackgroundService.class).putExtra("WakeModeStateToggle", 1);
        service.onStartCommand(toggle, 0, 1);
        Host.waitFor(() -> "On".equals(get("WakeUpMode")) && service.wakeListening);
        Thread.sleep(2100);
        service.onStartCommand(toggle, 0, 2);
        Host.waitFor(() -> "Off".equals(get("WakeUpMode")) && !service.wakeListening);
    }

    @Test
    public void speakSpeaksCleanTextOrNothingWhenMutedAndReportsCompletion() {
        BackgroundService service = Host.startService();
        Host.waitFor(() -> BackgroundService.tts != null);
        // Markup is removed before speaking, and completion is reported with the request's code 3.
        service.speak("Hello <b>there</b>", 3, recorder());
        assertEquals("Hello there", spoken());
        Host.waitFor(() -> calls.contains("done:3"));

        set("IamMuted", "On");
        shadowOf(BackgroundService.tts).clearLastSpokenText();
        // When muted nothing is spoken, and done:4 is recorded without waiting.
        service.speak("Quiet please", 4, recorder());
        assertNull(spoken());
        assertTrue(calls.contains("done:4"));
        // before the engine exists the request is still reported done
        BackgroundService.tts = null;
        service.speak("Too early", 5, recorder());
        assertTrue(calls.contains("done:5"));
    }

    @Test
    public void powerSelectsTheCarProfileAndRestoresHeadsetAndScreenOffSetWakeMode() {
        set("AutoPowerProfile", "On", "CurrentProfileID", "3");
        BackgroundService service = Host.startService();
        // With AutoPowerProfile on, power connected selects profile 7 and power disconnected goes
        // back to 3.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Host.waitFor(() -> "7".equals(get("CurrentProfileID")) && service.powerConnected);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Host.waitFor(() -> "3".equals(get("CurrentProfileID")) && !service.powerConnected);

        set("WakeModeOnHeadsetConnected", "On");
        // The headset plug state 1 turns wake mode on and state 0 turns it off.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Host.waitFor(() -> "On".equals(get("WakeUpMode")));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Host.waitFor(() -> "Off".equals(get("WakeUpMode")));

        set("WakeUpMode", "On", "WakeOffAfter", "0");
        // With WakeOffAfter 0, screen off turns wake mode off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.waitFor(() -> "Off".equals(get("WakeUpMode")));
    }

    @Test
    public void calendarReminderAlarmSpeaksTheEvent() {
        // The event starts two hours ahead with a 30-minute reminder, so its alarm is due 90
        // minutes from now.
        long start = System.currentTimeMillis() + 120 * MIN;
        ContentProvider calendar = calendar();
        event(calendar, 5, "Dentist", start, 30);
        set("SpeakCalendarAlarms", "On");
        Host.startService();
        Host.waitFor(() -> BackgroundService.tts != null);
        ScheduledAlarm alarm = alarmFor(ReminderReceiver.class);
        assertEquals(start - 30 * MIN, alarm.triggerAtTime);
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        Host.idle();
        assertEquals("Reminder: Dentist", spoken());
        // A reminder started directly for an event that has already begun is still spoken.
        event(calendar, 6, "Standup", System.currentTimeMillis() - MIN, 0);
        new ReminderReceiver().onReceive(app, new Intent().putExtra("reminderRecNum", 6));
        assertEquals("Reminder: Standup", spoken());
    }

    @Test
    public void birthdayAndLocationAlarmsSpeak() {
        ContentValues birthday = new ContentValues();
        birthday.put(ContactsContract.Data.DISPLAY_NAME, "Ann");
        birthday.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
        birthday.put(Event.TYPE, Event.TYPE_BIRTHDAY);
        // Year 1980 with today's month and day makes the birthday fall on today whatever the run
        // date.
        birthday.put(Event.START_DATE, new SimpleDateFormat("1980-MM-dd").format(new Date()));
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY)
                .insert(ContactsContract.Data.CONTENT_URI, birthday);
        ContentValues alert = new ContentValues();
        alert.put("latitude", 51.5);
        alert.put("longitude", -0.12);
        alert.put("radius", 200);
        alert.put("text", "Buy milk");
        new LocationAlertStore(app).getWritableDatabase().insert("alerts", null, alert);
        set("PlusBirthdayAnnounce", "Yes");
        Host.startService();
        Host.waitFor(() -> BackgroundService.tts != null);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        shadowOf(alarms).fireAlarm(alarmFor(PlusReminderReceiver.class));
        Host.idle();
        assertEquals("Today is Ann's birthday", spoken());
        // 0.0005 degrees of latitude north of the alert point, about 55 m away.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5005);
        here.setLongitude(-0.12);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(alarms).fireAlarm(alarmFor(LocationCheckReceiver.class));
        Host.idle();
        assertEquals("Buy milk", spoken());
        // After the location alert is spoken its check alarm is no longer scheduled.
        assertNull(alarmFor(LocationCheckReceiver.class));
    }

    @Test
    public void postsReachTheRegisteredScreenWithTheirNumbers() throws Exception {
        set("InCarMode", "On");
        BackgroundService service = Host.startService();
        Host.registerScreen(service, calls);
        service.postMessage("hi");
        service.postMessage("careful", 5);
        service.postModeChange(2);
        service.postBusyState(true);
        service.setBusy(true);
        service.postListenState(3);
        service.postProfileRefresh(true);
        service.postStatusText("status");
        service.postSpeakingStarted();
        service.postRefresh();
        service.postRemoteState(true);
        service.postRestart();
        service.postMicState(true);
        service.postReset();
        assertTrue(service.leaveCarMode(true));
        Host.idle();
        // Each post maps to one recorded callback with its argument; containsAll means the order
        // is not checked.
        List<String> expected = Arrays.asList("onText[hi]", "onTextWithFlag[careful, 5]", "onLevel[2]",
                "onModeChanged[1]", "onIconChanged[1]", "onColorChanged[3]", "onCountChanged[1]", "onStatus[status]",
                "onStarted", "onStopped", "onStepChanged[1]", "onFinished", "onTimeout[1]", "onProgress[0]",
                "onResultCode[1]");
        assertTrue(calls.toString(), calls.containsAll(expected));
        assertEquals("Off", get("InCarMode"));
    }

    @Test
    public void headsetButtonOpensTheScreenForInput() {
        set("HeadphoneActivates", "On");
        BackgroundService service = Host.startService();
        // The media button receiver is the AudioBroadcastReceiver component; a headset-hook
        // key-down opens the screen with an empty word list.
        assertEquals(new ComponentName(service, AudioBroadcastReceiver.class), service.mediaButtonReceiver);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(service.mediaButtonReceiver)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        Host.idle();
        assertEquals(list(), launched().getStringArrayListExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keyguardUnlockFollowsItsSettingsAndRelocks() {
        BackgroundService service = Host.startService();
        set("UnLockSetting", "Never");
        service.unlockKeyguard(true);
        assertTrue(service.isKeyguardEnabled());
        service.unlockKeyguard(false);
        assertFalse(service.isKeyguardEnabled());
        service.keyguardTimer.cancel();
        // The relock timer is cancelled and its task run by hand, which turns the keyguard back
        // on.
        new KeyguardTimerTask(service).run();
        assertTrue(service.isKeyguardEnabled());
        set("ScreenLockState", "Off");
        service.unlockKeyguard(false);
        assertFalse(service.isKeyguardEnabled());
        assertNull(service.keyguardTimer);
    }

    @Test
    public void isMutedByMuteCallSilenceOrKeyboardWithoutAudio() {
        BackgroundService service = Host.startService();
        assertFalse(service.isMuted());
        set("IamSilent", "Bluetooth", "KeyboardMode", "On", "AudioWhenKeyboard", "Off");
        assertFalse(service.isMuted());
        set("IamSilent", "Off");
        assertTrue(service.isMuted());
        set("AudioWhenKeyboard", "On");
        assertFalse(service.isMuted());
        set("IamSilent", "On");
        assertTrue(service.isMuted());
        set("IamSilent", "Off", "IamMuted", "On");
        assertTrue(service.isMuted());
        set("IamMuted", "Off");
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Host.idle();
        assertTrue(service.isMuted());
    }

    @Test
    public void wakeResultRules() throws Exception {
        BackgroundService service = startListening("WakeUpPhrase", "Hello Computer");
        // The bare wake phrase opens the screen with no EXTRA_TEXT.
        assertTrue(service.handleVoiceResults(list("hello computer")));
        assertFalse(launched().hasExtra(Intent.EXTRA_TEXT));
        service.updateWakeListening(true);
        // The first alternative lacks the phrase; the second gives "what time is it", the words
        // after the phrase, with the filler before it dropped.
        assertTrue(service.handleVoiceResults(list("hullo computer what time", "um hello computer what time is it", "hello computer")));
        assertEquals(list("what time is it"), launched().getStringArrayListExtra(Intent.EXTRA_TEXT));

        service.updateWakeListening(true);
        Host.idle();
        // Speech without the wake phrase leaves the service awaiting results; "let go" then stops
        // awaiting for the pause and opens nothing.
        hear("nothing to see here");
        Host.waitFor(() -> service.awaitingResults);
        hear("let go");
        Thread.sleep(1000);
        Host.idle();
        assertFalse(service.awaitingResults);
        assertNull(shadowOf(app).getNextStartedActivity());
        // with no pause set, "let go" listens again at once
        set("LetGoResume", "");
        service.startWakeListening();
        Host.waitFor(() -> service.awaitingResults);
        hear("let go");
        Host.waitFor(() -> service.awaitingResults);

        // Reading an empty clipboard says so; "clip board" written as two words reads the text as
        // well.
        assertTrue(service.handleVoiceResults(list("read the clipboard")));
        assertEquals("There is nothing on the clipboard.", spoken());
        service.clipboard.setText("buy milk");
        assertTrue(service.handleVoiceResults(list("read the clip board")));
        assertEquals("buy milk", spoken());
    }

    @Test
    public void powerProfileRestoreRules() {
        set("AutoPowerProfile", "On", "CurrentProfileID", "7", "ProfileAtPowerOn", "3");
        BackgroundService service = Host.startService();
        // Connecting power with profile 7 current leaves the stored ProfileAtPowerOn of 3, and
        // disconnecting restores 3.
        service.onPowerConnected();
        assertEquals("3", get("ProfileAtPowerOn"));
        service.onPowerDisconnected();
        assertEquals("3", get("CurrentProfileID"));
        set("CurrentProfileID", "7", "ProfileAtPowerOn", "");
        // With no stored profile, disconnecting falls back to profile 1; with AutoPowerProfile
        // off, connecting leaves it unchanged.
        service.onPowerDisconnected();
        assertEquals("1", get("CurrentProfileID"));
        set("AutoPowerProfile", "Off");
        service.onPowerConnected();
        assertEquals("1", get("CurrentProfileID"));
    }

    @Test
    public void nextReminderIsTheEarliestFutureOneWithItsTies() {
        ContentProvider calendar = calendar();
        // Reminder times: Call base+20, Lunch base+40-30 = base+10, Walk base+50-40 = base+10,
        // Trip base+60-90 = now-20 min (past) and base+50. The earliest future time, base+10, is
        // shared by events 2 and 3.
        long base = System.currentTimeMillis() + 10 * MIN;
        event(calendar, 4, "Call", base + 20 * MIN, 0);
        event(calendar, 2, "Lunch", base + 40 * MIN, 30);
        event(calendar, 3, "Walk", base + 50 * MIN, 40);
        event(calendar, 1, "Trip", base + 60 * MIN, 90, 10);
        set("SpeakCalendarAlarms", "On");
        BackgroundService service = Host.startService();
        ScheduledAlarm alarm = alarmFor(ReminderReceiver.class);
        assertEquals(base + 10 * MIN, alarm.triggerAtTime);
        // Tied events are carried as reminderRecNum and reminderRecNum1; no third key is set.
        Bundle ids = shadowOf(alarm.operation).getSavedIntent().getExtras();
        assertEquals(2, ids.getInt("reminderRecNum"));
        assertEquals(3, ids.getInt("reminderRecNum1"));
        assertFalse(ids.containsKey("reminderRecNum2"));

        set("SpeakCalendarAlarms", "Off");
        service.scheduleReminders();
        assertNull(alarmFor(ReminderReceiver.class));
    }
}
