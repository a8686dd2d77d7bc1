package com.mellano.voicerec;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

public class BackgroundService extends Service implements AudioManager.OnAudioFocusChangeListener,
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, VoiceResultHandler {
    public static long speakStartTime;
    static boolean started;
    public static TextToSpeech tts;
    static IBackgroundServiceCallback callback;
    private static boolean utteranceListenerFailed;
    static SpeechRecognizer speechRecognizer;
    static final int MSG_STARTUP = 1;
    static final int MSG_RESET = 3;
    static final int MSG_LOG = 4;
    static final int MSG_MODE_CHANGE = 5;
    static final int MSG_BUSY_STATE = 6;
    static final int MSG_START_RECOGNITION = 7;
    static final int MSG_STOP_RECOGNITION = 9;
    static final int MSG_WAKE_STATE = 8;
    static final int MSG_LISTEN_STATE = 10;
    static final int MSG_PROFILE_REFRESH = 11;
    private static String versionName;
    static final int MSG_STATUS_TEXT = 12;
    static final int MSG_SPEAKING_STARTED = 13;
    static final int MSG_REFRESH = 14;
    static final int MSG_RELEASE_RECOGNIZER = 15;
    static final int MSG_REMOTE_STATE = 16;
    static final int MSG_RESTART = 17;
    static final int MSG_MIC_STATE = 18;
    static final int MSG_CAR_MODE = 19;
    static float beepVolume;
    static int beepStream;
    static CallStateMonitor callMonitor;
    static DeviceEventMonitor deviceMonitor;
    static SettingsStore settings;
    static PendingIntent reminderIntent;
    static PendingIntent plusBirthdayIntent;
    static PendingIntent facebookBirthdayIntent;
    static PendingIntent locationCheckIntent;
    static PendingIntent alarmIntent;
    public static BackgroundService instance;
    public static ServiceCompanion companion;
    static EmailMonitor emailMonitor;
    static SMSReceiver smsReceiver;
    static EventObserver eventObserver;
    static AccountReceiver accountReceiver;
    static FeedReceiver feedReceiver;
    static FacebookReceiver facebookReceiver;
    static UpdateReceiver updateReceiver;
    static AVXSubsystemMgr subsystemMgr;
    static AVXJobQueueMgr jobQueueMgr;
    static AVXJob currentJob;
    static CommandProcessor commandProcessor;
    static boolean initPending = false;
    static boolean shutdownPending = false;
    public static boolean enabled = true;
    public static boolean restarting = false;
    static int launchSequence = 1;
    static String recognitionLanguage = "en-US";
    static RemoteCallbackList callbacks = new RemoteCallbackList<>();
    private static boolean firstBluetoothCheck = true;
    public AudioManager audioManager;
    public ClipboardManager clipboard;
    public boolean ignoreNextMessage;
    public ComponentName mediaButtonReceiver;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;
    Timer keyguardTimer;
    Timer retryTimer;
    Timer listenResumeTimer;
    boolean awaitingResults;
    boolean cancellingRecognition;
    NotificationManager notificationManager;
    int pendingUtterances;
    RecognitionListener recognitionListener;
    boolean recognitionStarted;
    Intent recognizerIntent;
    String speechLanguage;
    VoiceResultHandler resultHandler;
    boolean wakeListening;
    boolean busy;
    boolean listeningForWake;
    String wakePhrase;
    String letGoPhrase;
    Timer idleTimer;
    Timer listenRestartTimer;
    Timer wakeLockTimer;
    Timer screenWakeLockTimer;
    Timer wakeOffTimer;
    private Notification notification;
    boolean hasAudioFocus;
    public UiModeManager uiModeManager;
    private int utterancePrefix;
    Timer recognitionTimeout;
    Timer silenceTimer;
    MediaPlayer beepPlayer;
    int beepCount;
    private int listenFailures;
    public ServiceAddon addon;
    public boolean scoRequested = false;
    long lastBluetoothChange = 0L;
    boolean bluetoothConnected = false;
    private boolean useBluetoothMic = true;
    private boolean keepBluetoothMicOn = true;
    private boolean beepEnabled = false;
    private boolean doubleBeepMissing = false;
    boolean initialized = false;
    public boolean wakeAllowed = true;
    public boolean wakeRequested = false;
    int savedVolume = 0;
    int retryCount = 0;
    private long lastToggleTime = 0L;
    boolean ignoreFocusChange = false;
    boolean focusRequested = false;
    private final AudioBroadcastReceiver audioReceiver = new AudioBroadcastReceiver();
    Runnable startupTask = new ServiceStartupTask(this);
    final BackgroundServiceStub binder = new ServiceBinder(this);
    final ServiceHandler handler = new ServiceHandler(this);
    private String lastNotificationText = null;
    private boolean notificationSticky = false;
    Vector utteranceQueue = new Vector<>();
    private Map utteranceHandlers = Collections.synchronizedMap(new HashMap<>());
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);
    private boolean scoActive = false;
    boolean scoConnected = false;
    private Handler audioHandler = new Handler();
    Runnable audioCheckTask = new AudioCheckTask(this);
    public boolean releaseFocusPending = false;
    PowerManager.WakeLock wakeLock = null;
    PowerManager.WakeLock screenWakeLock = null;
    boolean firstScreenOn = true;
    BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    boolean powerConnected = false;
    BroadcastReceiver powerReceiver = new PowerStateReceiver(this);
    boolean headsetConnected = false;
    BroadcastReceiver headsetReceiver = new HeadsetStateReceiver(this);
    Hashtable remoteClients = new Hashtable<>();
    Hashtable remoteResponders = new Hashtable<>();

    private void showNotification(String text, boolean sticky) {
        try {
            if (notification != null && (notificationSticky && !sticky
                    || lastNotificationText != null && lastNotificationText.equals(text))) {
                notificationSticky = false;
            } else {
                notificationSticky = sticky;
                lastNotificationText = text;
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notification == null) {
                    notification = new Notification(R.drawable.notification_icon, text, System.currentTimeMillis());
                } else {
                    manager.cancel(2198);
                    notification = new Notification(R.drawable.notification_icon, text, System.currentTimeMillis());
                }
                String className = getBaseContext().getPackageName() + ".ActivityMain";
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(getBaseContext().getPackageName(), className));
                Bundle bundle = new Bundle();
                bundle.putString("BringFront", "true");
                intent.putExtras(bundle);
                PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
                notification.setLatestEventInfo(this, getString(R.string.app_name), text, activity);
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                manager.notify(2198, notification);
            }
        } catch (Exception e) {}
    }

    private void startUtteranceWatcher(HashMap params) {
        // Newer platforms, or a failed listener registration, need a thread to report utterance completion
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || utteranceListenerFailed) {
            new Thread(new UtteranceWatcher(this, params)).start();
        }
    }

    static boolean relayRemoteResponse(BackgroundService service, String address, String message, int code) {
        return service.sendRemoteResponse(address, message, code);
    }

    private boolean sendRemoteResponse(String address, String message, int code) {
        boolean sent;
        if (address == null) {
            Enumeration enumeration = remoteClients.keys();
            sent = false;
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                RemoteClient client = (RemoteClient) remoteResponders.get(key);
                if (client != null) {
                    client.sendResponse(key, message, code);
                    sent = true;
                    continue;
                }
                postMessage("sendRemoteResponse4:failed to find handle to remote address");
            }
            return sent;
        }
        RemoteClient client = (RemoteClient) remoteResponders.get(address);
        if (client != null) {
            client.sendResponse(address, message, code);
            sent = true;
        } else {
            sent = false;
        }
        return sent;
    }

    final void onPowerConnected() {
        try {
            if (BackgroundService.settings == null) {
                BackgroundService.settings = new SettingsStore(this);
            }
            String autoProfile = BackgroundService.settings.getSetting("AutoPowerProfile", true);
            if (autoProfile != null && autoProfile.equals("On") && (BackgroundService.settings.getProfileId() == null
                    || !BackgroundService.settings.getProfileId().equals("7"))) {
                BackgroundService.settings.setSetting("ProfileAtPowerOn", BackgroundService.settings.getProfileId());
                if (BackgroundService.settings.selectProfile("7", true)) {
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception e) {}
                }
            }
            powerConnected = true;
            String wakeOnPower = BackgroundService.settings.getSetting("WakeModeOnPowerConnected", true);
            if (wakeOnPower != null && wakeOnPower.equals("On")) {
                if (wakeOffTimer != null) {
                    wakeOffTimer.cancel();
                }
                wakeOffTimer = null;
                BackgroundService.settings.setSetting("WakeUpMode", "On");
                Message message = new Message();
                message.arg1 = 2;
                message.what = MSG_WAKE_STATE;
                if (handler != null) {
                    handler.sendMessage(message);
                }
                if (wakeAllowed || wakeRequested) {
                    updateWakeListening(true);
                }
            }
        } catch (Exception e) {}
    }

    final void onPowerDisconnected() {
        String wakeOnPower = BackgroundService.settings.getSetting("WakeModeOnPowerConnected", true);
        String autoProfile = BackgroundService.settings.getSetting("AutoPowerProfile", true);
        if (autoProfile != null && autoProfile.equals("On")) {
            String savedProfile = BackgroundService.settings.getValue("ProfileAtPowerOn");
            String profile = savedProfile == null || savedProfile.equals("") ? "1" : savedProfile;
            if (BackgroundService.settings.selectProfile(profile, true)) {
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {}
            }
        }
        powerConnected = false;
        String wakeOnScreen = BackgroundService.settings.getSetting("WakeOnScreen", true);
        String wakeOffAfter = BackgroundService.settings.getSetting("WakeOffAfter", true);
        if (wakeOffAfter == null) {
            wakeOffAfter = "20";
        }
        if (!wakeOffAfter.equals("Never") && wakeOnScreen != null && wakeOnScreen.equals("On")) {
            if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
                if (wakeOffTimer != null) {
                    wakeOffTimer.cancel();
                }
                wakeOffTimer = new Timer();
                try {
                    wakeOffTimer.schedule(new WakeOffTimerTask(this), Integer.parseInt(wakeOffAfter) * 60000);
                } catch (Exception e) {
                    wakeOffTimer = null;
                }
            }
        } else {
            String initialWakeMode = BackgroundService.settings.getValue("WakeUpModeInit");
            if (wakeOnPower != null && wakeOnPower.equals("On")) {
                BackgroundService.settings.setSetting("WakeUpMode", "Off");
                Message message = new Message();
                message.arg1 = 3;
                message.what = MSG_WAKE_STATE;
                handler.sendMessage(message);
                updateWakeListening(false);
            } else if (initialWakeMode != null && !initialWakeMode.equals("Ignore") && autoProfile != null
                    && autoProfile.equals("On")) {
                BackgroundService.settings.setSetting("WakeUpMode", initialWakeMode);
                updateWakeListening(initialWakeMode.equals("On"));
            }
        }
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {}
    }

    final void onHeadsetConnected() {
        String autoProfile = BackgroundService.settings.getSetting("AutoHeadsetProfile", true);
        if (autoProfile != null && autoProfile.equals("On") && (BackgroundService.settings.getProfileId() == null
                || BackgroundService.settings.getProfileName() == null
                || !BackgroundService.settings.getProfileName().equals("Wired Headset"))) {
            BackgroundService.settings.setSetting("ProfileAtHeadsetOn", BackgroundService.settings.getProfileId());
            if (BackgroundService.settings.selectProfile("NAME>Wired Headset", true)) {
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {}
            }
        }
        headsetConnected = true;
        String wakeOnHeadset = BackgroundService.settings.getSetting("WakeModeOnHeadsetConnected", true);
        if (wakeOnHeadset != null && wakeOnHeadset.equals("On")) {
            if (wakeOffTimer != null) {
                wakeOffTimer.cancel();
            }
            wakeOffTimer = null;
            BackgroundService.settings.setSetting("WakeUpMode", "On");
            Message message = new Message();
            message.arg1 = 2;
            message.what = MSG_WAKE_STATE;
            handler.sendMessage(message);
            if (wakeAllowed || wakeRequested) {
                updateWakeListening(true);
            }
        }
    }

    final void onHeadsetDisconnected() {
        String autoProfile = BackgroundService.settings.getSetting("AutoHeadsetProfile", true);
        if (autoProfile != null && autoProfile.equals("On")) {
            String savedProfile = BackgroundService.settings.getValue("ProfileAtHeadsetOn");
            String profile = savedProfile == null || savedProfile.equals("") ? "1" : savedProfile;
            if (BackgroundService.settings.selectProfile(profile, true)) {
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {}
            }
        }
        headsetConnected = false;
        String wakeOnScreen = BackgroundService.settings.getSetting("WakeOnScreen", true);
        String wakeOffAfter = BackgroundService.settings.getSetting("WakeOffAfter", true);
        if (wakeOffAfter == null) {
            wakeOffAfter = "20";
        }
        if (!wakeOffAfter.equals("Never") && wakeOnScreen != null && wakeOnScreen.equals("On")) {
            if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
                if (wakeOffTimer != null) {
                    wakeOffTimer.cancel();
                }
                wakeOffTimer = new Timer();
                try {
                    wakeOffTimer.schedule(new WakeOffTimerTask(this), Integer.parseInt(wakeOffAfter) * 60000);
                } catch (Exception e) {
                    wakeOffTimer = null;
                }
            }
        } else {
            String wakeOnHeadset = BackgroundService.settings.getSetting("WakeModeOnHeadsetConnected", true);
            if (wakeOnHeadset != null && wakeOnHeadset.equals("On")) {
                BackgroundService.settings.setSetting("WakeUpMode", "Off");
                Message message = new Message();
                message.arg1 = 3;
                message.what = MSG_WAKE_STATE;
                handler.sendMessage(message);
                updateWakeListening(false);
            }
        }
    }

    private void requestRemoteResponses() {
        Enumeration enumeration = remoteClients.keys();
        while (enumeration.hasMoreElements()) {
            String address = (String) enumeration.nextElement();
            RemoteClient client = (RemoteClient) remoteResponders.get(address);
            if (client != null) {
                client.sendResponse(address, "RESPONSEREQ", 0);
            }
        }
    }

    public static boolean isNetworkConnected() {
        boolean connected = true;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) instance.getSystemService(CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
            connected = false;
        } catch (SecurityException e) {}
        return connected;
    }

    final void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(2198);
        notification = null;
        notificationSticky = false;
    }

    private void initTts() {
        if (tts == null) {
            new Thread(new TtsInitTask(this)).start();
        }
    }

    private void startBluetoothSco() {
        if (!scoActive) {
            scoActive = true;
            audioManager.startBluetoothSco();
            if (isBluetoothActive() && !isBluetoothA2dp() && !keepBluetoothMicOn) {
                try {
                    Thread.sleep(1500L);
                } catch (Exception e) {}
            }
        }
    }

    final void stopBluetoothSco() {
        if (scoActive) {
            if (audioManager != null && (isBluetoothA2dp() || !keepBluetoothMicOn)) {
                audioManager.stopBluetoothSco();
            }
            scoActive = false;
        }
    }

    private boolean prepareBluetoothMic() {
        if (!scoRequested && useBluetoothMic && isBluetoothActive() && isBluetoothA2dp()) {
            startBluetoothSco();
        } else if (isBluetoothActive() && !isBluetoothA2dp()) {
            startBluetoothSco();
            scoRequested = true;
        }
        return true;
    }

    final boolean checkListeningAllowed() {
        boolean allowed = false;
        if (wakeListening && !busy && !isInCall()) {
            if (isListeningBlocked()) {
                if (listenFailures < 5) {
                    listenFailures++;
                }
                busy = true;
                listeningForWake = false;
                cancelNotification();
                scheduleListenRestart(10000L);
            } else {
                if (listenFailures > 3) {
                    try {
                        Thread.sleep(10000L);
                    } catch (Exception e) {}
                    if (isListeningBlocked()) {
                        busy = true;
                        listeningForWake = false;
                        cancelNotification();
                        scheduleListenRestart(10000L);
                        return allowed;
                    }
                }
                listenFailures = 0;
                allowed = true;
            }
        }
        return allowed;
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {}
    }

    final void onScreenOn() {
        if (wakeOffTimer != null) {
            wakeOffTimer.cancel();
        }
        wakeOffTimer = null;
        if (firstScreenOn) {
            firstScreenOn = false;
            String wakeOnScreen = settings.getSetting("WakeOnScreen", true);
            if (wakeOnScreen != null && !wakeOnScreen.equals("Off")) {
                settings.setSetting("WakeUpMode", "On");
                Message message = new Message();
                message.arg1 = 2;
                message.what = MSG_WAKE_STATE;
                handler.sendMessage(message);
                if (wakeAllowed || wakeRequested) {
                    updateWakeListening(true);
                }
            }
        }
    }

    final void onScreenOff() {
        String wakeOffAfter = BackgroundService.settings.getSetting("WakeOffAfter", true);
        if (wakeOffAfter == null || wakeOffAfter.equals("")) {
            wakeOffAfter = "20";
            BackgroundService.settings.setSetting("WakeOffAfter", "20");
        }
        if (!wakeOffAfter.equals("Never")) {
            if (wakeOffTimer != null) {
                wakeOffTimer.cancel();
            }
            wakeOffTimer = new Timer();
            try {
                wakeOffTimer.schedule(new WakeOffTimerTask(this), Integer.parseInt(wakeOffAfter) * 60000);
            } catch (Exception e) {
                wakeOffTimer = null;
            }
        }
    }

    private void registerPowerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);
    }

    private void unregisterPowerReceiver() {
        try {
            unregisterReceiver(powerReceiver);
        } catch (Exception e) {}
    }

    private void showStatus(String text) {
        showNotification(text, false);
    }

    private boolean handleOpenCloseCommand(String command) {
        boolean handled = true;
        RecognitionMode openCloseMode = BackgroundService.commandProcessor.openCloseMode;
        RecognitionMode fallbackMode = BackgroundService.commandProcessor.fallbackOpenMode;
        RecognitionMode unlockMode = BackgroundService.commandProcessor.unlockOpenMode;
        BackgroundService.commandProcessor.resultFlag = false;
        if (openCloseMode != null) {
            try {
                Vector results = CommandProcessor.parser.parse(command, openCloseMode, false);
                if (results.size() > 0 && openCloseMode.processParseResults(command, results, false)) {
                    cancelNotification();
                    acquireScreenWakeLock(false);
                    unlockKeyguard(false);
                    return handled;
                }
                Vector fallbackResults = CommandProcessor.parser.parse(command, fallbackMode, false);
                if (fallbackResults.size() > 0 && fallbackMode.processParseResults(command, fallbackResults, false)) {
                    cancelNotification();
                    acquireScreenWakeLock(false);
                    unlockKeyguard(false);
                    return handled;
                }
                Vector unlockResults = CommandProcessor.parser.parse(command, unlockMode, false);
                if (unlockResults.size() > 0 && unlockMode.processParseResults(command, unlockResults, false)) {
                    cancelNotification();
                    acquireScreenWakeLock(true);
                    unlockKeyguard(true);
                    return handled;
                }
            } catch (Exception e) {
                logException(e);
            }
        }
        return false;
    }

    final void checkAudio(boolean immediate) {
        postMessage("checkAudio: immed:" + immediate + " " + savedVolume + " "
                + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (savedVolume > 0 && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            if (immediate) {
                audioHandler.removeCallbacks(audioCheckTask);
                audioCheckTask.run();
            } else {
                audioHandler.postDelayed(audioCheckTask, 1500L);
            }
        }
    }

    final void cancelRecognitionTimer(boolean silence) {
        try {
            if (silence) {
                if (silenceTimer != null) {
                    silenceTimer.cancel();
                }
                silenceTimer = null;
            } else {
                if (recognitionTimeout != null) {
                    recognitionTimeout.cancel();
                }
                recognitionTimeout = null;
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    final void updateWakeListening(boolean enable) {
        if (enable) {
            wakeRequested = true;
        }
        if (!enable || !isCallPending()) {
            if (listenRestartTimer == null && listeningForWake == enable) {
                wakeListening = enable;
                if (!enable) {
                    wakeRequested = false;
                }
                if (enable) {
                    return;
                }
            }
            wakeListening = enable;
            if (enable) {
                listeningForWake = true;
                if (settings == null) {
                    settings = new SettingsStore(this);
                }
                acquireWakeLock();
                wakePhrase = settings.getSetting("WakeUpPhrase", true);
                if (wakePhrase == null) {
                    wakePhrase = "hey android";
                }
                wakePhrase = wakePhrase.toLowerCase();
                letGoPhrase = settings.getSetting("LetGoPhrase", true);
                if (letGoPhrase == null) {
                    letGoPhrase = "let go";
                }
                letGoPhrase = letGoPhrase.toLowerCase();
                busy = false;
                startWakeListening();
            } else {
                scheduleWakeLockRelease();
                cancelListenResume();
                boolean noRestartPending = listenRestartTimer == null;
                cancelListenRestart();
                stopWakeListening();
                if (noRestartPending) {
                    setBusy(false);
                }
            }
            if (!enable) {
                wakeRequested = false;
            }
        }
    }

    public boolean isBluetoothActive() {
        boolean active = false;
        if (isBluetoothAllowed()) {
            if (firstBluetoothCheck && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                firstBluetoothCheck = false;
                active = true;
            } else {
                firstBluetoothCheck = false;
                if (bluetoothConnected && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    active = true;
                }
            }
        }
        return active;
    }

    public boolean isSpeaking() {
        return tts != null && tts.isSpeaking();
    }

    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public boolean isBluetoothAllowed() {
        boolean allowed = true;
        String ignoreBluetooth = settings.getSetting("IgnoreBluetooth", true);
        if (ignoreBluetooth != null && ignoreBluetooth.equals("Yes")) {
            stopBluetoothSco();
            allowed = false;
        }
        return allowed;
    }

    public boolean isBluetoothA2dp() {
        String forceMono = settings.getSetting("ForceBluetoothMono", true);
        return forceMono != null && !forceMono.equals("Yes") && audioManager.isBluetoothA2dpOn();
    }

    public boolean initRecognizer() {
        if (recognizerIntent == null) {
            if (!SpeechRecognizer.isRecognitionAvailable(this)) {
                postMessage("Recognition not available on service");
                return false;
            }
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, recognitionLanguage);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 6);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2000L);
            }
            if (speechRecognizer != null) {
                requestRecognizerRelease();
            }
            try {
                if (speechRecognizer == null) {
                    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                }
            } catch (Exception e) {
                logException(e);
            }
            recognitionListener = new ServiceRecognitionListener(this);
            if (speechRecognizer != null) {
                speechRecognizer.setRecognitionListener(recognitionListener);
            }
        }
        return true;
    }

    public void scheduleListenResume() {
        scheduleListenResume(false);
    }

    public void cancelListenResume() {
        if (listenResumeTimer != null) {
            releaseFocusPending = false;
            listenResumeTimer.cancel();
            listenResumeTimer = null;
        }
    }

    public void releaseAudioFocus() {
        if (listenResumeTimer != null) {
            releaseFocusPending = true;
        } else {
            if (hasAudioFocus && audioManager != null) {
                audioManager.abandonAudioFocus(instance);
            }
            hasAudioFocus = false;
        }
    }

    public void deferAudioFocusRelease() {
        if (listenResumeTimer != null) {
            releaseFocusPending = true;
        }
    }

    public void prepareBluetoothMono() {
        if (isBluetoothActive() && !isBluetoothA2dp()) {
            prepareBluetoothMic();
        }
    }

    public void prepareBluetoothStereo() {
        if (isBluetoothActive() && isBluetoothA2dp()) {
            prepareBluetoothMic();
        }
    }

    public void stopBluetoothStereo() {
        if (isBluetoothActive() && isBluetoothA2dp()) {
            stopBluetoothSco();
        }
    }

    public void updateAudioMode() {
        String inCarMode = settings.getSetting("InCarMode", true);
        boolean carMode = inCarMode != null && inCarMode.equals("On");
        if (isBluetoothActive() && !isBluetoothA2dp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prepareBluetoothMono();
            Log.d("bullet", "set in call");
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else if (!carMode && callMonitor != null && callMonitor.prefersCallStream() && !isBluetoothA2dp()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public boolean isWakeModeOn() {
        String wakeMode = settings.getSetting("WakeUpMode", true);
        return wakeMode != null && !wakeMode.equals("Off");
    }

    public void startWakeListening() {
        if (wakeListening && !busy && listeningForWake && !isInCall() && checkListeningAllowed()) {
            refreshWakeLock();
            try {
                startListening(this);
            } catch (Exception e) {}
        }
    }

    public void stopWakeListening() {
        if (listeningForWake) {
            cancelRecognition();
            listeningForWake = false;
        }
    }

    public boolean isListeningBlocked() {
        return false;
    }

    public void stopSpeaking() {
        if (tts != null) {
            try {
                tts.stop();
            } catch (Exception e) {}
            try {
                Thread.sleep(100L);
            } catch (Exception e) {}
        }
        if (commandProcessor != null) {
            commandProcessor.stop();
        }
    }

    public void cancelRecognition() {
        if (awaitingResults || listeningForWake) {
            cancellingRecognition = true;
            requestStopRecognition();
            if ((wakeAllowed || wakeRequested) && speechRecognizer != null) {
                cancelRecognitionTimer(true);
                cancelRecognitionTimer(false);
                requestRecognizerRelease();
            }
            // Wait up to five seconds for pending results to arrive
            int attempts = 0;
            while (awaitingResults) {
                int next = attempts + 1;
                if (attempts >= 50) {
                    break;
                }
                try {
                    Thread.sleep(100L);
                    attempts = next;
                } catch (Exception e) {
                    attempts = next;
                }
            }
            cancellingRecognition = false;
            stopBluetoothSco();
        }
        cancelNotification();
        postListenState(0);
    }

    public void startIdleTimer() {
        cancelIdleTimer();
        idleTimer = new Timer();
        try {
            idleTimer.schedule(new IdleTimerTask(this), 5000L);
        } catch (Exception e) {
            idleTimer = null;
        }
    }

    public void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    public void cancelListenRestart() {
        if (listenRestartTimer != null) {
            listenRestartTimer.cancel();
            listenRestartTimer = null;
        }
    }

    public boolean isInCall() {
        return callMonitor != null && callMonitor.isCallActive();
    }

    public boolean isCallPending() {
        return callMonitor != null && callMonitor.isCallPending();
    }

    public void acquireWakeLock() {
        try {
            if (wakeLock != null) {
                cancelWakeLockTimer();
                try {
                    wakeLock.release();
                } catch (Exception e) {}
                wakeLock = null;
            }
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            }
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } catch (Exception e) {}
    }

    public void scheduleReminders() {
        initTts();
        if (reminderIntent != null) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(reminderIntent);
            reminderIntent = null;
        }
        if (BackgroundService.settings == null) {
            BackgroundService.settings = new SettingsStore(this);
        }
        String speakAlarmsSetting = BackgroundService.settings.getValue("SpeakCalendarAlarms");
        String speakAlarms = speakAlarmsSetting == null ? "Off" : speakAlarmsSetting;
        CalendarReader reader = new CalendarReader(this);
        ArrayList events = reader.getEvents(null, null, 50);
        ArrayList nextEvents = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();
        long nextTime = 0L;
        for (CalendarEvent event : (ArrayList<CalendarEvent>) events) {
            if (speakAlarms.equals("On")
                    && (event.type == null || !event.type.equals("Reminder") && !event.type.equals("Action")
                            && !event.type.equals("Alarm"))) {
                if (event.reminders == null) {
                    event.reminders = reader.getReminders(event.id);
                }
                for (String[] reminder : (ArrayList<String[]>) event.reminders) {
                    try {
                        int minutes = Integer.parseInt(reminder[2]);
                        long reminderTime = event.startTime.getTime() - minutes * 60000;
                        if (reminderTime > currentTimeMillis && event.reminderState == 0) {
                            if (reminderTime >= nextTime && nextTime != 0L) {
                                if (reminderTime == nextTime) {
                                    nextEvents.add(event);
                                }
                                continue;
                            }
                            nextEvents.clear();
                            nextEvents.add(event);
                            nextTime = reminderTime;
                        }
                    } catch (Exception e) {}
                }
            }
            if (event.type != null
                    && (event.type.equals("Reminder") || event.type.equals("Action") || event.type.equals("Alarm"))
                    && event.startTime.getTime() > currentTimeMillis) {
                if (event.startTime.getTime() >= nextTime && nextTime != 0L) {
                    if (event.startTime.getTime() == nextTime) {
                        nextEvents.add(event);
                    }
                } else {
                    nextEvents.clear();
                    nextEvents.add(event);
                    nextTime = event.startTime.getTime();
                }
                if (event.type.equals("Alarm")) {
                    Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
                    intent.putExtra("alarmSet", true);
                    sendBroadcast(intent);
                }
            }
        }
        setReminderAlarm(nextEvents, nextTime);
    }

    public void playBeep(float volume) {
        if (beepEnabled && (!useBluetoothMic || !isBluetoothA2dp())) {
            if (beepPlayer != null) {
                try {
                    beepPlayer.release();
                } catch (Exception e) {}
                beepPlayer = null;
            }
            try {
                if (isBluetoothActive() && !isBluetoothA2dp()) {
                    beepPlayer = MediaPlayer.create(this, R.raw.beep_bluetooth);
                } else {
                    beepPlayer = MediaPlayer.create(this, R.raw.beep);
                }
            } catch (Exception e) {
                return;
            }
            if (beepPlayer != null) {
                beepPlayer.setLooping(false);
                updateAudioMode();
                if (volume == 0.05F) {
                    volume = SpeechUtils.parseVolume(BackgroundService.settings.getValue("SpeakBeepVolume"));
                }
                beepPlayer.setVolume(volume, volume);
                beepPlayer.setOnCompletionListener(new BeepCompletionListener(this));
                beepPlayer.start();
            }
        }
    }

    public void scheduleListenRestart(long delay) {
        if (listenRestartTimer == null) {
            listenRestartTimer = new Timer();
            try {
                listenRestartTimer.schedule(new ListenRestartTimerTask(this), delay);
            } catch (Exception e) {
                listenRestartTimer = null;
            }
        }
    }

    public void startListening(VoiceResultHandler resultHandler) {
        cancelListenResume();
        this.resultHandler = resultHandler;
        if (remoteClients.size() == 0) {
            prepareBluetoothMic();
            requestRecognition();
        } else {
            requestRemoteResponses();
        }
        awaitingResults = true;
    }

    public void onRemoteResults(RemoteClient client, String address, String results, boolean complete) {
        ArrayList list = SpeechUtils.splitResults(results);
        if (remoteResponders.get(address) == null) {
            remoteResponders.put(address, client);
        }
        if (awaitingResults) {
            awaitingResults = false;
            if (resultHandler == null || !resultHandler.handleVoiceResults(list)) {
                scheduleListenResume();
            }
            if (resultHandler != null && resultHandler != instance) {
                postListenState(0);
            }
        } else {
            processResults(list, false, address, !complete);
        }
    }

    public void logException(Exception e) {
        postMessage(e.getMessage());
        StringBuffer buffer = new StringBuffer();
        for (StackTraceElement element : e.getStackTrace()) {
            buffer.append(element.toString());
            buffer.append("\n");
        }
        postMessage(buffer.toString());
    }

    public void speak(String message, int requestCode, VoiceResultHandler resultHandler) {
        speak(message, requestCode, resultHandler, 2, "");
    }

    public void speak(String message, int requestCode, VoiceResultHandler resultHandler, int logType, String prefix) {
        speak(message, requestCode, resultHandler, logType, prefix, null, null);
    }

    public void speak(String message, int requestCode, VoiceResultHandler resultHandler, int logType, String prefix,
            RecognitionMode mode, String listType) {
        speak(message, requestCode, resultHandler, logType, prefix, mode, listType, null, null);
    }

    public void speak(String message, int requestCode, VoiceResultHandler resultHandler, int logType, String prefix,
            RecognitionMode mode, String listType, Locale locale, String speechLanguage) {
        postMessage("sendNew:" + message + " REQ:" + Integer.toString(requestCode));
        cancelIdleTimer();
        checkAudio(false);
        if (ignoreNextMessage) {
            ignoreNextMessage = false;
            postMessage("ignoreNextSentMessage in sendNewMessage");
        } else if (message == null) {
            postMessage("message was null in sendNewMessage");
        } else {
            pendingUtterances++;
            String utteranceId = utterancePrefix + ":" + requestCode;
            this.resultHandler = resultHandler;
            utteranceHandlers.put(utteranceId, resultHandler);
            if (remoteClients.size() <= 0) {
                busy = true;
                if (subsystemMgr != null) {
                    subsystemMgr.notifyEvent("REQUESTS", true, true);
                }
                postSpeakingStarted();
                cancelListenResume();
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                }
                hasAudioFocus = true;
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                setBusy(true);
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {}
                checkAudio(true);
                if (callMonitor == null) {
                    callMonitor = new CallStateMonitor(this);
                }
                if (BackgroundService.settings == null) {
                    BackgroundService.settings = new SettingsStore(this);
                }
                String micSetting = BackgroundService.settings.getSetting("BlueToothMic", true);
                useBluetoothMic = micSetting == null || micSetting.equals("On");
                String keepMicSetting = BackgroundService.settings.getSetting("BlueToothMicKeepOn", true);
                keepBluetoothMicOn = keepMicSetting == null || keepMicSetting.equals("Yes");
                String beepSetting = BackgroundService.settings.getValue("SpeakBeepSound");
                beepEnabled = beepSetting == null || beepSetting.equals("On");
                prepareBluetoothMono();
                long speakDelay = 1000L;
                String delaySetting = BackgroundService.settings.getSetting("BlueToothSpeakDelay", true);
                if (delaySetting != null) {
                    speakDelay = Long.valueOf(delaySetting) * 1000L;
                }
                while (System.currentTimeMillis() - lastBluetoothChange < speakDelay) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {}
                }
                HashMap<String, String> params = new HashMap<>();
                HashMap<String, String> introParams = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                introParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "-100");
                int stream = BackgroundService.settings.getInt("CurrentAudioStream");
                if (stream == 0) {
                    stream = AudioManager.STREAM_MUSIC;
                }
                String noteStream = BackgroundService.settings.getSetting("BlueToothNoteStream", true);
                if (isBluetoothActive() && noteStream != null && noteStream.equals("Yes")) {
                    params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                    introParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                            String.valueOf(AudioManager.STREAM_NOTIFICATION));
                } else if (isBluetoothActive() && !isBluetoothA2dp()) {
                    params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
                    introParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                            String.valueOf(AudioManager.STREAM_VOICE_CALL));
                } else if (callMonitor != null && requestCode != -2 && callMonitor.prefersCallStream()
                        && !isBluetoothA2dp()) {
                    params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
                    introParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                            String.valueOf(AudioManager.STREAM_VOICE_CALL));
                } else {
                    params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(stream));
                    introParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(stream));
                }
                String text = SpeechUtils.cleanSpeechText(message, false);
                if (tts == null) {
                    postMessage("mTts was null in sendNewMessage");
                    onUtteranceCompleted(utteranceId);
                    return;
                }
                // Let the current utterance finish before switching language
                if (tts.getLanguage() != null && tts.isSpeaking() && (locale != null
                        && !tts.getLanguage().toString().equals(locale.toString())
                        || SpeechUtils.speechLocale != null
                                && !tts.getLanguage().toString().equals(SpeechUtils.speechLocale.toString()))) {
                    int attempts = 0;
                    while (tts.isSpeaking()) {
                        int next = attempts + 1;
                        if (attempts >= 200) {
                            break;
                        }
                        try {
                            Thread.sleep(100L);
                            attempts = next;
                        } catch (Exception e) {
                            attempts = next;
                        }
                    }
                }
                if (locale != null) {
                    tts.setLanguage(locale);
                } else if (SpeechUtils.speechLocale != null) {
                    tts.setLanguage(SpeechUtils.speechLocale);
                }
                if (speechLanguage != null) {
                    this.speechLanguage = speechLanguage;
                } else {
                    this.speechLanguage = recognitionLanguage;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    utteranceListenerFailed = tts.setOnUtteranceCompletedListener(this) != TextToSpeech.SUCCESS;
                }
                postMessage(prefix + message, logType, mode, listType);
                utteranceQueue.add(utteranceId);
                try {
                    speakStartTime = System.currentTimeMillis();
                    String observeSilentMode = BackgroundService.settings.getValue("ObserveSilentMode");
                    if (isMuted()) {
                        if (requestCode == 1 && useBluetoothMic && beepEnabled
                                && audioManager.isBluetoothScoAvailableOffCall() && isBluetoothA2dp()) {
                            if (doubleBeepMissing) {
                                if (tts.addSpeech("double_beep", getPackageName(), R.raw.double_beep)
                                        == TextToSpeech.ERROR) {
                                    postMessage("failed to add beep again");
                                    doubleBeepMissing = true;
                                } else {
                                    doubleBeepMissing = false;
                                }
                            }
                            if (doubleBeepMissing) {
                                speakStartTime = 0L;
                                onUtteranceCompleted(utteranceId);
                                return;
                            }
                            startUtteranceWatcher(params);
                            return;
                        }
                        speakStartTime = 0L;
                        onUtteranceCompleted(utteranceId);
                        return;
                    }
                    if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                            && (observeSilentMode == null || !observeSilentMode.equals("Off"))) {
                        if (useBluetoothMic && audioManager.isBluetoothScoAvailableOffCall() && isBluetoothA2dp()) {
                            if (requestCode == 1 && beepEnabled) {
                                if (doubleBeepMissing) {
                                    if (tts.addSpeech("double_beep", getPackageName(), R.raw.double_beep)
                                            == TextToSpeech.ERROR) {
                                        postMessage("failed to add beep again");
                                        doubleBeepMissing = true;
                                    } else {
                                        doubleBeepMissing = false;
                                    }
                                }
                                if (doubleBeepMissing) {
                                    if (!text.equals("")) {
                                        startUtteranceWatcher(params);
                                        tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                                        return;
                                    }
                                    speakStartTime = 0L;
                                    onUtteranceCompleted(utteranceId);
                                    return;
                                }
                                if (!text.equals("")) {
                                    tts.speak(text, TextToSpeech.QUEUE_ADD, introParams);
                                }
                                startUtteranceWatcher(params);
                                tts.speak("double_beep", TextToSpeech.QUEUE_ADD, params);
                                return;
                            }
                            if (isBluetoothActive()) {
                                if (!text.equals("")) {
                                    startUtteranceWatcher(params);
                                    tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                                    return;
                                }
                                speakStartTime = 0L;
                                onUtteranceCompleted(utteranceId);
                                return;
                            }
                            if (isBluetoothOnlyAudio()) {
                                speakStartTime = 0L;
                                onUtteranceCompleted(utteranceId);
                                return;
                            }
                            if (!text.equals("")) {
                                startUtteranceWatcher(params);
                                tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                                return;
                            }
                            speakStartTime = 0L;
                            onUtteranceCompleted(utteranceId);
                            return;
                        }
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {}
                        speakStartTime = 0L;
                        onUtteranceCompleted(utteranceId);
                        return;
                    }
                    if (requestCode == 1 && useBluetoothMic && beepEnabled && audioManager.isBluetoothScoAvailableOffCall()
                            && isBluetoothA2dp()) {
                        if (doubleBeepMissing) {
                            if (tts.addSpeech("double_beep", getPackageName(), R.raw.double_beep)
                                    == TextToSpeech.ERROR) {
                                postMessage("failed to add beep again");
                                doubleBeepMissing = true;
                            } else {
                                doubleBeepMissing = false;
                            }
                        }
                        if (doubleBeepMissing) {
                            if (!text.equals("")) {
                                startUtteranceWatcher(params);
                                tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                                return;
                            }
                            speakStartTime = 0L;
                            onUtteranceCompleted(utteranceId);
                            return;
                        }
                        if (!text.equals("")) {
                            tts.speak(text, TextToSpeech.QUEUE_ADD, introParams);
                        }
                        startUtteranceWatcher(params);
                        tts.speak("double_beep", TextToSpeech.QUEUE_ADD, params);
                        return;
                    }
                    if (isBluetoothActive()) {
                        if (!text.equals("")) {
                            startUtteranceWatcher(params);
                            tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                            return;
                        }
                        speakStartTime = 0L;
                        onUtteranceCompleted(utteranceId);
                        return;
                    }
                    if (isBluetoothOnlyAudio()) {
                        speakStartTime = 0L;
                        onUtteranceCompleted(utteranceId);
                        return;
                    }
                    if (!text.equals("")) {
                        startUtteranceWatcher(params);
                        tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                        return;
                    }
                    speakStartTime = 0L;
                    onUtteranceCompleted(utteranceId);
                    return;
                } catch (Exception e) {
                    postMessage("I encountered an error sending text to the text to speech engine");
                    logException(e);
                    if (pendingUtterances > 0) {
                        pendingUtterances--;
                    }
                    return;
                }
            }
            postMessage(prefix + message, logType, mode, listType);
            completeUtterance(utteranceId);
            pendingUtterances--;
        }
    }

    public void speak(String message, int requestCode, VoiceResultHandler resultHandler, Locale locale,
            String speechLanguage) {
        speak(message, requestCode, resultHandler, 2, "", null, null, locale, speechLanguage);
    }

    public void registerRemoteClient(String address, RemoteClient client) {
        remoteClients.put(address, client);
        if (remoteClients.size() > 0) {
            postRemoteState(true);
        }
    }

    public void processResults(ArrayList list) {
        processResults(list, false);
    }

    public void launchMainActivity(ArrayList list, boolean unlock) {
        try {
            if (BackgroundService.settings == null) {
                BackgroundService.settings = new SettingsStore(this);
            }
            String muted = BackgroundService.settings.getValue("IamMuted");
            if (muted == null || !muted.equals("On")) {
                unlockKeyguard(unlock);
                String className = getBaseContext().getPackageName() + ".ActivityMain";
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(getBaseContext().getPackageName(), className));
                Bundle bundle = new Bundle();
                bundle.putInt("BGseqNum", launchSequence++);
                if (list != null) {
                    intent.putStringArrayListExtra(Intent.EXTRA_TEXT, list);
                }
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getApplication().startActivity(intent);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public void processResults(ArrayList list, boolean unlock, String address) {
        processResults(list, unlock, address, true);
    }

    public void processResults(ArrayList list, boolean unlock, String address, boolean complete) {
        new Thread(new ResultsProcessor(this, complete, list, unlock, address)).start();
    }

    public void setTtsLanguage(Locale locale) {
        if (tts != null) {
            tts.setLanguage(locale);
        }
    }

    public void refreshSelectedProfile(boolean full) {
        postMessage("refreshSelectedProfile");
        refreshEmailMonitor();
        refreshAccountReceiver();
        refreshFeedReceiver();
        refreshFacebookReceiver();
        refreshUpdateReceiver();
        postProfileRefresh(full);
        initTts();
    }

    public void acquireScreenWakeLock(boolean allowPartial, boolean inForeground) {
        if (screenWakeLock != null) {
            cancelScreenWakeLockTimer();
            try {
                screenWakeLock.release();
            } catch (Exception e) {}
            screenWakeLock = null;
        }
        String wakeLockSetting = BackgroundService.settings.getSetting("WakeLockSetting", true);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            if (allowPartial && wakeLockSetting != null && !wakeLockSetting.equals("Always")
                    && (!inForeground || !wakeLockSetting.equals("FrontOnly"))) {
                screenWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            } else {
                screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        getClass().getName());
            }
        }
        if (screenWakeLock != null) {
            screenWakeLock.acquire();
            startScreenWakeLockTimer();
        }
    }

    public boolean postModeChange(int mode) {
        Message message = new Message();
        message.arg1 = mode;
        message.what = MSG_MODE_CHANGE;
        return handler.sendMessage(message);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean postMessage(String text) {
        return postMessage(text, 0);
    }

    public boolean postMessage(String text, int type) {
        return postMessage(text, type, null, null);
    }

    public boolean postMessage(String text, int type, RecognitionMode mode, String listType) {
        return postMessage(text, type, mode, listType, 0, "");
    }

    public boolean postMessage(String text, int type, RecognitionMode mode, String listType, int index, String extra) {
        if (text == null) {
            text = "null";
        }
        if (text.equals("")) {
            text = "blank";
        }
        if (type == 0) {
            Log.d("bullet", text);
        }
        Message message = new Message();
        message.arg1 = type;
        if (mode != null) {
            if (listType == null) {
                listType = "";
            }
            message.obj = "rm:" + Integer.toString(mode.modeIdentifier) + "|" + listType + " |" + Integer.toString(index)
                    + "|" + extra + " |" + text;
        } else {
            message.obj = text;
        }
        if (listType != null) {
            message.getData().putString("listType", listType);
        }
        message.what = MSG_LOG;
        boolean sent;
        if (handler == null) {
            Log.d("bullet", "MESSAGE HANDLER WAS NULL");
            sent = false;
        } else {
            sent = handler.sendMessage(message);
        }
        return sent;
    }

    public boolean postMessage(ArrayList list, int type, RecognitionMode mode, String listType, int index, String extra) {
        StringBuffer buffer = new StringBuffer();
        for (String item : (ArrayList<String>) list) {
            buffer.append(item + "\u0002");
        }
        return postMessage(buffer.toString(), type, mode, listType, index, extra);
    }

    public boolean setReminderAlarm(ArrayList events, long time) {
        if (time >= new Date().getTime() + 5000L) {
            Intent intent = new Intent(this, ReminderReceiver.class);
            Bundle bundle = new Bundle();
            int index = 0;
            for (CalendarEvent event : (ArrayList<CalendarEvent>) events) {
                if (event.id.length() < 10) {
                    if (index == 0) {
                        bundle.putInt("reminderRecNum", Integer.parseInt(event.id));
                    } else {
                        bundle.putInt("reminderRecNum" + Integer.toString(index), Integer.parseInt(event.id));
                    }
                } else if (index == 0) {
                    bundle.putString("reminderRecNumString", event.id);
                } else {
                    bundle.putString("reminderRecNumString" + Integer.toString(index), event.id);
                }
                index++;
            }
            intent.putExtras(bundle);
            reminderIntent = PendingIntent.getBroadcast(this, 12093, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, reminderIntent);
            return true;
        }
        return false;
    }

    public void refreshWakeLock() {
        if (wakeLock == null) {
            acquireWakeLock();
        } else {
            scheduleWakeLockRelease();
        }
    }

    public void scheduleWakeLockRelease() {
        cancelWakeLockTimer();
        if (wakeLock != null) {
            startWakeLockTimer();
        }
    }

    public void releaseWakeLock() {
        cancelWakeLockTimer();
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {}
            wakeLock = null;
        }
    }

    public void startWakeLockTimer() {
        if (wakeLockTimer == null) {
            wakeLockTimer = new Timer();
            try {
                wakeLockTimer.schedule(new WakeLockTimerTask(this), 30000L);
            } catch (Exception e) {
                wakeLockTimer = null;
            }
        }
    }

    public void cancelWakeLockTimer() {
        if (wakeLockTimer != null) {
            wakeLockTimer.cancel();
            wakeLockTimer = null;
        }
    }

    public void startScreenWakeLockTimer() {
        if (screenWakeLockTimer == null) {
            screenWakeLockTimer = new Timer();
            try {
                screenWakeLockTimer.schedule(new ScreenWakeLockTimerTask(this), 30000L);
            } catch (Exception e) {
                screenWakeLockTimer = null;
            }
        }
    }

    public void cancelScreenWakeLockTimer() {
        if (screenWakeLockTimer != null) {
            screenWakeLockTimer.cancel();
            screenWakeLockTimer = null;
        }
    }

    public String getVersionName() {
        if (versionName == null) {
            try {
                String packageName = getPackageName();
                versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "?";
            }
        }
        return versionName;
    }

    public void processResults(ArrayList list, boolean unlock) {
        processResults(list, unlock, null);
    }

    public boolean scheduleReminderRefresh() {
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 21002,
                new Intent(this, RefreshRemindersReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE))
                .setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, 300000L, broadcast);
        return true;
    }

    public boolean postListenState(int state) {
        Message message = new Message();
        message.arg1 = state;
        message.what = MSG_LISTEN_STATE;
        return handler.sendMessage(message);
    }

    public boolean postStatusText(String text) {
        Message message = new Message();
        message.obj = text;
        message.what = MSG_STATUS_TEXT;
        return handler.sendMessage(message);
    }

    public boolean handleEnableDisableCommand(ArrayList list) {
        RecognitionMode enableMode = commandProcessor.enableDisableMode;
        commandProcessor.resultFlag = false;
        try {
            if (enableMode != null) {
                for (String command : (ArrayList<String>) list) {
                    if (!command.startsWith("enable ") && !command.startsWith("disable ")) {
                        continue;
                    }
                    Vector results = CommandProcessor.parser.parse(command, enableMode, false);
                    if (results.size() > 0 && enableMode.processParseResults(command, results, false)) {
                        cancelNotification();
                        wakeDevice(false);
                        return true;
                    }
                }
            }
        } catch (Exception e) {}
        return false;
    }

    public boolean postBusyState(boolean state) {
        Message message = new Message();
        message.arg1 = state ? 1 : 0;
        message.what = MSG_BUSY_STATE;
        return handler.sendMessage(message);
    }

    public void completeUtterance(String utteranceId) {
        VoiceResultHandler completedHandler = (VoiceResultHandler) utteranceHandlers.remove(utteranceId);
        if (completedHandler != null) {
            completedHandler.speechCompleted(Integer.parseInt(utteranceId.substring(utteranceId.indexOf(":") + 1)));
        }
        scheduleListenResume(true);
    }

    public boolean schedulePlusBirthdayAlarm() {
        boolean scheduled = false;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (plusBirthdayIntent != null) {
            alarmManager.cancel(plusBirthdayIntent);
            plusBirthdayIntent = null;
        }
        String announce = settings.getSetting("PlusBirthdayAnnounce", true);
        if (announce != null && !announce.equals("No")) {
            String announceTime = settings.getSetting("PlusBirthdayAnnounceTime", true);
            plusBirthdayIntent = PendingIntent.getBroadcast(this, 30022,
                    new Intent(this, PlusReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            long time = SpeechUtils.parseTime(announceTime);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    time < System.currentTimeMillis() ? time + AlarmManager.INTERVAL_DAY : time, AlarmManager.INTERVAL_DAY,
                    plusBirthdayIntent);
            scheduled = true;
        }
        return scheduled;
    }

    public boolean postProfileRefresh(boolean full) {
        Message message = new Message();
        message.arg1 = full ? 1 : 0;
        message.what = MSG_PROFILE_REFRESH;
        return handler.sendMessage(message);
    }

    public void removeRemoteClient(String address) {
        remoteClients.remove(address);
        if (remoteClients.size() == 0) {
            postRemoteState(false);
        }
    }

    public boolean scheduleFacebookBirthdayAlarm() {
        boolean scheduled = false;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (facebookBirthdayIntent != null) {
            alarmManager.cancel(facebookBirthdayIntent);
            facebookBirthdayIntent = null;
        }
        String announce = settings.getSetting("FacebookBirthdayAnnounce", true);
        if (announce != null && !announce.equals("No")) {
            String announceTime = settings.getSetting("FacebookBirthdayAnnounceTime", true);
            facebookBirthdayIntent = PendingIntent.getBroadcast(this, 30021,
                    new Intent(this, FacebookReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            long time = SpeechUtils.parseTime(announceTime);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    time < System.currentTimeMillis() ? time + AlarmManager.INTERVAL_DAY : time, AlarmManager.INTERVAL_DAY,
                    facebookBirthdayIntent);
            scheduled = true;
        }
        return scheduled;
    }

    public boolean postRemoteState(boolean connected) {
        Message message = new Message();
        message.arg1 = connected ? 1 : 0;
        message.what = MSG_REMOTE_STATE;
        return handler.sendMessage(message);
    }

    public boolean refreshEmailMonitor() {
        if (emailMonitor == null) {
            postMessage("new emailReceiver");
            emailMonitor = new EmailMonitor(this);
        } else {
            new Thread(new EmailRefreshTask(this)).start();
        }
        return true;
    }

    public boolean postMicState(boolean state) {
        Message message = new Message();
        message.arg1 = state ? 1 : 0;
        message.what = MSG_MIC_STATE;
        return handler.sendMessage(message);
    }

    public boolean refreshAccountReceiver() {
        if (accountReceiver == null) {
            accountReceiver = new AccountReceiver(this);
        } else {
            new Thread(new AccountRefreshTask(this)).start();
        }
        return true;
    }

    public boolean leaveCarMode(boolean turnOff) {
        boolean result = true;
        String inCarMode = settings.getSetting("InCarMode", true);
        if (inCarMode != null && inCarMode.equals("On")) {
            if (turnOff) {
                settings.setSetting("InCarMode", "Off");
                String autoCarProfile = settings.getValue("AutoCarProfile");
                if (autoCarProfile != null && autoCarProfile.equals("On")) {
                    String autoCarProfileAgain = settings.getValue("AutoCarProfile");
                    if (autoCarProfileAgain != null && autoCarProfileAgain.equals("On")) {
                        settings.setSetting("CurrentProfileID", "1");
                    }
                }
            }
            Message message = new Message();
            message.arg1 = turnOff ? 1 : 0;
            message.what = MSG_CAR_MODE;
            result = handler.sendMessage(message);
        }
        return result;
    }

    public boolean refreshFeedReceiver() {
        if (feedReceiver == null) {
            feedReceiver = new FeedReceiver(this);
        } else {
            new Thread(new FeedRefreshTask(this)).start();
        }
        return true;
    }

    public boolean setBusy(boolean isBusy) {
        Message message = new Message();
        message.arg1 = isBusy ? 1 : 0;
        message.what = MSG_WAKE_STATE;
        handler.sendMessage(message);
        if (wakeListening && (busy != isBusy || isBusy)) {
            busy = isBusy;
            if (isBusy) {
                stopWakeListening();
            } else if (listenRestartTimer == null) {
                startWakeListening();
            }
        }
        return true;
    }

    public boolean refreshFacebookReceiver() {
        if (facebookReceiver == null) {
            postMessage("new facebookReceiver");
            facebookReceiver = new FacebookReceiver(this);
        } else {
            new Thread(new FacebookRefreshTask(this)).start();
        }
        return true;
    }

    public boolean setKeyguardEnabled(boolean enable) {
        try {
            if (!enable && keyguardLock != null || enable && keyguardLock == null) {
                return false;
            }
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            }
            if (keyguardLock == null) {
                keyguardLock = keyguardManager.newKeyguardLock(ActivityMain.keyguardTag);
            }
            if (enable) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            } else {
                keyguardLock.disableKeyguard();
            }
        } catch (Exception e) {
            logException(e);
        }
        return true;
    }

    @Override
    public boolean handleVoiceResults(ArrayList list) {
        int resumeSeconds = 0;
        boolean handled = true;
        if (!wakeListening) {
            handled = false;
        } else {
            if (list != null && list.size() > 0 && !isInCall()) {
                Iterator iterator = list.iterator();
                boolean callCommand = false;
                boolean directCommand = false;
                int letGoSeconds;
                while (true) {
                    if (iterator.hasNext()) {
                        String result = ((String) iterator.next()).toLowerCase();
                        if (!result.contains("clipboard") && !result.contains("clip board")) {
                            String extraFunctions = BackgroundService.settings.getValue("ExtraWakeFunctions");
                            if (extraFunctions == null || extraFunctions.equals("On")) {
                                if (result.startsWith("open ") || result.startsWith("close ")) {
                                    stopBluetoothSco();
                                    if (handleOpenCloseCommand(result)) {
                                        return handled;
                                    }
                                }
                                if (result.startsWith("enable ") || result.startsWith("disable ")
                                        || result.startsWith("call ")) {
                                    if ((result.startsWith("enable ") || result.startsWith("disable "))
                                            && handleEnableDisableCommand(list)) {
                                        return handled;
                                    }
                                    if (result.startsWith("call ")) {
                                        callCommand = true;
                                        directCommand = true;
                                    } else {
                                        directCommand = true;
                                    }
                                }
                            }
                            if (letGoPhrase != null && result.equals(letGoPhrase)) {
                                try {
                                    letGoSeconds = Integer.parseInt(BackgroundService.settings.getValue("LetGoResume")) * 60;
                                } catch (NumberFormatException e) {
                                    letGoSeconds = 0;
                                }
                                stopBluetoothSco();
                                break;
                            }
                            if (wakePhrase != null && result.contains(wakePhrase)) {
                                stopBluetoothSco();
                                if (!result.startsWith(wakePhrase)) {
                                    result = result.substring(result.indexOf(wakePhrase));
                                }
                                if (result.length() > wakePhrase.length() + 1) {
                                    String command = result.substring(wakePhrase.length() + 1);
                                    if ((command.startsWith("open ") || command.startsWith("close "))
                                            && handleOpenCloseCommand(command)) {
                                        return handled;
                                    }
                                }
                                listeningForWake = false;
                                wakeListening = false;
                                if (audioManager != null && hasAudioFocus) {
                                    audioManager.abandonAudioFocus(instance);
                                }
                                hasAudioFocus = false;
                                cancelNotification();
                                if (!result.equals(wakePhrase)) {
                                    // Pass on whatever followed the wake phrase
                                    ArrayList commands = new ArrayList<>();
                                    for (String candidate : (ArrayList<String>) list) {
                                        candidate = candidate.toLowerCase();
                                        if (candidate.contains(wakePhrase)) {
                                            if (!candidate.startsWith(wakePhrase)) {
                                                candidate = candidate.substring(candidate.indexOf(wakePhrase));
                                            }
                                            if (candidate.length() > wakePhrase.length() + 1) {
                                                commands.add(candidate.substring(wakePhrase.length() + 1));
                                            }
                                        }
                                    }
                                    launchMainActivity(commands, true);
                                    return handled;
                                }
                                launchMainActivity(null, true);
                                return handled;
                            }
                            continue;
                        }
                        String clipText = null;
                        try {
                            clipText = clipboard.getText().toString();
                        } catch (Exception e) {}
                        if (clipText == null || clipText.equals("")) {
                            clipText = BackgroundService.commandProcessor.responses.getResponse("General/ReadClipboard", 0);
                        }
                        if (clipText != null && !clipText.equals("")) {
                            listeningForWake = false;
                            cancelNotification();
                            SpeechUtils.prepareReadout();
                            speak(clipText, 1, this);
                            return handled;
                        }
                    }
                    letGoSeconds = 0;
                    break;
                }
                if (directCommand) {
                    stopBluetoothSco();
                    listeningForWake = false;
                    wakeListening = false;
                    if (audioManager != null && hasAudioFocus) {
                        audioManager.abandonAudioFocus(instance);
                    }
                    hasAudioFocus = false;
                    cancelNotification();
                    unlockKeyguard();
                    launchMainActivity(list, !callCommand || resumeSeconds != 0);
                    return handled;
                }
                if (list.size() > 0) {
                    String displayWords = BackgroundService.settings.getSetting("DisplayWakeWords", true);
                    if (displayWords != null && displayWords.equals("On")) {
                        showNotification("I heard '" + (String) list.get(0) + "'", true);
                    }
                }
                resumeSeconds = letGoSeconds;
            }
            if (wakeListening && !busy && !isInCall()) {
                new Thread(new WakeListenTask(this, resumeSeconds)).start();
            } else {
                cancelListenRestart();
            }
        }
        return handled;
    }

    public void unlockKeyguard(boolean respectSetting) {
        String unlockSetting = BackgroundService.settings.getSetting("UnLockSetting", true);
        if ((!respectSetting || unlockSetting == null || !unlockSetting.equals("Never")) && isKeyguardEnabled()) {
            if (BackgroundService.settings == null) {
                BackgroundService.settings = new SettingsStore(this);
            }
            String screenLockState = BackgroundService.settings.getSetting("ScreenLockState", true);
            if (keyguardTimer != null) {
                keyguardTimer.cancel();
            }
            if (setKeyguardEnabled(false) && (screenLockState == null || screenLockState.equals("On"))) {
                keyguardTimer = new Timer();
                try {
                    keyguardTimer.schedule(new KeyguardTimerTask(this), 60000L);
                } catch (Exception e) {
                    keyguardTimer = null;
                }
            }
        }
    }

    public boolean refreshUpdateReceiver() {
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver(this);
        } else {
            new Thread(new UpdateRefreshTask(this)).start();
        }
        return true;
    }

    public void wakeDevice(boolean allowPartial) {
        String wakeLockSetting = settings.getSetting("WakeLockSetting", true);
        if (allowPartial && wakeLockSetting != null && wakeLockSetting.equals("FrontOnly")) {
            acquireScreenWakeLock(false);
        } else {
            acquireWakeLock();
            scheduleWakeLockRelease();
        }
        unlockKeyguard();
    }

    public boolean scheduleLocationChecks() {
        boolean scheduled = false;
        if (new LocationAlertStore(this).getAlerts().size() == 0) {
            if (locationCheckIntent != null) {
                ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(locationCheckIntent);
                locationCheckIntent = null;
            }
        } else if (locationCheckIntent != null) {
            scheduled = true;
        } else {
            locationCheckIntent = PendingIntent.getBroadcast(this, 40021, new Intent(this, LocationCheckReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 30000L, 60000L,
                    locationCheckIntent);
            scheduled = true;
        }
        return scheduled;
    }

    public void updateMediaButtonReceiver() {
        String headphoneActivates = BackgroundService.settings.getSetting("HeadphoneActivates", true);
        if (headphoneActivates != null && headphoneActivates.equals("On")) {
            IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
            launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
            IntentFilter mediaButtonFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
            launcherFilter.setPriority(Integer.MAX_VALUE);
            mediaButtonFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(audioReceiver, launcherFilter);
            registerReceiver(audioReceiver, mediaButtonFilter);
            mediaButtonReceiver = new ComponentName(this, AudioBroadcastReceiver.class);
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        } else {
            unregisterMediaButtonReceiver();
        }
    }

    private void unregisterMediaButtonReceiver() {
        try {
            unregisterReceiver(audioReceiver);
        } catch (Exception e) {}
        if (mediaButtonReceiver != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
    }

    public void scheduleListenResume(boolean quick) {
        try {
            cancelListenResume();
            listenResumeTimer = new Timer();
            ListenResumeTimerTask task = new ListenResumeTimerTask(this);
            try {
                listenResumeTimer.schedule(task, quick ? 500 : 5000);
            } catch (Exception e) {
                listenResumeTimer = null;
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public void setWakeMode(boolean on) {
        if (!on) {
            cancelNotification();
            if (instance != null) {
                settings.setSetting("WakeUpMode", "Off");
                Message message = new Message();
                message.arg1 = 5;
                message.what = MSG_WAKE_STATE;
                handler.sendMessage(message);
                updateWakeListening(false);
            }
        } else if (!isInCall()) {
            settings.setSetting("WakeUpMode", "On");
            if (instance != null) {
                Message message = new Message();
                message.arg1 = 4;
                message.what = MSG_WAKE_STATE;
                handler.sendMessage(message);
                updateWakeListening(true);
            }
        }
    }

    public boolean postReset() {
        Message message = new Message();
        message.arg1 = 0;
        message.what = MSG_RESET;
        return handler.sendMessage(message);
    }

    public void acquireScreenWakeLock(boolean allowPartial) {
        acquireScreenWakeLock(allowPartial, false);
    }

    public boolean postSpeakingStarted() {
        Message message = new Message();
        message.what = MSG_SPEAKING_STARTED;
        return handler.sendMessage(message);
    }

    public boolean postRefresh() {
        Message message = new Message();
        message.what = MSG_REFRESH;
        return handler.sendMessage(message);
    }

    public boolean postRestart() {
        Message message = new Message();
        message.what = MSG_RESTART;
        boolean sent;
        if (handler == null) {
            Log.d("bullet", "MESSAGE HANDLER WAS NULL");
            sent = false;
        } else {
            sent = handler.sendMessage(message);
        }
        return sent;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (!ignoreFocusChange && focusChange < 0) {
            postMessage("LOST FOCUS:" + Integer.toString(focusChange) + " " + hasAudioFocus);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return IBackgroundService.class.getName().equals(intent.getAction()) ? binder : null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        instance = this;
        startForeground(R.string.service_started, new Notification(R.drawable.notification_icon, "EVA running", System.currentTimeMillis()));
        registerPowerReceiver();
        registerHeadsetReceiver();
        registerScreenReceiver();
        cancelNotification();
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        if (clipboard == null) {
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
        if (uiModeManager == null) {
            uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        }
        registerReceiver(bluetoothReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        try {
            new ServiceInitializer(this);
            if (BackgroundService.settings == null) {
                BackgroundService.settings = new SettingsStore(this);
            }
            String micSetting = BackgroundService.settings.getValue("BlueToothMic");
            useBluetoothMic = micSetting == null || micSetting.equals("On");
            String keepMicSetting = BackgroundService.settings.getValue("BlueToothMicKeepOn");
            keepBluetoothMicOn = keepMicSetting == null || keepMicSetting.equals("Yes");
            if (callMonitor == null) {
                callMonitor = new CallStateMonitor(this);
            } else {
                callMonitor.service = this;
            }
            callMonitor.setMonitorOption(BackgroundService.settings.getMonitorOption());
            callMonitor.setActive(true);
            callMonitor.setResponseOption(BackgroundService.settings.getResponseOption());
            if (deviceMonitor == null) {
                deviceMonitor = new DeviceEventMonitor(this);
            } else {
                deviceMonitor.service = this;
            }
            deviceMonitor.start(true);
        } catch (Exception e) {
            logException(e);
        }
        if (BackgroundService.settings != null) {
            recognitionLanguage = BackgroundService.settings.getValue("RecognitionLanguage");
            if (recognitionLanguage == null) {
                recognitionLanguage = "en-US";
            }
        }
        BackgroundService.commandProcessor = new CommandProcessor(this);
        if (companion == null) {
            companion = new ServiceCompanion(this);
        }
        if (subsystemMgr == null) {
            subsystemMgr = new AVXSubsystemMgr(instance);
        }
        new Thread(null, startupTask, "BackgroundService").start();
        if (isBluetoothA2dp() && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && isBluetoothAllowed()) {
            bluetoothConnected = true;
        }
        initRecognizer();
        applyScreenLockSetting();
        updateMediaButtonReceiver();
        smsReceiver = new SMSReceiver(this);
        eventObserver = new EventObserver(this);
        eventObserver.start();
    }

    @Override
    public void onDestroy() {
        notificationManager.cancel(R.string.service_started);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        setKeyguardEnabled(true);
        if (bluetoothReceiver != null) {
            try {
                unregisterReceiver(bluetoothReceiver);
            } catch (Exception e) {}
        }
        if (subsystemMgr != null && subsystemMgr.receiver != null) {
            try {
                unregisterReceiver(subsystemMgr.receiver);
            } catch (Exception e) {}
        }
        cancelNotification();
        unregisterPowerReceiver();
        unregisterHeadsetReceiver();
        unregisterScreenReceiver();
        unregisterMediaButtonReceiver();
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {}
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        recognizerIntent = null;
        callbacks.kill();
        callbacks = new RemoteCallbackList<>();
        Toast.makeText(this, R.string.service_stopped, Toast.LENGTH_SHORT).show();
        if (callMonitor != null) {
            callMonitor.stop();
        }
        if (deviceMonitor != null) {
            deviceMonitor.stop();
        }
        if (eventObserver != null) {
            eventObserver.stop();
        }
    }

    @Override
    public void onInit(int status) {
        try {
            if (tts == null) {
                initTts();
            } else {
                Locale locale = SpeechUtils.chooseLocale(tts, this);
                if (locale != null) {
                    tts.setLanguage(locale);
                }
                if (tts.addSpeech("double_beep", getPackageName(), R.raw.double_beep) == TextToSpeech.ERROR) {
                    postMessage("failed to add beep");
                    doubleBeepMissing = true;
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (settings == null) {
            settings = new SettingsStore(this);
        }
        if (callMonitor != null) {
            callMonitor.service = this;
        }
        if (deviceMonitor != null) {
            deviceMonitor.service = this;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getInt("WakeModeStateToggle") == 1
                && System.currentTimeMillis() - lastToggleTime > 2000L) {
            lastToggleTime = System.currentTimeMillis();
            new Thread(new WakeModeToggleTask(this)).start();
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (utteranceId == null) {
            scheduleListenResume();
        } else if (!utteranceId.equals("-100")) {
            if (pendingUtterances > 0) {
                pendingUtterances--;
            }
            if (utteranceQueue.size() > 0) {
                utteranceQueue.remove(0);
            }
            VoiceResultHandler completedHandler = (VoiceResultHandler) utteranceHandlers.remove(utteranceId);
            if (completedHandler != null) {
                if (!completedHandler.speechCompleted(
                        Integer.parseInt(utteranceId.substring(utteranceId.indexOf(":") + 1))) && pendingUtterances == 0) {
                    scheduleListenResume();
                }
            } else if (pendingUtterances == 0) {
                postListenState(0);
                scheduleListenResume();
            }
        }
    }

    public boolean requestRecognition() {
        recognitionStarted = false;
        Message message = new Message();
        message.what = MSG_START_RECOGNITION;
        return handler.sendMessage(message);
    }

    public boolean requestStopRecognition() {
        Message message = new Message();
        message.what = MSG_STOP_RECOGNITION;
        return handler.sendMessage(message);
    }

    public boolean requestRecognizerRelease() {
        Message message = new Message();
        message.what = MSG_RELEASE_RECOGNIZER;
        return handler.sendMessage(message);
    }

    public boolean applyScreenLockSetting() {
        boolean applied = true;
        if (settings == null) {
            settings = new SettingsStore(this);
        }
        String screenLockState = settings.getSetting("ScreenLockState", true);
        if (screenLockState != null && !screenLockState.equals("Ignore")) {
            setKeyguardEnabled(screenLockState.equals("On"));
        } else {
            applied = false;
        }
        return applied;
    }

    @Override
    public boolean speechCompleted(int requestCode) {
        boolean handled = true;
        if (requestCode == 1) {
            busy = false;
            startListening(instance);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void speechReady() {
        listeningForWake = true;
        String displayPhrase = settings.getSetting("DisplayWakePhrase", true);
        if (displayPhrase != null && !displayPhrase.equals("On")) {
            showStatus("I am listening");
        } else {
            showStatus("I am listening for '" + SpeechUtils.formatPhrase(wakePhrase, true) + "...'");
        }
    }

    public boolean isKeyguardEnabled() {
        return keyguardLock == null;
    }

    public void unlockKeyguard() {
        unlockKeyguard(true);
    }

    public void refreshKeyguard() {
        if (settings == null) {
            settings = new SettingsStore(instance);
        }
        String screenLockState = settings.getSetting("ScreenLockState", true);
        if (screenLockState != null && screenLockState.equals("Off")) {
            setKeyguardEnabled(true);
            setKeyguardEnabled(false);
        }
    }

    public boolean isMuted() {
        String muted = settings.getSetting("IamMuted", true);
        boolean result;
        if (muted != null && muted.equals("On")) {
            result = true;
        } else if (isInCall()) {
            result = true;
        } else {
            String silentSetting = settings.getSetting("IamSilent", true);
            String keyboardSetting = settings.getSetting("KeyboardMode", true);
            if (silentSetting == null) {
                silentSetting = "Off";
            }
            String keyboardMode = keyboardSetting == null ? "Off" : keyboardSetting;
            if (!silentSetting.equals("Bluetooth") && keyboardMode.equals("On")) {
                String audioWhenKeyboard = settings.getSetting("AudioWhenKeyboard", true);
                if (audioWhenKeyboard != null && audioWhenKeyboard.equals("Off")) {
                    return true;
                }
            }
            result = silentSetting.equals("On");
        }
        return result;
    }

    public boolean isBluetoothOnlyAudio() {
        String silentSetting = settings.getSetting("IamSilent", true);
        return silentSetting != null && silentSetting.equals("Bluetooth");
    }

    public void launchMainActivity() {
        launchMainActivity(null, false);
    }

    public void launchMainActivityForInput() {
        launchMainActivity(new ArrayList(), true);
    }
}
