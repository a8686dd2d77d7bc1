/*
 * Runs the assistant's screen: speech recognition, spoken and shown replies, and the queued
 * request jobs, all linked to the background service. Recognition starts from the mic button, a
 * second home-key press, a launch intent or the continuous-listening timer. Its results go to the
 * service's command processor, or back to the calling app when another app asked for speech.
 * REQUESTS works as a lock: recognition, speech and request handling claim it, and releasing it
 * lets AVXSubsystemMgr post the jobs that waited. Much of the state is static and shared with
 * tasks and the service, and view changes reach the main thread through refreshView and the
 * handler.
 */
package com.mellano.voicerec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The assistant's screen: the conversation, the microphone, the queued requests (e-mail, SMS,
 * messages) and the link to the background service.
 */
public class ActivityMain extends Activity implements VoiceResultHandler, ListenStateListener
{
	/**
	 * Also used as the tag of the screen wake lock in setActive.
	 */
	static final String keyguardTag = "VoiceAssistant";
	/**
	 * Only dialogs opened with this code act on a click in showOptions.
	 */
	static final int REQUEST_HOME_SCREEN = 7;
	/**
	 * Set when the screen was launched with ACTION_RECOGNIZE_SPEECH; results then go back to the
	 * caller through deliverResults instead of being run as commands.
	 */
	static final int REQUEST_SPEECH = 9997;
	/**
	 * Indexed by micState - 1, so mic states 1 to 8 select these images in this order.
	 */
	private static final int[] MIC_IMAGES = { R.drawable.mic_idle, R.drawable.mic_listening,
			R.drawable.mic_processing, R.drawable.mic_request, R.drawable.mic_requests,
			R.drawable.mic_level_high, R.drawable.mic_level_mid, R.drawable.mic_level_low };

	/**
	 * The live screen, read by AVXSubsystemMgr and the tasks; onDestroy clears it only while it
	 * still points at that screen.
	 */
	static ActivityMain instance;
	static ArrayAdapter listAdapter;
	static SpeechRecognizer speechRecognizer;
	static TextToSpeech tts;
	static Speaker speaker;
	static Session session;
	static String sessionToken;
	static boolean serviceBound, listening, readyToListen, stopRequested, suppressNext, switchPending;
	static boolean recognitionActive, hadResults, watchdogEnabled, watchdogPaused, watchdogStopped;
	static boolean startupCancelled, monitorCancelled, recognitionCancelled, monitoringSuspended;
	static boolean requestsAborted, returningHome, homeCheckPending, homeHandled, finishing;
	static boolean pendingRestart, fullMode, silentMode, skipRetry, volumeLocked, autoMode, debugMode;
	/**
	 * Fixed when the class loads: true only on platforms older than Jelly Bean.
	 */
	static boolean legacyMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
	static float maxRms, animationScale = 1.0f;
	static int micLevel;
	static long lastTimeCheck, recordingStartTime;

	protected boolean customVariant, liteVariant, demoVariant, brandedVariant;
	protected String assistantName, assistantNameUpper, assistantTitle, assistantNameLower;

	final UiMessenger serviceListener = new ServiceCallbackForwarder(this);
	final ArrayList homeLabels = new ArrayList();
	final ArrayList homePackages = new ArrayList();
	/**
	 * Lines added from any thread wait here until refreshView moves them into the adapter on the
	 * main thread; the list is its own lock.
	 */
	private final ArrayList newLines = new ArrayList();
	/**
	 * Jobs that loadRequests took from the queue; beginRequests handles them and then empties the
	 * list.
	 */
	private final ArrayList requests = new ArrayList();
	Handler handler;
	SettingsStore db, profileManager;
	ResponseStore modeStore;
	SpeechSettings speechSettings;
	AudioManager audioManager;
	IBackgroundService remoteService;
	ServiceConnection serviceConnection;
	BroadbandControl broadbandControl;
	RecognizerController recognizerControl;
	MonitorController monitorControl;
	SpeechController speechControl;
	ServiceController serviceController;
	ListenStateListener listenStateListener;
	ListView conversation;
	StatusView statusView;
	ImageButton micButton, homeButton;
	ProgressBar progressBar;
	TextView durationText, positionText;
	MediaPlayer promptPlayer, audioPlayer;
	Intent pendingData, pendingRecognition;
	Timer recognitionTimer, sleepTimer;
	PowerManager.WakeLock wakeLock;
	Session activeSession;
	AVXJob pendingRequest;
	String statusText = "";
	int requestCode, maxResults = 5, savedVolume, restartAttempts, pendingTasks, pendingCount;
	/**
	 * firstIndex -1 means no first line; micState 1 is the idle image.
	 */
	int firstIndex = -1, sentenceCount, micState = 1;
	long lastTapTime;
	boolean busy, speaking, restoring, keepAlive, isClosing, cancelRequested, awaitingRecognition;
	boolean readyForSpeech, recognitionDone, speechEnded, showingHome, suppressHome, dismissOnTap;
	boolean urgentSpeech, pendingFlag, mainVisible = true;

	private final SharedPreferences.OnSharedPreferenceChangeListener settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		// Every change to the default preferences, whatever its key, posts a ReloadSettingsTask to
		// the main handler.
		@Override
		public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key)
		{
			handler.post(new ReloadSettingsTask(ActivityMain.this));
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set first so that the service and the tasks started below can reach this screen.
		instance = this;
		startupCancelled = monitorCancelled = recognitionCancelled = false;
		setTitle(assistantTitle != null ? assistantTitle : getString(R.string.app_name));
		setContentView(R.layout.main);
		// Both names refer to one settings store.
		db = profileManager = new SettingsStore(this);
		listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, new ArrayList())
		{
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent)
			{
				final TextView line = (TextView) super.getView(position, convertView, parent);
				// Read again for each row drawn: a pixel size stored as an integer string, and a
				// missing value keeps the default size.
				final String size = db.getValue("TextSize");
				if (size != null)
					line.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(size));
				return line;
			}
		};
		conversation = (ListView) findViewById(R.id.conversation);
		conversation.setAdapter(listAdapter);
		statusView = (StatusView) findViewById(R.id.statusView);
		micButton = (ImageButton) findViewById(R.id.mic);
		homeButton = (ImageButton) findViewById(R.id.CommandMode_home_button);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		durationText = (TextView) findViewById(R.id.durationText);
		positionText = (TextView) findViewById(R.id.positionText);
		handler = new ScreenHandler(this);
		modeStore = new ResponseStore(this, "General");
		speechSettings = new SpeechSettings();
		speaker = new Speaker();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		listenStateListener = this;
		silentMode = "On".equals(db.getSetting("IamSilent"));
		debugMode = db.isLoggingEnabled();
		// Registered only after the handler exists, because the listener posts to it.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(settingsListener);
		// The service is started as well as bound, so it keeps running after this screen unbinds.
		startService(serviceIntent());
		connectService();
		broadbandControl = new BroadbandControl(this);
		recognizerControl = new RecognizerController(this);
		monitorControl = new MonitorController(this);
		speechControl = new SpeechController(this);
		serviceController = new ServiceController(this);
		recognizerControl.refresh();
		handler.post(new ApplyTextSizeTask(this));
		new Thread(new StartupMonitoringTask(this)).start();
		// A launch intent with no commands starts a startup recognition task instead.
		if (!takeIntent(getIntent()))
			new Thread(new StartupFinishRecognitionTask(this)).start();
		showPrompt();
	}

	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it from now on.
		setIntent(intent);
		// A home intent arrives when this screen is the home app; it goes to the home-key logic
		// and is not treated as a command.
		if (intent.hasCategory(Intent.CATEGORY_HOME))
		{
			handleHomeKey();
			return;
		}
		takeIntent(intent);
		new Thread(new NewIntentMonitoringTask(this)).start();
	}

	/**
	 * Keeps the launch intent; when it carries commands (or asks for speech) runs them once the
	 * REQUESTS subsystem is claimed. Returns whether it did.
	 */
	private boolean takeIntent(final Intent intent)
	{
		pendingData = intent;
		// 9997 for a speech request from another app, otherwise 0.
		requestCode = RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction()) ? REQUEST_SPEECH : 0;
		maxResults = intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		// Returns false without claiming REQUESTS when the intent neither asks for speech nor
		// carries an EXTRA_TEXT list.
		if (requestCode != REQUEST_SPEECH && intent.getStringArrayListExtra(Intent.EXTRA_TEXT) == null)
			return false;
		setSubsystemBusy("REQUESTS", true);
		handler.post(new IntentRequestTask(this));
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clears isClosing and restarts the continuous-listening timer if it is enabled.
		updateState(true);
		// a pause's posted SuspendOnPauseTask may run after this: the screen stays open
		handler.post(() -> updateState(true));
		if (returningHome)
		{
			returningHome = false;
			showPrompt();
		}
		handler.post(new ShowScreenTask(this));
		new Thread(new DelayedRefreshViewTask(this)).start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		handler.post(new SuspendOnPauseTask(this));
		// Relaunches the screen only when keepAlive is set, a chosen home screen is not being
		// opened, and the screen is not finishing.
		if (keepAlive && !suppressHome && !isFinishing())
			new Thread(new RelaunchScreenTask(this)).start();
		// A speech request from another app gets a timeout task while the screen is paused.
		if (requestCode == REQUEST_SPEECH)
			new Thread(new PausedSpeechRequestTimeoutTask(this)).start();
	}

	@Override
	protected void onDestroy()
	{
		isClosing = true;
		// These flags tell the startup threads to stop.
		startupCancelled = monitorCancelled = recognitionCancelled = true;
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(settingsListener);
		new Thread(new ServiceTeardownTask(this, false)).start();
		// A newer screen may already have replaced the static instance, so only its own reference
		// is cleared.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.menu_speech_settings:
			new Thread(new OpenSpeechSettingsTask(this)).start();
			return true;
		case R.id.menu_choose_home:
			handler.post(new ChooseHomeScreenTask(this));
			return true;
		case R.id.menu_shut_down:
			handler.post(new ShutDownTask(this));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(final int code, final int result, final Intent data)
	{
		super.onActivityResult(code, result, data);
		// Coming back from any started activity shows the conversation again.
		setMainVisible(true, true);
		// Other results are reported through NotifyModeReturnTask; after speech settings the
		// recognizer is refreshed only when REQUESTS can be claimed.
		if (code != SpeechController.REQUEST_SPEECH_SETTINGS)
			new Thread(new NotifyModeReturnTask(this, code)).start();
		else if (setSubsystemBusy("REQUESTS", true))
			handler.post(new RecognizerRefreshTask(this));
	}

	/**
	 * Click handler of the microphone (start, or stop and finish, listening) and of the status line
	 * (show the service link).
	 */
	public void onViewClick(final View view)
	{
		if (view == statusView)
			handler.post(new ShowLinkStateTask(this));
		else if (recognitionActive)
			new Thread(new StopRecognitionTask(this)).start();
		else
		{
			// Clearing the count gives the new recognition its one retry in retryRecognition.
			restartAttempts = 0;
			startRecognition();
		}
	}

	/**
	 * Home key: the first press chooses the home screen; later a single press opens it and a second
	 * press within 700 ms starts listening.
	 */
	private void handleHomeKey()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty value means no home screen has been chosen yet.
		final String homePackage = prefs.getString("homeKeyPackage", "");
		homeHandled = true;
		if (homePackage.equals(""))
		{
			// Marks the first press so the chooser's result is handled as a home-key setup.
			homeCheckPending = true;
			handler.post(new ChooseHomeScreenTask(this));
		}
		else if (System.currentTimeMillis() - lastTapTime < 700)
		{
			// Example: a press at 1000 ms opens home and a press at 1500 ms (500 < 700) starts
			// listening; zeroing the time makes a third press a single press again.
			lastTapTime = 0;
			startRecognition();
		}
		else
		{
			lastTapTime = System.currentTimeMillis();
			new Thread(new OpenHomeScreenTask(this, "Single Tap", homePackage, prefs)).start();
		}
	}

	void showOptions(final ArrayList options, final int code, final ResponseStore mode, final String key)
	{
		// The item index that comes back is used on homePackages, so the options must be listed in
		// the same order as homePackages.
		new AlertDialog.Builder(this).setItems((CharSequence[]) options.toArray(new CharSequence[0]),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						if (code != REQUEST_HOME_SCREEN)
							return;
						final String homePackage = (String) homePackages.get(which);
						// commit writes the choice synchronously before the home app is launched.
						PreferenceManager.getDefaultSharedPreferences(ActivityMain.this).edit()
								.putString("homeKeyPackage", homePackage).commit();
						// Speaks reply number 2 of the key under the current mode's name.
						applyResponse(mode.getResponse(mode.modeName + "/" + key, 2), 0);
						// suppressHome stops onPause from relaunching this screen while the chosen
						// home app opens.
						showingHome = suppressHome = true;
						startActivity(new Intent(Intent.ACTION_MAIN).setPackage(homePackage));
						new Thread(new HomeFlagsResetTask(ActivityMain.this)).start();
					}
				}).show();
	}

	void applyResponse(final String text, final int type)
	{
		applyResponseAt(text, type, 0);
	}

	/**
	 * Shows and speaks a response (index is its number among the key's responses); type 1 is
	 * urgent and interrupts current speech.
	 */
	void applyResponseAt(final String text, final int type, final int index)
	{
		// A null response is ignored: nothing is shown, spoken or traced.
		if (text == null)
			return;
		trace("response " + index + ": " + text);
		// Set before the speaking thread starts, so speak sees whether this reply interrupts.
		urgentSpeech = type == 1;
		final ArrayList sentences = new ArrayList();
		sentences.add(text);
		new Thread(new SpeakSentencesTask(this, sentences)).start();
	}

	// ---- the service link

	/**
	 * The background service's intent: its binder action, in this package (service intents must
	 * name a package).
	 */
	Intent serviceIntent()
	{
		return new Intent(IBackgroundService.class.getName()).setPackage(getPackageName());
	}

	void connectService()
	{
		serviceConnection = new BackgroundServiceConnection(this);
		// BIND_AUTO_CREATE creates the service if it is not running.
		bindService(serviceIntent(), serviceConnection, BIND_AUTO_CREATE);
	}

	void restartSession()
	{
		// Binds again with a new connection, then runs the profile commands and shows the link
		// state on their own threads.
		connectService();
		new Thread(new ProfileCommandsTask(this)).start();
		new Thread(new ShowLinkStateWhenReadyTask(this)).start();
	}

	void stopAll()
	{
		// Stops recognition, ending the session and the watchdog, clears both timers and releases
		// any playing audio file.
		skipRetry = true;
		stopRecognizer(true, false);
		resetTimers();
		setRunning(false);
	}

	void handleError(final Exception e)
	{
		log(e.toString());
		// The link state is shown on the main thread, because errors can arrive from worker
		// threads.
		handler.post(new ShowLinkStateOnErrorTask(this));
	}

	/**
	 * Tells the service whether the screen records (it stops wake listening meanwhile) and pauses
	 * or resumes the screen's speech.
	 */
	void setListening(final boolean recording)
	{
		// Takes the service's speech engine, so clearTts stops the same engine.
		tts = BackgroundService.tts;
		new Thread(new RecordingStateTask(this, recording)).start();
	}

	boolean setSubsystemBusy(final String subsystem, final boolean isBusy)
	{
		// the service may still be starting when the screen opens
		return BackgroundService.subsystemMgr == null
				|| BackgroundService.subsystemMgr.notifyEvent(subsystem, isBusy, false);
	}

	void reloadSettings()
	{
		silentMode = "On".equals(db.getSetting("IamSilent"));
		debugMode = db.isLoggingEnabled();
		final boolean continuous = "On".equals(db.getSetting("ContinuousListening"));
		// Only a change of ContinuousListening starts or stops continuous listening; otherwise the
		// recognizer is refreshed when idle and REQUESTS can be claimed.
		if (continuous && !watchdogEnabled)
			new Thread(new StartContinuousListeningTask(this)).start();
		else if (!continuous && watchdogEnabled)
			new Thread(new StopContinuousListeningTask(this)).start();
		else if (!recognitionActive && setSubsystemBusy("REQUESTS", true))
			handler.post(new RecognizerRefreshTask(this));
	}

	// ---- recognition

	/**
	 * Builds the recognizer intent: free-form language model, the recognition language setting and
	 * maxResults.
	 */
	void initRecognizer()
	{
		final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		final String language = db.getValue("RecognitionLanguage");
		// Falls back to en-US when no recognition language is stored.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language != null ? language : "en-US");
		// maxResults comes from the last launch intent, 5 by default.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
		// Kept and reused: startRecognition builds it only while it is null, so a changed language
		// applies only once this field is null again.
		pendingRecognition = intent;
	}

	void startRecognition()
	{
		// A call from another thread posts a RecognitionTimeout to the main handler and returns at
		// once.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			handler.post(new RecognitionTimeout(this, true));
			return;
		}
		// Only one recognition at a time, and none while the screen is closing.
		if (recognitionActive || isClosing)
			return;
		if (speechRecognizer == null)
		{
			// Created once and kept in a static field across recognitions.
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
			speechRecognizer.setRecognitionListener(new ScreenRecognitionListener(this));
		}
		if (pendingRecognition == null)
			initRecognizer();
		recognitionActive = true;
		awaitingRecognition = true;
		readyForSpeech = false;
		recognitionDone = false;
		cancelRequested = false;
		skipRetry = false;
		maxRms = 0;
		if (watchdogEnabled)
			watchdogPaused = true;
		setSubsystemBusy("REQUESTS", true);
		setListening(true);
		setActive(true);
		statusText = getString(R.string.status_listening);
		// Image 4 when listening for another app's speech request, 2 otherwise.
		setMicState(requestCode == REQUEST_SPEECH ? 4 : 2);
		// The beep is skipped in auto mode or when SpeakBeepSound is "Off"; a missing setting
		// still beeps.
		if (!autoMode && !"Off".equals(db.getValue("SpeakBeepSound")))
		{
			promptPlayer = MediaPlayer.create(this, R.raw.beep);
			// MediaPlayer.create returns null when the sound cannot be loaded, and then no beep
			// plays.
			if (promptPlayer != null)
			{
				promptPlayer.setOnCompletionListener(new PromptCompletionListener(this));
				promptPlayer.start();
			}
		}
		// Listening starts right after the beep starts, not after it completes.
		speechRecognizer.startListening(pendingRecognition);
	}

	void stopListening()
	{
		// recognizerControl is a Runnable and runs on the main thread.
		runOnUiThread(recognizerControl);
	}

	void cancelRecognition()
	{
		// Only sets the flag; nothing here stops recognition.
		cancelRequested = true;
	}

	/**
	 * Drops the recognizer; cancel also ends the conversation, keep leaves the watchdog running.
	 */
	void stopRecognizer(final boolean cancel, final boolean keep)
	{
		recognitionActive = false;
		if (cancel)
			closeSession();
		if (!keep)
			stopWatchdog();
		// The recognizer is discarded on the main thread, whatever thread called.
		runOnUiThread(new DiscardRecognizerTask(this));
	}

	void clearRecognition()
	{
		// Keeps the conversation and continuous listening running.
		stopRecognizer(false, true);
	}

	void resetRecognition()
	{
		finishRecognition();
	}

	void restoreVolume()
	{
		new Thread(new RestoreVolumeTask(this)).start();
	}

	void handleResults(final int code, final ArrayList matches)
	{
		recognitionActive = false;
		resetTimer();
		// A speech request returns its results and finishes the screen, so REQUESTS is not
		// released here.
		if (requestCode == REQUEST_SPEECH)
		{
			deliverResults(code, matches);
			return;
		}
		if (code == RESULT_OK)
		{
			// A successful result resets the retry and resume counts.
			restartAttempts = 0;
			processCommand(matches, 1, null, null, 0, "");
		}
		else
		{
			closeSession();
			// Shows NotHeard reply 0 as a type 2 line and ends the conversation.
			showMessage(modeStore.getResponse(modeStore.modeName + "/NotHeard", 0), 2);
			resetUi();
		}
		handler.post(new FinishRecognitionTask(this));
	}

	void deliverResults(final int code, final ArrayList matches)
	{
		final Intent data = new Intent();
		// Without matches the caller gets no EXTRA_RESULTS, only the result code.
		if (matches != null)
			data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches);
		setResult(code, data);
		finish();
	}

	/**
	 * Ends a recognition: frees the microphone, the service and the REQUESTS subsystem (which starts
	 * the requests that waited meanwhile).
	 */
	void finishRecognition()
	{
		recognitionActive = false;
		awaitingRecognition = false;
		resetTimer();
		setProcessing(false);
		setListening(false);
		// Releasing REQUESTS lets AVXSubsystemMgr post the jobs that waited during recognition.
		setSubsystemBusy("REQUESTS", false);
		// DeactivateScreenTask runs 10 seconds later.
		handler.postDelayed(new DeactivateScreenTask(this), 10000);
	}

	boolean retryRecognition()
	{
		// Allows one retry: from 0 the test 0 > 0 fails and recognition restarts with the count at
		// 1; the next call sees 1 > 0 and returns false.
		if (restartAttempts++ > 0)
			return false;
		startRecognition();
		return true;
	}

	void resumeListening()
	{
		// From 0 the test passes twice (0 < 2, then 1 < 2), each listening again after 1 s; the
		// third call ends the conversation.
		if (restartAttempts++ < 2)
			handler.postDelayed(new RecognitionTimeout(this, true), 1000);
		else
			closeSession();
	}

	boolean canResume()
	{
		// Listening resumes after speech only in an open conversation, with no announced request
		// waiting and the screen not closing.
		return isActiveSession() && !pendingFlag && !isClosing;
	}

	boolean isIdle()
	{
		// Idle means not busy, not speaking, not recognizing and not handling a request job.
		return !busy && !speaking && !recognitionActive && pendingRequest == null;
	}

	void startWatchdog()
	{
		// The first automatic recognition comes one second after continuous listening starts.
		scheduleWatchdog(1000);
	}

	void stopWatchdog()
	{
		resetTimers();
		// Remembers whether continuous listening was enabled at the moment it stopped.
		watchdogStopped = watchdogEnabled;
	}

	/**
	 * Continuous listening: starts a recognition after ms unless the service starts speaking first.
	 */
	void scheduleWatchdog(final long ms)
	{
		if (sleepTimer != null)
			sleepTimer.cancel();
		watchdogStopped = false;
		sleepTimer = new Timer();
		sleepTimer.schedule(new RecognitionTimeout(this, true), ms);
	}

	void resetTimer()
	{
		if (recognitionTimer != null)
			recognitionTimer.cancel();
		recognitionTimer = null;
	}

	void resetTimers()
	{
		resetTimer();
		if (sleepTimer != null)
			sleepTimer.cancel();
		sleepTimer = null;
	}

	boolean isMonitoring()
	{
		return watchdogEnabled;
	}

	/**
	 * Continuous listening runs while monitoring is on and the setting "ContinuousListening" is
	 * "On".
	 */
	void setMonitoring(final boolean on)
	{
		// Example: on is true but ContinuousListening is "Off", so listening stays disabled and
		// the timers are cleared.
		watchdogEnabled = on && "On".equals(db.getSetting("ContinuousListening"));
		if (watchdogEnabled)
			startWatchdog();
		else
			stopWatchdog();
	}

	void resumeMonitoring(final boolean resume)
	{
		// Recorded even when continuous listening is disabled.
		monitoringSuspended = !resume;
		if (!watchdogEnabled)
			return;
		if (resume)
			startWatchdog();
		else
			stopWatchdog();
	}

	void shutdownRecognizer()
	{
		setMonitoring(false);
		stopRecognizer(true, false);
		setMainVisible(true, true);
	}

	void setStartupMode(final boolean on)
	{
		autoMode = on;
	}

	void updateState(final boolean inFront)
	{
		// Out of the foreground the screen counts as closing, and the continuous-listening timer
		// is stopped.
		isClosing = !inFront;
		resumeMonitoring(inFront);
	}

	// ---- VoiceResultHandler, ListenStateListener

	@Override
	public boolean handleVoiceResults(final ArrayList list)
	{
		processCommand(list, 1, null, null, 0, "");
		return true;
	}

	@Override
	public boolean speechCompleted(final int code)
	{
		pendingCount = 0;
		// Decided before onUtteranceCompleted clears pendingRestart, so the result shows the state
		// when the speech ended.
		final boolean listen = pendingRestart || canResume();
		onUtteranceCompleted(Integer.toString(code));
		return listen;
	}

	@Override
	public void speechReady()
	{
		setMicState(2);
	}

	@Override
	public void onListenStateChanged()
	{
		statusText = getString(listening ? R.string.status_wake_on : R.string.status_wake_off);
		refreshView();
	}

	@Override
	public void onStopStateChanged()
	{
		// Adds the wake-listening state to the conversation as a type 2 line.
		sendCommand(getString(listening ? R.string.status_wake_on : R.string.status_wake_off), 2);
	}

	// ---- conversation and speech

	/**
	 * Appends a line to the conversation and returns its index; type 0 (the service's log) only
	 * goes to the log.
	 */
	int sendCommand(final String text, final int type)
	{
		// Type 0 goes to logcat only and returns -1, since no line is added.
		if (type == 0)
		{
			log(text);
			return -1;
		}
		final int index;
		synchronized (newLines)
		{
			newLines.add(text);
			// The index counts the lines already in the adapter plus those still queued: with 3
			// shown and this as the second queued, 3 + 2 - 1 = 4; it is computed under the lock
			// that refreshView holds while moving lines.
			index = listAdapter.getCount() + newLines.size() - 1;
		}
		mainVisible = true;
		refreshView();
		return index;
	}

	void showMessage(final String text, final int type)
	{
		sendCommand(text, type);
	}

	void showAlert(final String text, final int type)
	{
		sendCommand(text, type);
		// The alert text is also added to the conversation.
		new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Type 1 is the user's words: the first is shown and all run as commands, with a reply when no
	 * mode takes them. Other types show the text; a mode's reply arms the mode's password button.
	 */
	void processCommand(final ArrayList matches, final int type, final CommandMode mode, final String listType,
			final int index, final String extra)
	{
		// Null or empty matches are ignored.
		if (matches == null || matches.isEmpty())
			return;
		if (type != 1)
		{
			for (final Object line : matches)
				sendCommand((String) line, type);
			if (mode != null)
				homeButton.setOnClickListener(new PasswordButtonListener(this, mode));
			return;
		}
		// Only the best match is shown; the whole list goes to the command processor.
		sendCommand((String) matches.get(0), 1);
		if (activeSession == null || activeSession.closed)
			session = activeSession = new Session();
		handler.post(new SessionUpdateTask(this));
		// When the processor takes none of the matches, NotUnderstood reply 0 is spoken.
		if (!BackgroundService.commandProcessor.process(matches))
			applyResponse(modeStore.getResponse(modeStore.modeName + "/NotUnderstood", 0), 0);
	}

	void processRequest(final Intent data, final int code)
	{
		if (code == REQUEST_SPEECH)
		{
			// A speech request starts listening at once and starts a thread that watches its
			// timeout.
			startRecognition();
			new Thread(new SpeechRequestTimeoutTask(this)).start();
			return;
		}
		final ArrayList matches = data.getStringArrayListExtra(Intent.EXTRA_TEXT);
		// An empty text list means listen for the command; otherwise the texts run as the user's
		// words.
		if (matches.isEmpty())
			startRecognition();
		else
			processCommand(matches, 1, null, null, 0, "");
	}

	/**
	 * Speaks the sentences through the service (which reports completion to speechCompleted);
	 * urgent speech first stops what is being said.
	 */
	void speak(final int code, final ArrayList sentences, final boolean urgent)
	{
		if (urgent || speechSettings.urgent)
			BackgroundService.instance.stopSpeaking();
		speaker.sentences = sentences;
		// The service names utterances by request code alone, so the sentences go as one utterance
		// whose completion ends the speech.
		pendingCount = 1;
		// The whole list is spoken as one utterance, joined with single spaces; passing this
		// screen routes its completion to speechCompleted.
		BackgroundService.instance.speak(TextUtils.join(" ", sentences), code, this, 0, "");
	}

	void startSpeaking()
	{
		tts = BackgroundService.tts;
		// Marks speech as running until onUtteranceCompleted clears it.
		speaking = true;
		statusText = getString(R.string.status_speaking);
		refreshView();
	}

	void clearTts()
	{
		if (tts != null)
			tts.stop();
	}

	void onUtteranceCompleted(final String utteranceId)
	{
		trace("utterance completed " + utteranceId);
		speaking = false;
		if (pendingRestart)
		{
			// A restart request is used once: it is cleared before listening starts.
			pendingRestart = false;
			startRecognition();
		}
		else if (canResume())
			resumeListening();
		else if (!recognitionActive)
			setSubsystemBusy("REQUESTS", false);
	}

	void beginListening()
	{
		setMicState(1);
		handler.post(new ResetSpeechTask(this));
	}

	void finishCycle()
	{
		// -1 and 0 mean no sentence of a new cycle has been shown yet.
		firstIndex = -1;
		sentenceCount = 0;
		setProcessing(false);
		showPrompt();
	}

	boolean isActiveSession()
	{
		return activeSession != null && !activeSession.closed;
	}

	private void closeSession()
	{
		// The session is closed before the reference is dropped, so the shared static session also
		// reads as closed.
		if (activeSession != null)
			activeSession.close();
		activeSession = null;
	}

	void saveState()
	{
		db.setSetting("SessionToken", sessionToken);
	}

	String getPassword()
	{
		return db.getSetting("Password");
	}

	CommandMode findMode(final int id)
	{
		// Returns the first mode with the id, or null when no mode has it.
		for (final Object mode : BackgroundService.commandProcessor.modes)
			if (((RecognitionMode) mode).modeIdentifier == id)
				return (CommandMode) mode;
		return null;
	}

	// ---- requests

	void postCommand(final String subsystem, final boolean abort)
	{
		// The abort flag is set even when the claim fails; beginRequests checks it before each
		// job.
		requestsAborted = abort;
		// Requests start only when REQUESTS is claimed; otherwise the jobs wait for its release.
		if (setSubsystemBusy(subsystem, true))
			new Thread(new StartRequestsTask(this)).start();
	}

	void enqueueJob(final String queue, final String jobName, final String type, final Bundle bundle)
	{
		// Needs the service's subsystem manager to exist.
		BackgroundService.subsystemMgr.addJob(queue, jobName, type, bundle);
	}

	void setRequestsEnabled(final boolean enabled)
	{
		requestsAborted = !enabled;
	}

	void showRequests()
	{
		statusText = getString(R.string.status_requests);
		setMainVisible(true, true);
	}

	/**
	 * Takes the pending jobs in order; jobs of a held queue stay queued.
	 */
	void loadRequests()
	{
		// Drains every job outside a held subqueue; takeNextJob returns null once only held jobs
		// remain.
		for (AVXJob job; (job = BackgroundService.jobQueueMgr.takeNextJob()) != null;)
			requests.add(job);
	}

	/**
	 * Handles the loaded jobs in order: announces e-mail and SMS (playing an attached audio file),
	 * runs AUTOREQUEST matches as the user's words, shows or speaks MESSAGES; then frees REQUESTS.
	 */
	void beginRequests()
	{
		// The batch's sentences are spoken by one thread, so they come in queue order
		final ArrayList spoken = new ArrayList();
		// The abort flag is checked before each job, and jobs left after an abort are dropped when
		// the list is cleared below.
		for (int i = 0; i < requests.size() && !requestsAborted; i++)
		{
			final AVXJob job = (AVXJob) requests.get(i);
			final Bundle b = job.bundle;
			// While a job is handled, isIdle reports false.
			pendingRequest = job;
			if (job.type.equals("AUTOREQUEST"))
				processCommand(b.getStringArrayList("matches"), 1, null, null, 0, "");
			else if (job.type.equals("MESSAGES"))
			{
				final ArrayList text = b.getStringArrayList("textItems");
				final ArrayList types = b.getStringArrayList("textType");
				// textItems and textType are parallel lists: "SENDMSG" items are spoken, the
				// others are shown as type 2 lines.
				for (int k = 0; k < text.size(); k++)
					if ("SENDMSG".equals(types.get(k)))
						spoken.add(text.get(k));
					else
						sendCommand((String) text.get(k), 2);
			}
			else
				announce(job, spoken);
		}
		// All sentences of the batch go to one thread, so they are spoken in queue order.
		if (!spoken.isEmpty())
			new Thread(new SpeakSentencesTask(this, spoken)).start();
		requests.clear();
		pendingRequest = null;
		// Clears the flag that announce set, so listening can resume after speech again.
		pendingFlag = false;
		setMicState(1);
		// Releasing REQUESTS posts a new batch at once if more unheld jobs arrived meanwhile.
		setSubsystemBusy("REQUESTS", false);
	}

	private void announce(final AVXJob job, final ArrayList sentences)
	{
		final Bundle b = job.bundle;
		final String[] from = b.getStringArray("fromAddress");
		String name = b.getString("ContactName");
		// The speaker's name is ContactName, else the first sender address, else the job's name.
		if (name == null)
			name = from != null ? from[0] : job.jobName;
		if (job.type.equals("SMS"))
			sentences.add("New text message from " + name + ": " + b.getString("message"));
		else
			sentences.add("New e-mail from " + name + ": " + b.getString("subject") + ". " + b.getString("message"));
		// Set for every e-mail and SMS, so canResume stays false until the batch ends.
		pendingFlag = true;
		final String audio = b.getString("AUDIOFILE");
		// A missing AUDIOFILE or one that starts with "IMG:" plays nothing.
		if (audio == null || audio.startsWith("IMG:"))
			return;
		try
		{
			audioPlayer = new MediaPlayer();
			audioPlayer.setDataSource(audio);
			audioPlayer.prepare();
			audioPlayer.start();
			// Progress display and the volume lock start only after playback has begun.
			setRunning(true);
		}
		catch (final Exception e)
		{
			// A failing file is logged and the link state shown; the announcement is still spoken.
			handleError(e);
		}
	}

	/**
	 * While an audio file plays its progress is shown and the music volume is left alone; stopping
	 * releases the player.
	 */
	void setRunning(final boolean running)
	{
		// Holds the volume flag for as long as a file plays.
		volumeLocked = running;
		if (running)
			handler.post(new PlaybackProgressTask(this));
		else if (audioPlayer != null)
		{
			// Stopping releases the player and drops it, so a later announcement creates a new
			// one.
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	// ---- view state

	/**
	 * Applies the screen state (new lines, list visibility, mic image, status) on the main thread.
	 */
	void refreshView()
	{
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			handler.post(new RefreshViewTask(this));
			return;
		}
		// Same lock as sendCommand, so no line is lost while the queue is moved into the adapter.
		synchronized (newLines)
		{
			for (final Object line : newLines)
				listAdapter.add(line);
			newLines.clear();
		}
		conversation.setVisibility(mainVisible ? View.VISIBLE : View.GONE);
		// micState must stay between 1 and 8 for this lookup.
		micButton.setImageResource(MIC_IMAGES[micState - 1]);
		statusView.setText(statusText);
		statusView.refresh();
	}

	void showPrompt()
	{
		// Uses the assistant's name, or the app name when none is set.
		statusText = getString(R.string.prompt, assistantName != null ? assistantName : getString(R.string.app_name));
		refreshView();
	}

	void resetUi()
	{
		setProcessing(false);
		showPrompt();
	}

	/**
	 * Mic images: 1 idle, 2 listening, 3 processing, 4 listening for another app, 5 requests, 6-8
	 * speech level high to low.
	 */
	void setMicState(final int state)
	{
		micState = state;
		refreshView();
	}

	void setPhase(final int phase)
	{
		setMicState(phase);
	}

	void setOverlay(final boolean shown)
	{
		// Shown uses the listening image (2); hidden uses idle (1).
		setMicState(shown ? 2 : 1);
	}

	void setProcessing(final boolean processing)
	{
		// Processing uses image 3; otherwise the idle image (1).
		setMicState(processing ? 3 : 1);
	}

	void setMicActive(final boolean active)
	{
		micButton.setSelected(active);
	}

	void setAnimationScale(final float scale)
	{
		micButton.setScaleX(scale);
		micButton.setScaleY(scale);
	}

	void setMainVisible(final boolean visible, final boolean refresh)
	{
		mainVisible = visible;
		// Home button visibility changes are posted to the main thread.
		handler.post(new HomeButtonVisibilityTask(this, visible));
		if (refresh)
			refreshView();
	}

	void setLevel(final int level)
	{
		updateProgress(level);
	}

	void updateProgress(final int percent)
	{
		progressBar.setProgress(percent);
	}

	void setBusy(final boolean isBusy)
	{
		busy = isBusy;
	}

	void setWakeEnabled(final boolean on)
	{
		listening = on;
		// Informs the listener, this screen by default, which updates the status line.
		listenStateListener.onListenStateChanged();
	}

	void setAltMode(final boolean carMode)
	{
		fullMode = carMode;
	}

	/**
	 * Keeps the screen on while listening; releasing is posted.
	 */
	void setActive(final boolean active)
	{
		if (!active)
		{
			// The release is posted to the main thread; when no lock exists nothing happens.
			if (wakeLock != null)
				handler.post(new ReleaseWakeLockTask(this));
			return;
		}
		// Acquired once; later calls do nothing while the lock exists.
		if (wakeLock == null)
		{
			// A bright-screen lock keeps the display on while held, and ON_AFTER_RELEASE keeps it
			// on briefly after release.
			wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, keyguardTag);
			wakeLock.acquire();
		}
	}

	void log(final String text)
	{
		Log.d("ActivityMain", text);
	}

	void trace(final String text)
	{
		// Verbose lines are logged only while logging is enabled in the settings.
		if (debugMode)
			Log.v("ActivityMain", text);
	}
}
