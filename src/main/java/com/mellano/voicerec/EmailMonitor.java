/*
 * Watches the configured POP3, IMAP and Exchange accounts and turns new unread messages into jobs
 * for the background service. The constructor starts AccountMonitorTask and registers a
 * connectivity receiver. Accounts are then polled by AlarmManager timers, which runCheckForTimer
 * matches back by timerIndex, or for IMAP are watched by ImapIdleThread listeners. processMessages
 * filters fetched messages by seen flag, age, last checked number, silent mode and contact
 * routing, and adds one Bundle per message to the static pendingDeliveries queue. deliverQueued
 * then hands each bundle to the subsystem manager, while appendLog keeps per-account status lines
 * in logs and mirrors them into settings.
 */
package com.mellano.voicerec;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.FlagTerm;

public class EmailMonitor {

	BackgroundService service;

	/**
	 * All active AccountTimer objects, both repeating and one-shot. scheduleMonitor and
	 * scheduleRetry remove an existing timer for the same account id before adding a new one.
	 */
	ArrayList timers = new ArrayList();
	/**
	 * The one-shot subset of timers. runCheckForTimer, runAllChecks and TimerCancelTask drop these
	 * from timers once they have run.
	 */
	ArrayList retryTimers = new ArrayList();
	/**
	 * One ImapIdleThread per idled IMAP account. isAccountIdle checks this list so that an account
	 * never gets a second listener.
	 */
	ArrayList idleThreads = new ArrayList();
	/**
	 * Account ids whose IMAP inbox is fetched and searched instead of idled on. resetAccounts
	 * clears it.
	 */
	ArrayList pendingAccountIds = new ArrayList();
	/**
	 * Ids already reported as connected, so markConnected logs each account only once.
	 * AccountMonitorTask recreates the list.
	 */
	ArrayList connectedAccountIds;
	/**
	 * Maps each account id to its last ten timestamped status lines, maintained by appendLog.
	 */
	Hashtable logs = new Hashtable();
	/**
	 * Reloaded from the emailSeqNum setting before each use, so the stored setting, not this
	 * field, carries the count across runs.
	 */
	public static int seqNum=1;
	GroupStore groups;
	ContactDirectory contacts;
	SettingsStore settings;
	/**
	 * Account rows whose column 17 is "On". exchangeCheckers holds one entry per row at the same
	 * index.
	 */
	ArrayList enabledAccounts;
	ArrayList exchangeCheckers;
	AccountStore accounts;
	String defaultGroupId;
	EmailMonitor self;
	boolean stopped;
	/**
	 * Number for the next scheduled alarm. It is incremented per alarm so that each alarm gets its
	 * own request code and runCheckForTimer can find it.
	 */
	private int timerIndex;

	ArrayList checkQueue = new ArrayList();
	/**
	 * Static and shared by all instances: bundles built by processMessages that are waiting for
	 * deliverQueued.
	 */
	static Vector pendingDeliveries = new Vector();
	/**
	 * Set by startChecking before it starts a CheckQueueTask and cleared by that task, so a call
	 * made while a drain is running starts none.
	 */
	boolean checkingQueue;
	boolean delivering;
	static int sequenceBase = 1;
	/**
	 * Set by getPartText to whether the last text part it read was HTML.
	 */
	private boolean htmlBody = false;

	/**
	 * Monitoring starts on its own thread before the receiver is registered, so construction
	 * returns without waiting for any account to connect.
	 */
	public EmailMonitor(BackgroundService service) {
		this.service = service;
		self = this;
		stopped = false;
		Log.d("voicerec", "new emailReceiver");
		startMonitoring();
		Log.d("voicerec", "new emailReceiver 1");
		registerReceiver();
		Log.d("voicerec", "new emailReceiver done");

	}

	/**
	 * Returns the text of the first body part from which getPartText extracts text, or the
	 * content's string form for a single-part message, with quoted reply text removed by
	 * stripQuotedReply. Any exception yields a fixed apology sentence instead.
	 */
	private String getMessageText(Message msg) {
		StringBuffer contents = new StringBuffer();
		try {
			Object messageObj = msg.getContent();
			if (messageObj instanceof Multipart) {
				Multipart mp = (Multipart) messageObj;
				for (int j = 0; j < mp.getCount(); j++) {
					BodyPart bp = mp.getBodyPart(j);
					String content;
					if ((content = getPartText(bp)) != null) {
						contents.append(stripQuotedReply(content));
						// Only the first part that yields text is used; the remaining parts are
						// not read here.
						break;
					}
				}
			} else {
				contents.append(stripQuotedReply(messageObj.toString()));
			}
		} catch (Exception e) {
			contents
					.append("I encountered a problem accessing the text of the message");
		}
		return (contents.toString());
	}

	/**
	 * Recursively finds readable text in a MIME part. Plain text is returned as is and HTML is
	 * converted to plain text. For multipart/alternative an HTML child wins over plain text, and
	 * other multiparts return the first child that yields text. Non-text parts give null.
	 */
	private String getPartText(Part p) throws IOException, MessagingException {
		String s = null;
		if (p.isMimeType("text/*")) {
			s = (String) p.getContent();
			if (s == null) {
				s = "";
			}
			this.htmlBody = p.isMimeType("text/html");
			if (this.htmlBody) {
				// Line breaks are swapped for placeholders before Html.fromHtml and restored
				// afterwards, because HTML rendering collapses whitespace. Example: "a\nb" becomes
				// "a{N}b" and comes back as "a\nb".
				s = Html.fromHtml(s.replace("\r", "{R}").replace("\n", "{N}"))
						.toString().replace("{R}", "\r").replace("{N}", "\n");
			}
		} else if (p.isMimeType("multipart/alternative")) {
			Multipart mp = (Multipart) p.getContent();
			String text = null;
			for (int i = 0; i < mp.getCount(); i++) {
				Part bp = mp.getBodyPart(i);
				if (bp.isMimeType("text/plain")) {
					if (text == null) {
						text = getPartText(bp);
					}
				} else if (bp.isMimeType("text/html")) {
					String s2 = getPartText(bp);
					if (s2 != null) {
						return s2;
					}
				} else {
					// A child that is neither plain text nor HTML ends the search with its own
					// result, which may be null.
					return getPartText(bp);
				}
			}
			return text;
		} else if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				String text = getPartText(mp.getBodyPart(i));
				if (text != null) {
					return text;
				}
			}
		}
		return s;
	}

	private void reportToService(String message, int level) {
		BackgroundService.instance.postMessage(message, level);
	}

	/**
	 * Saves the first audio part (or a part named *.3ga) or image part with DeviceUtils.saveFile,
	 * and records its content type and saved path in the bundle under AUDIOTYPE and AUDIOFILE.
	 * Only one attachment is saved because the loop breaks after the first match, and any
	 * exception is swallowed.
	 */
	private void attachAudio(Message message, Bundle bundle) {

		try {
			Object o = message.getContent();
			if (o instanceof Multipart) {
				Multipart mp = (Multipart) o;
				for (int j = 0; j < mp.getCount(); j++) {
					BodyPart bp = mp.getBodyPart(j);
					String fileName = bp.getFileName();
					// A part with no file name is saved under the message number.
					if (fileName == null) {
						fileName = Integer.toString(message.getMessageNumber());
					}
					if (bp.isMimeType("AUDIO/*") || fileName.endsWith(".3ga")) {
						InputStream is = bp.getInputStream();
						ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
						byte[] bytesFile = new byte[16384];
						while (true) {
							int bytesRead = is.read(bytesFile, 0,
									bytesFile.length);
							if (bytesRead == -1) {
								break;
							}
							bytesOut.write(bytesFile, 0, bytesRead);
						}
						bytesOut.flush();
						byte[] byteArray = bytesOut.toByteArray();
						// Example: "memo.amr" in message 7 is saved as "7.amr" with ext ".amr". A
						// name with no dot after its first character keeps ext ".3ga" and is saved
						// unchanged.
						int lastIndexOf = fileName.lastIndexOf(".");
						String ext = ".3ga";
						if (lastIndexOf > 0) {
							ext = fileName.substring(lastIndexOf);
							fileName = Integer.toString(message
									.getMessageNumber())
									+ fileName.substring(lastIndexOf);
						}
						String fn = DeviceUtils.saveFile(fileName, byteArray);
						bundle.putString("AUDIOTYPE", bp.getContentType());
						bundle.putString("AUDIOFILE", fn);
						if (ext.contains(".")) {
							File root = Environment
									.getExternalStorageDirectory();
							String dirPath = root.getAbsolutePath()
									+ "/EVA/temp/";
							// remove saved files of this type older than a week
							DeviceUtils.deleteFilesOlderThan(dirPath, ext, System
									.currentTimeMillis()
									- DateUtils.WEEK_IN_MILLIS);
						}
						break;
					} else if (bp.isMimeType("IMAGE/*")) {
						InputStream is = bp.getInputStream();
						ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
						byte[] bytesFile = new byte[16384];
						while (true) {
							int bytesRead = is.read(bytesFile, 0,
									bytesFile.length);
							if (bytesRead == -1) {
								break;
							}
							bytesOut.write(bytesFile, 0, bytesRead);
						}
						bytesOut.flush();
						byte[] byteArray = bytesOut.toByteArray();
						int lastIndexOf = fileName.lastIndexOf(".");
						String ext = ".3ga";
						if (lastIndexOf > 0) {
							ext = fileName.substring(lastIndexOf);
							fileName = Integer.toString(message
									.getMessageNumber())
									+ fileName.substring(lastIndexOf);
						}
						String fn = DeviceUtils.saveFile(fileName, byteArray);
						bundle.putString("AUDIOTYPE", bp.getContentType());
						// The IMG: prefix tells image files apart from audio under the same
						// AUDIOFILE key.
						bundle.putString("AUDIOFILE", "IMG:" + fn);
						if (ext.contains(".")) {
							File root = Environment
									.getExternalStorageDirectory();
							String dirPath = root.getAbsolutePath()
									+ "/EVA/temp/";
							DeviceUtils.deleteFilesOlderThan(dirPath, ext, System
									.currentTimeMillis()
									- DateUtils.WEEK_IN_MILLIS);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles each unseen message for one account, then closes the inbox and the store.
	 * lastCheckedMessageNumber is keyed by the account id in accountRow[0].
	 */
	final void processMessages(String[] accountRow, Message[] msgs,
			Store store, Folder inbox) {

		for (Message msg : msgs) {
			try {
				if (!msg.isSet(Flags.Flag.SEEN)) {

					Bundle bundle = new Bundle();
					// Non-IMAP messages numbered at or below this value are treated as already
					// handled.
					int lastCheckedNumber = settings
							.getInt("lastCheckedMessageNumber:" + accountRow[0]);
					String handleMode = accountRow[13];
					boolean skip = false;
					String reply = settings.getSetting("SendEmailAutoReply", true);

					String sendReply = null;
					// Ignore mode records the message number at once. The message goes on only
					// when the auto-reply setting covers ignored messages or Always, and then skip
					// keeps it out of the queue while a reply may still be sent.
					if (handleMode.equals("Ignore")) {
						settings.putInt("lastCheckedMessageNumber:" + accountRow[0],
								msg.getMessageNumber());

						if ((reply != null)
								&& (reply.contains("Ignored")
										|| reply.contains("Always"))) {
							sendReply = "true";
							skip = true;
						} else {
							// With "Ignore" and no matching auto-reply setting, the message is
							// passed over and the next one is handled.
							continue;
						}

					}
					if ((reply != null) && (reply.contains("Always"))) {
						sendReply = "true";
					}
					// Silent-mode handling applies only to non-IMAP accounts. When the ringer is
					// not normal and the setting is Ignore or On, the message is not queued, and a
					// reply is still flagged if auto-reply covers ignored messages.
					if (!accountRow[4].equals("IMAP")) {
						String observeSilenceMode = settings.getSetting(
								"ObserveSilentModeEmail", true);

						if ((observeSilenceMode != null)
								&& (observeSilenceMode.equals("Ignore") || observeSilenceMode
										.equals("On"))
								&& (((AudioManager) service
										.getSystemService(BackgroundService.AUDIO_SERVICE))
										.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)) {
							skip = true;
							if ((reply != null)
									&& reply.contains("Ignored")) {
								skip = true;
								sendReply = "true";
							}
						}
					}
					Date receivedDate = msg.getReceivedDate();

					if (receivedDate == null) {
						receivedDate = msg.getSentDate();
					}
					// Messages more than a week old are still recorded and routed, but they are
					// not queued.
					if ((receivedDate != null)
							&& ((System.currentTimeMillis() - receivedDate
									.getTime()) > DateUtils.WEEK_IN_MILLIS)) {
						skip = true;
						appendLog(accountRow[0],
								"skip because old msgnum:"
										+ msg.getMessageNumber());
					}

					// IMAP messages skip the number check. For other types, with a last checked
					// number of 40, message 41 is handled and message 40 is not.
					if (accountRow[4].equals("IMAP")
							|| (msg.getMessageNumber() > lastCheckedNumber)) {
						log("checking msgnum:" + msg.getMessageNumber());
						appendLog(accountRow[0], "checking msgnum:"
								+ msg.getMessageNumber());

						Address[] replyTo = msg.getReplyTo();
						// Sender addresses come from Reply-To. If that array is empty,
						// fromAddresses[0] below throws, and the outer catch logs the exception
						// and moves to the next message.
						String[] fromAddresses = new String[replyTo.length];
						int c = 0;
						for (Address address : replyTo) {
							fromAddresses[c++] = address.toString();
						}

						bundle.putStringArray("fromAddress", fromAddresses);

						Address[] recipientsToAddresses = msg
								.getRecipients(Message.RecipientType.TO);
						if (recipientsToAddresses != null) {
							String[] recipients = new String[recipientsToAddresses.length];
							int cr = 0;
							for (Address recipient : recipientsToAddresses) {
								recipients[cr++] = recipient.toString();
							}
							bundle.putStringArray("toAddress", recipients);
						} else {
							bundle.putStringArray("toAddress",
									new String[] { "UnknownAddress" });
						}

						bundle.putString("queue", "EMAIL:" + accountRow[0]);
						String accountId = accountRow[0];

						// Column 15 set to Yes or null delivers only messages from a matched
						// contact, No delivers all messages, and any other value delivers none.
						// applyContactRouting runs in every case, so contact fields and the
						// PRIORITY queue are set in the bundle either way.
						boolean deliver = false;
						String contactsOnly = accountRow[15];
						boolean matched = applyContactRouting(bundle);
						if (contactsOnly == null || contactsOnly.equals("Yes")) {
							deliver = matched;
						} else if (contactsOnly != null && contactsOnly.equals("No")) {
							deliver = true;
						}
						if (deliver) {
							String subject = "(No Subject)";
							if ((msg.getSubject() != null)) {
								subject = msg.getSubject();
							}
							bundle.putString("jobName", fromAddresses[0]);

							bundle.putString("EmailAccountRecNum", accountId);

							bundle.putString("HandleMode", handleMode);
							String text = getMessageText(msg);

							// A message with no dates is stamped with the time it is checked.
							bundle.putString("timestamp", Long.toString(receivedDate == null
									? System.currentTimeMillis() : receivedDate.getTime()));
							bundle.putString("subject", subject);
							bundle.putString("message", text);
							bundle.putInt("messageNumber",
									msg.getMessageNumber());
							if (msg.getAllRecipients() != null) {
								bundle.putInt("recipientCount",
										msg.getAllRecipients().length);
							} else {
								bundle.putInt("recipientCount", 1);
							}
							attachAudio(msg, bundle);
							log("deliver:" + msg.getMessageNumber());
							// The number is read from settings, put in the bundle and saved
							// incremented. A stored 0 is treated as 1, so that message gets 1 and
							// 2 is saved.
							seqNum = settings.getInt("emailSeqNum");
							if (seqNum ==0)
								seqNum = 1;							
							bundle.putInt("EmailseqNum", seqNum++);
							settings.putInt("emailSeqNum", seqNum);
						}
						if (!skip && deliver) {
							appendLog(accountRow[0], "deliver:"
									+ msg.getMessageNumber());
							pendingDeliveries.add(bundle);
						} else {
							appendLog(accountRow[0],
									"skip:" + msg.getMessageNumber());
						}
						// Polls every second until the command processor and its executor exist.
						// This happens for every checked message, even when no reply is sent.
						while ((BackgroundService.commandProcessor == null)
								|| (BackgroundService.commandProcessor.executor == null)) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						}
						// The reply is of type Always when the setting contains that word, and
						// Ignored otherwise.
						if ((deliver) && (sendReply != null)
								&& (sendReply.equals("true"))) {
							if ((reply != null) && (reply.contains("Always"))) {
								BackgroundService.commandProcessor.executor.sendAutoReply(bundle, "Always");
							} else {
								BackgroundService.commandProcessor.executor.sendAutoReply(bundle, "Ignored");
							}
						}

						// The number is saved after each message, so a later check resumes after
						// the last handled message even if this loop stops partway.
						settings.putInt("lastCheckedMessageNumber:" + accountRow[0],
								msg.getMessageNumber());

					}
				} else {
					log("Message was already marked as read");
					appendLog(accountRow[0], "Message was already marked as read:" + msg.getMessageNumber());
					settings.putInt("lastCheckedMessageNumber:" + accountRow[0],
							msg.getMessageNumber());
				}
			} catch (Exception e) {
				logException(e);
			}
		}

		// close(false) does not expunge messages marked deleted.
		if (inbox != null) {
			try {
				inbox.close(false);
			} catch (Exception e) {
				logException(e);
			}
		}
		if (store != null) {
			try {
				store.close();
			} catch (Exception e) {
				logException(e);
			}
		}
	}

	/**
	 * True when an idle thread already listens for this account, either through the same row array
	 * or through a row equal in every column, which assumes that row has no null column.
	 */
	private boolean isAccountIdle(String[] accountRow) {
		boolean isIdle = false;
		for (ImapIdleThread thread : (ArrayList<ImapIdleThread>) idleThreads) {
			boolean same = true;
			if (thread.listener.accountRow == accountRow) {
				isIdle = true;
				break;
			} else {
				// compare the account rows field by field
				for (int c = 0; c < accountRow.length; c++) {
					if (!thread.listener.accountRow[c].equals(accountRow[c])) {
						same = false;
						break;
					}
				}
			}
			if (same) {
				isIdle = true;
				break;
			}
		}
		return isIdle;
	}

	/**
	 * Connects to the account's server. It either returns the unread messages newer than the last
	 * checked number, or sets up an IMAP idle listener and returns null. When storeRef and
	 * inboxRef are passed, the open store and inbox are added to them so the caller can hand them
	 * to processMessages, which closes them. Connection failures return null, and IMAP failures
	 * also schedule a retry.
	 */
	Message[] openStoreAndFetch(String[] accountRow,
			ArrayList storeRef, ArrayList inboxRef) {

		// Columns used: 6 host, 8 port, 5 user name, 3 password, 4 server type, 7 security. An
		// unparsable port leaves portNumber at 0.
		String ipOrHostname = accountRow[6];
		int portNumber = 0;
		try {
			portNumber = Integer.parseInt(accountRow[8]);
		} catch (Exception e) {
		}
		String username = accountRow[5];
		String password = accountRow[3];
		String serverType = accountRow[4];
		String security = accountRow[7];
		long time = 0;
		Properties props = new Properties();
		if (serverType.equals("IMAP")) {
			props.setProperty("mail.store.protocol", "imaps");
			if (!security.equals("None")) {
				props.setProperty("mail.imap.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				props.setProperty("mail.imap.socketFactory.fallback", "false");
				props.setProperty("mail.imap.socketFactory.port", accountRow[8]);
			}
		} else if (serverType.equals("POP3")) {
			props.setProperty("mail.store.protocol", "pop3");
			if (!security.equals("None")) {
				props.setProperty("mail.pop3.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				props.setProperty("mail.pop3.socketFactory.fallback", "false");
				props.setProperty("mail.pop3.port", accountRow[8]);
				props.setProperty("mail.pop3.socketFactory.port", accountRow[8]);
				props.setProperty("mail.pop3.host", ipOrHostname);
			}
		}
		// storeInUse is shared with StuckConnectionWatchdog. The store is added before connecting,
		// and if the store is still unconnected after a minute the watchdog closes it, clears the
		// list and schedules a 30-second retry.
		Store store = null;
		ArrayList storeInUse = new ArrayList();
		new Thread(new StuckConnectionWatchdog(this, storeInUse, accountRow)).start();
		try {
			if (serverType.equals("IMAP")) {
				Session session = Session.getInstance(props, null);
				store = session.getStore("imap");
				storeInUse.add(store);

				// The default port is tried first, and the configured port only if that fails.
				try {
					store.connect(ipOrHostname, username, password);
				} catch (Exception ne) {
					try {
						store.connect(ipOrHostname, portNumber, username,
								password);
					} catch (Exception ne2) {
						storeInUse.clear();
						appendLog(accountRow[0], ne2.getMessage());
						logException(ne2);
						// The retry comes after 60 s when the network is up and after 5 minutes
						// when it is down.
						if (BackgroundService.isNetworkConnected()) {
							appendLog(accountRow[0],
									"Scheduling reconnect attempt in 60 seconds");
							time = 1000 * 60;
							scheduleRetry(accountRow, null, time);
						} else {
							appendLog(accountRow[0],
									"Scheduling reconnect attempt in 5 minutes");
							time = 1000 * 60 * 5;
							scheduleRetry(accountRow, null, time);
						}
						return null;
					}
				}
			} else if (serverType.equals("POP3")) {
				Session session = Session.getInstance(props, null);
				store = session.getStore("pop3");
				storeInUse.add(store);
				if (portNumber != 0) {
					store.connect(ipOrHostname, portNumber, username, password);
				} else {
					store.connect(ipOrHostname, username, password);
				}
			}
			// an empty list means the watchdog gave up on this connection
			if (storeInUse.size() == 0) {
				try {
					store.close();
				} catch (Exception e) {

				}
				appendLog(accountRow[0],
						"Store connection killed by monitor, bailing out");
				return null;
			}
			// Clearing the list makes the watchdog do nothing when it wakes.
			storeInUse.clear();
			// Messages are fetched for POP3 always, and for IMAP only when storeRef is passed or
			// the account id is in pendingAccountIds.
			if (serverType.equals("POP3") || (storeRef != null)
					|| (pendingAccountIds.contains(accountRow[0]))) {
				if (storeRef != null) {
					storeRef.add(store);
				}
				Folder inbox = store.getFolder("Inbox");
				if (inboxRef != null) {
					inboxRef.add(inbox);
				}
				inbox.open(Folder.READ_ONLY);
				Message[] msgs = inbox
						.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));

				markConnected(accountRow);
				int lastCheckedNumber = settings
						.getInt("lastCheckedMessageNumber:" + accountRow[0]);
				ArrayList filtered = new ArrayList();
				// keep only messages newer than the last checked one

				for (Message message : msgs) {
					if (message.getMessageNumber() > lastCheckedNumber) {
						filtered.add(message);
					}
				}
				// Example: unread messages 39, 41 and 42 with a last checked number of 40 give
				// [41, 42].
				msgs = new Message[filtered.size()];
				int msCount = 0;
				for (Object m : filtered) {
					msgs[msCount++] = (Message) m;
				}

				if (msgs != null) {
					int count = msgs.length;
					return msgs;
				}
			} else if (serverType.equals("IMAP")) {
				// keep the folder open while we await new messages
				Folder folder = store.getFolder("Inbox");
				// A folder that is not an IMAPFolder gets a repeating one-minute poll instead of a
				// listener.
				if (!(folder instanceof com.sun.mail.imap.IMAPFolder)) {
					scheduleMonitor(accountRow, null, 1000 * 60);
					return null;
				}
				// When an idle thread already serves the account, no listener is added; control
				// falls through and the store is closed below.
				if (!isAccountIdle(accountRow)) {
					ImapCountListener listener = new ImapCountListener(this,
							accountRow, folder);
					folder.addMessageCountListener(listener);
					folder.open(Folder.READ_ONLY);
					com.sun.mail.imap.IMAPFolder imapFolder = (com.sun.mail.imap.IMAPFolder) folder;
					// The listener and thread reference each other, and idleThreads tracks the
					// thread so resetAccounts can kill it.
					ImapIdleThread idleThread = new ImapIdleThread(this, store,
							folder, imapFolder, 30000, listener);
					listener.idleThread = idleThread;
					idleThreads.add(idleThread);
					idleThread.start();
					markConnected(accountRow);
					return null;
				}
			}
		} catch (Exception e) {
			storeInUse.clear();
			// An error message starting with maildb_burst is logged as a locked account with a
			// 2-minute delay. Other failures use 5 minutes and report to the service only when a
			// network is available.
			if (e.getMessage() != null && e.getMessage().startsWith("maildb_burst")) {
				appendLog(accountRow[0],
						"Account is locked. Trying again in 2 minutes");
				time = 1000 * 60 * 2;
				log(accountRow[1]
						+ " account is locked. Trying again in 2 minutes");
			} else {
				if (isNetworkAvailable()) {
					appendLog(accountRow[0],
							"Failed to connect. Trying again in 5 minutes");
					reportToService(
							"Failed to connect to account:" + accountRow[1]
									+ " with server:" + ipOrHostname
									+ ". Will try again in 5 minutes.", 5);
				} else {
					appendLog(
							accountRow[0],
							"Failed to connect because no network connection. Trying again in 5 minutes");
				}
				time = 1000 * 60 * 5;
			}
			try {
				store.close();
			} catch (Exception e2) {

			}
			// Only IMAP schedules a retry here; a POP3 failure just returns null.
			if (serverType.equals("IMAP")) {
				scheduleRetry(accountRow, null, time);

			}
			return null;
		}
		if (store != null) {
			try {
				store.close();
			} catch (Exception e2) {

			}
		}
		return null;
	}

	/**
	 * connectedAccountIds must already exist, which AccountMonitorTask ensures before loading
	 * accounts.
	 */
	private void markConnected(String[] accountRow) {
		if (!connectedAccountIds.contains(accountRow[0])) {
			connectedAccountIds.add(accountRow[0]);
			log("Connected to " + accountRow[1]);
			appendLog(accountRow[0], "Connected");
		}
	}

	/**
	 * Splits on spaces, quotes, parentheses, slashes, brackets, braces, bars and backticks, and
	 * returns the first token containing @ with its angle brackets removed, or null when no token
	 * contains @.
	 */
	private String extractEmailAddress(String str) {
		StringTokenizer tokens = new StringTokenizer(str,
				" \"()/\\\'[]{}|`");
		String email = null;
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.contains("@")) {
				email = token.replace("<", "").replace(">", "");
				break;
			}
		}
		return email;
	}

	final void log(String message) {
		// Everything is logged before settings exists.
		if ((settings == null) || settings.isLoggingEnabled()) {
			BackgroundService.instance.postMessage("EmailRec>" + message);
		}
	}

	/**
	 * Without a service, the network is treated as available.
	 */
	final boolean isNetworkAvailable() {
		if (service == null) {
			return true;
		}
		return BackgroundService.isNetworkConnected();
	}

	final void startChecking() {
		if (!checkingQueue) {
			checkingQueue = true;
			new Thread(new CheckQueueTask(this)).start();
		}
	}

	/**
	 * Rebuilds enabledAccounts and exchangeCheckers from the account store. Each enabled Exchange
	 * account is connected once and marked connected only on success. An EMAIL subqueue is
	 * registered for every account, enabled or not.
	 */
	final void loadAccounts() {
		if (accounts == null) {
			accounts = new AccountStore(service);
		}
		enabledAccounts = new ArrayList();
		exchangeCheckers = new ArrayList();
		ArrayList subqueues = new ArrayList();
		for (String[] accountRow : (ArrayList<String[]>) accounts.getAccounts("", null)) {
			if ((accountRow[17] != null) && (accountRow[17].equals("On"))) {

				enabledAccounts.add(accountRow);

				if (accountRow[4].equals("EXCHANGE")) {
					ExchangeChecker exchangeChecker = new ExchangeChecker(
							service);
					if (exchangeChecker.connect(accountRow)) {
						try {
							String s = accountRow[18];
							int spaceIndex = s.indexOf(" ");
							String interval = s.substring(0, spaceIndex);

						} catch (Exception e) {

						}
						markConnected(accountRow);
					}
					exchangeCheckers.add(exchangeChecker);
				} else {
					// A null placeholder keeps exchangeCheckers index-aligned with
					// enabledAccounts.
					exchangeCheckers.add(null);
				}
			}
			subqueues.add(new String[] { accountRow[0], accountRow[1],
					"REQUESTS", "6", "N" });
		}
		if (BackgroundService.jobQueueMgr != null) {
			BackgroundService.jobQueueMgr.registerSubqueues("EMAIL", subqueues);
		}
	}

	private void loadDefaultGroup() {
		defaultGroupId = settings.getSetting("defaultGroupID", true);
	}

	final void startDelivering() {
		if (!delivering) {
			delivering = true;
			new Thread(new DeliveryTask(this)).start();
		}
	}

	/**
	 * Synchronized, so only one thread drains pendingDeliveries at a time. Each bundle is added as
	 * a job to the queue named in its queue key, and the background service is started first if it
	 * is missing. The subsystem manager is polled for up to 100 seconds before giving up on that
	 * bundle. If the queue is held and the auto-reply setting contains Held, a Held reply is sent.
	 */
	final synchronized boolean deliverQueued() {
		while (pendingDeliveries.size() > 0) {
			Bundle bundle = (Bundle) pendingDeliveries.remove(0);
			log("deliver Email message:"
					+ Integer.toString(bundle.getInt("messageNumber")));
			appendLog(
					bundle.getString("EmailAccountRecNum"),
					"deliver Email message:"
							+ Integer.toString(bundle.getInt("messageNumber")));
			if ((BackgroundService.commandProcessor == null)
					|| (BackgroundService.instance == null)) {
				service.startService(new Intent(
						"com.mellano.voicerec.BACKGROUND_SERVICE"));

				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}
			}
			int i = 0;
			while (i++ < 100) {
				if (BackgroundService.subsystemMgr == null) {
					try {
						Thread.sleep(1000);

					} catch (Exception e) {

					}
					continue;
				}
				BackgroundService.subsystemMgr.addJob(bundle.getString("queue"),
						bundle.getString("jobName"), "EMAIL", bundle);
				if (BackgroundService.subsystemMgr.isQueueHeld(bundle
						.getString("queue"))) {

					String sendReply = settings.getSetting("SendEmailAutoReply", true);

					Log.d("voicerec", "sendEmailAutoReply=" + sendReply);
					if ((sendReply != null)
							&& (sendReply.contains("Held"))) {
						while ((BackgroundService.commandProcessor == null)
								|| (BackgroundService.commandProcessor.executor == null)) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						}
						BackgroundService.commandProcessor.executor.sendAutoReply(bundle, "Held");
					}
				}
				break;
			}
			if (i >= 100) {
				log("Failed to deliver message to EmailRec");
			}
		}
		return true;
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// connectivityReceiver is set in its field initializer, which runs before the constructor
		// body, so it already exists here.
		service.registerReceiver(connectivityReceiver, filter);
	}

	/**
	 * Cuts the body before quoted reply text. Matching is case-insensitive, and a marker at index
	 * 0 is ignored. The earliest of "original message", "from:", "date:" and "wrote:" wins.
	 * Otherwise the cut falls before the first line starting with >, and failing that before three
	 * blank CRLF lines.
	 */
	public String stripQuotedReply(String messageBody) {

		int original_message = messageBody.toLowerCase().indexOf(
				"original message");
		int from = messageBody.toLowerCase().indexOf("from:");
		int wrote_start = messageBody.toLowerCase().indexOf("wrote:");
		int ondate = messageBody.toLowerCase().indexOf("date:");

		if ((original_message > 0)
				&& ((original_message < from) || (from < 0))
				&& ((original_message < wrote_start) || (wrote_start < 0))
				&& ((original_message < ondate) || (ondate < 0))) {
			// The cut moves back to the preceding line break so the marker line goes too. Example:
			// "Hi\r\n-----Original Message-----" keeps "Hi".
			int cr = messageBody.substring(0, original_message).lastIndexOf(
					"\r");
			if (cr > 0) {
				messageBody = messageBody.substring(0, cr);
			} else {
				cr = messageBody.substring(0, original_message).lastIndexOf(
						"\n");
				if (cr > 0) {
					messageBody = messageBody.substring(0, cr);
				} else {
					// With no line break before the marker, the cut falls at a dashed separator,
					// and failing that at the marker itself.
					cr = messageBody.substring(0, original_message).indexOf(
							"----");
					if (cr > 0) {
						messageBody = messageBody.substring(0, cr);
					} else {
						messageBody = messageBody.substring(0, original_message);
					}
				}
			}
		} else {
			from = messageBody.toLowerCase().indexOf("from:");
			if ((from > 0) && ((from < wrote_start) || (wrote_start < 0))
					&& ((from < ondate) || (ondate < 0))) {
				messageBody = messageBody.substring(0, from);
			} else {
				ondate = messageBody.toLowerCase().indexOf("date:");
				if ((ondate > 0) && ((ondate < wrote_start) || (wrote_start < 0))) {
					messageBody = messageBody.substring(0, ondate);
				} else {
					wrote_start = messageBody.toLowerCase().indexOf("wrote:");
					if (wrote_start > 0) {
						// Cutting at the preceding line break removes the whole line that contains
						// wrote:.
						int cr = messageBody.substring(0, wrote_start)
								.lastIndexOf("\r");
						if (cr > 0) {
							messageBody = messageBody.substring(0, cr);
						} else {
							cr = messageBody.substring(0, wrote_start)
									.lastIndexOf("\n");
							if (cr > 0) {
								messageBody = messageBody.substring(0, cr);
							} else {
								messageBody = messageBody.substring(0,
										wrote_start);
							}
						}
					} else {
						int trailing_gt = messageBody.indexOf("\r>");
						if (trailing_gt > 0) {
							// The cut falls at the line break before the first quoted line.
							messageBody = messageBody.substring(0,
									trailing_gt);
						} else {
							trailing_gt = messageBody.indexOf("\n>");
							if (trailing_gt > 0) {
								messageBody = messageBody.substring(0,
										trailing_gt);
							} else {
								// Last resort: three blank lines in a row mark the end of the
								// reply.
								int ws = messageBody.indexOf("\r\n\r\n\r\n");
								if (ws > 0) {
									messageBody = messageBody
											.substring(0, ws);
								}
							}
						}
					}
				}
			}
		}

		return messageBody;
	}

	/**
	 * Each call starts a fresh AccountMonitorTask, which rebuilds the account state.
	 */
	public void startMonitoring() {
		new Thread(new AccountMonitorTask(this)).start();
	}

	public BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	/**
	 * Runs the check of the timer whose timerIndex matches the TimerIndex extra that
	 * scheduleMonitor or scheduleRetry put on its alarm.
	 */
	public void runCheckForTimer(int timerNumber) {
		try {
			if (timers != null) {
				for (int c = 0; c < timers.size(); c++) {
					AccountTimer timer = (AccountTimer) timers.get(c);
					if (timer.timerIndex == timerNumber) {
						timer.runCheck();
						// Retry timers are one-shot, so they are dropped after they run. Repeating
						// timers stay.
						boolean isRetry = retryTimers.remove(timer);
						if (isRetry) {
							// c-- compensates for the removal so the next timer is not skipped.
							timers.remove(c--);
							continue;
						}
					}
				}
			}
		} catch (Exception e) {
			log("Exception occured in runCheckForTimer");
			logException(e);
		}
	}

	public void cancelAlarm(AccountTimer timer) {
		AlarmManager alarmMgr = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(timer.pendingIntent);
	}

	/**
	 * Logs the message, then the whole stack trace as one entry with one frame per line.
	 */
	public void logException(Exception e) {

		if ((settings == null) || settings.isLoggingEnabled()) {

			log(e.getMessage());
			StringBuffer buffer = new StringBuffer();
			for (StackTraceElement line : e.getStackTrace()) {
				buffer.append(line.toString()).append("\n");
			}
			log(buffer.toString());
		}

	}

	/**
	 * Synchronized, so concurrent account threads do not interleave changes to the same list. Only
	 * the last ten lines are kept: an eleventh line drops the oldest. The lines are saved joined
	 * by <br> under EmailLog:<id>, and the newest message alone under EmailLogTail:<id>.
	 */
	public synchronized void appendLog(String accountId, String message) {
		log(accountId + ">" + message);
		ArrayList newLogArr = (ArrayList<String>) logs.get(accountId);
		if (newLogArr == null) {
			newLogArr = new ArrayList<String>();
			logs.put(accountId, newLogArr);
		}
		String date = DeviceUtils.formatDate(new Date(), "HH:mm:ss.SSS");
		newLogArr.add(date + ": " + message);
		while (newLogArr.size() > 10) {
			newLogArr.remove(0);
		}
		StringBuffer log = new StringBuffer();
		try {
			for (String line : (ArrayList<String>) newLogArr) {
				log.append(line + "<br>");
			}
			settings.setSetting("EmailLog:" + accountId, log.toString());
		} catch (Exception e) {

		}
		settings.setSetting("EmailLogTail:" + accountId, message);

	}

	/**
	 * Replaces any timer for the same account id with a repeating RTC_WAKEUP alarm that first
	 * fires after delay ms and then every delay ms. Example: timerIndex 3 gives request code
	 * 50026, which differs from earlier timers' codes, so FLAG_UPDATE_CURRENT does not overwrite
	 * their intents.
	 */
	public void scheduleMonitor(String[] accountRow, ExchangeChecker ec,
			long delay) {
		AlarmManager alarmMgr = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		log("Monitoring " + accountRow[1]);
		appendLog(accountRow[0], "Monitoring...");
		Intent intent = new Intent(service, EmailCheckReceiver.class);
		Bundle b = new Bundle();
		int timerIndex = this.timerIndex;
		this.timerIndex++;
		b.putInt("TimerIndex", timerIndex);
		intent.putExtras(b);
		int requestID = 50023 + timerIndex;
		PendingIntent alarmOp = PendingIntent.getBroadcast(
				BackgroundService.instance, requestID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Breaking right after the removal avoids changing timers during further iteration; at
		// most one timer per account id is expected.
		for (AccountTimer timer : (ArrayList<AccountTimer>) timers) {
			if (timer.accountRow[0].equals(accountRow[0])) {
				alarmMgr.cancel(timer.pendingIntent);
				timers.remove(timer);
				retryTimers.remove(timer);
				break;
			}
		}
		AccountTimer timer = new AccountTimer(this, accountRow, ec, alarmOp);
		timer.timerIndex = timerIndex;
		timers.add(timer);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System
				.currentTimeMillis()
				+ delay, delay, alarmOp);

	}

	/**
	 * Looks up every sender address. Each match sets the contact id and name, with later matches
	 * overwriting earlier ones, and a priority contact switches the job queue to PRIORITY. Returns
	 * whether any address matched.
	 */
	public boolean applyContactRouting(Bundle bundle) {
		boolean passed = false;
		String[] fromAddresses = bundle.getStringArray("fromAddress");
		if (fromAddresses != null) {
			for (String address : fromAddresses) {
				String[] contactDetails = lookupContactForAddress(address);
				if (!contactDetails[0].equals("")) {
					bundle.putString("ContactID", contactDetails[0]);
					bundle.putString("ContactName", contactDetails[1]);
					if (contacts.isPriority(contactDetails[0])) {
						bundle.putString("queue", "PRIORITY");
					}
					passed = true;
				}

			}

		}
		return passed;
	}

	/**
	 * Stops monitoring. It sets stopped, kills each idle thread from a helper thread given two
	 * seconds, cancels every alarm, clears the timer and pending lists, and then waits five
	 * seconds.
	 */
	public void resetAccounts() {
		Log.d("voicerec", "resetAccounts");
		stopped = true;
		try {
			Log.d("voicerec", "resetAccounts 1");

			if (idleThreads != null) {
				while (idleThreads.size() > 0) {
					ImapIdleThread idleThread = (ImapIdleThread) idleThreads
							.remove(0);
					// kill runs on a separate thread, so a hang blocks the reset only for the
					// two-second wait; after that the helper thread is stopped.
					Thread thread = new Thread(new IdleThreadKiller(this,
							idleThread));
					thread.start();
					Thread.sleep(2000);
					try {
						thread.stop();
					} catch (Exception ne) {

					}
				}
			}
			Log.d("voicerec", "resetAccounts 2");

			if (timers != null) {

				for (AccountTimer timer : (ArrayList<AccountTimer>) timers) {
					try {
						cancelAlarm(timer);

					} catch (Exception e) {
					}
				}
			}

			Log.d("voicerec", "resetAccounts 3");
		} catch (Exception e) {
			BackgroundService.instance.logException(e);
		}
		Log.d("voicerec", "resetAccounts 4");
		try {
			timers.clear();
			retryTimers.clear();
			pendingAccountIds.clear();
		} catch (Exception ne) {

		}
		try {
			Thread.sleep(5000);
		} catch (Exception ne) {

		}
		Log.d("voicerec", "resetAccounts done");
	}

	/**
	 * Works like scheduleMonitor but sets a one-shot alarm after delay ms. The timer is also
	 * listed in retryTimers, so it is dropped after running or fired early by TimerCancelTask when
	 * connectivity changes.
	 */
	public void scheduleRetry(String[] accountRow, ExchangeChecker ec,
			long delay) {
		AlarmManager alarmMgr = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(service, EmailCheckReceiver.class);
		Bundle b = new Bundle();
		int timerIndex = this.timerIndex;
		this.timerIndex++;
		b.putInt("TimerIndex", timerIndex);
		intent.putExtras(b);
		int requestID = 50023 + timerIndex;
		PendingIntent alarmOp = PendingIntent.getBroadcast(
				BackgroundService.instance, requestID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		for (AccountTimer timer : (ArrayList<AccountTimer>) timers) {
			if (timer.accountRow[0].equals(accountRow[0])) {
				alarmMgr.cancel(timer.pendingIntent);
				timers.remove(timer);
				retryTimers.remove(timer);
				break;
			}
		}
		AccountTimer timer = new AccountTimer(this, accountRow, ec, alarmOp);
		timer.timerIndex = timerIndex;
		timers.add(timer);
		retryTimers.add(timer);
		alarmMgr
				.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
						+ delay, alarmOp);

		appendLog(accountRow[0], "Started timer for connection retry in "
				+ Long.toString(delay / 1000l) + " seconds.");

	}
	

	
	/**
	 * Returns {contactId, contactName} for the address, or two empty strings. With a default
	 * group, only the first contact in that group counts; without one, the first contact found
	 * counts. An excluded contact gives empty strings rather than falling through to the next
	 * match.
	 */
	public String[] lookupContactForAddress(String address) {
		// The default group is reread from settings on every lookup.
		loadDefaultGroup();
		String contactId = "";
		String contactName = "";
		String emailAddress = extractEmailAddress(address);
		if ((emailAddress != null) && (!emailAddress.equals(""))) {
			ArrayList contactResults = contacts.findByEmail(emailAddress);
			if ((defaultGroupId != null) && (!"".equals(defaultGroupId))) {
				outerLoop: for (String[] row : (ArrayList<String[]>) contactResults) {
					for (String[] groupRow : (ArrayList<String[]>) groups
							.getGroupsForContact(row[0])) {
						if (groupRow[0].equals(defaultGroupId)) {
							contactId = row[0];
							contactName = row[1];
							if (contacts.isExcluded(contactId)) {
								contactId = "";
								contactName = "";
							}
							break outerLoop;
						}
					}
				}
			}
			// The fallback runs only when no default group is set. With a group set but no member
			// matching, the result stays empty.
			if (("".equals(contactId))
					&& ((defaultGroupId == null) || (defaultGroupId.equals("")))) {
				for (String[] row : (ArrayList<String[]>) contactResults) {
					contactId = row[0];
					contactName = row[1];
					if (contacts.isExcluded(contactId)) {
						contactId = "";
						contactName = "";
					}
					break;
				}
			}
		}
		return new String[] { contactId, contactName };

	}

	/**
	 * Runs every timer's check at once and sums what runCheck returns into the result. Retry
	 * timers are dropped as in runCheckForTimer.
	 */
	public int runAllChecks() {
		int openSockets = 0;
		try {
			if (timers != null) {
				for (int c = 0; c < timers.size(); c++) {
					AccountTimer timer = (AccountTimer) timers.get(c);
					openSockets += timer.runCheck();
					boolean isRetry = retryTimers.remove(timer);
					if (isRetry) {
						timers.remove(c--);
						continue;
					}
				}
			}
		} catch (Exception e) {
			log("Exception occured in runCheckForTimer");
			logException(e);
		}
		return openSockets;
	}
}
