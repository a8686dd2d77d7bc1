/*
 * Runs the email monitor against an in-process GreenMail server on dynamic local ports, with a
 * stubbed contacts provider holding Alice (not starred) and Bob (starred). Most tests insert raw
 * account rows into the AccountStore table before Host.startService. They then observe the alarms
 * aimed at EmailCheckReceiver, the IMAP idle threads, the job queue and the settings store. POP3
 * tests fire the alarm by hand, while IMAP tests deliver mail while an idle thread waits. Other
 * tests call processMessages and stripQuotedReply directly to pin down the skip and trimming
 * rules. tearDown stops the monitor and kills its idle threads before the server stops.
 */
package com.mellano.voicerec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.mellano.voicerec.stubs.ContactsProviderStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class EmailMonitorTest {
    static final String ME = "me@home.test", ALICE = "alice@friends.test", BOB = "bob@friends.test";
    /**
     * A single session used only to build test messages, which reach the server through
     * GreenMail's deliver API, so it needs no properties.
     */
    static final Session SESSION = Session.getInstance(new Properties());
    GreenMail mail;
    GreenMailUser me;
    Context app;
    SettingsStore settings;

    @Before
    public void setUp() {
        // Host state and the static pendingDeliveries list outlive a test, so both are reset
        // first.
        Host.reset();
        EmailMonitor.pendingDeliveries.clear();
        app = RuntimeEnvironment.getApplication();
        settings = new SettingsStore(app);
        mail = new GreenMail(ServerSetup.dynamicPort(
                ServerSetup.createCopy(ServerSetupTest.SMTP_POP3_IMAP, s -> s.createCopy("127.0.0.1"))));
        mail.start();
        me = mail.setUser(ME, "me", "secret");
        ContactsProviderStub contacts = Robolectric.setupContentProvider(ContactsProviderStub.class,
                ContactsContract.AUTHORITY);
        // The last argument is the starred flag; tests show Bob's mail going to the PRIORITY queue
        // and Alice's to a per-account EMAIL queue.
        contact(contacts, "1", "Alice", ALICE, "0");
        contact(contacts, "2", "Bob", BOB, "1");
    }

    @After
    public void tearDown() {
        EmailMonitor monitor = BackgroundService.emailMonitor;
        if (monitor != null) {
            // The list is copied before the loop so iteration does not depend on idleThreads
            // staying unchanged while threads are killed.
            monitor.stopped = true;
            for (Object thread : new ArrayList(monitor.idleThreads)) {
                ((ImapIdleThread) thread).kill();
            }
        }
        mail.stop();
    }

    static void contact(ContactsProviderStub p, String id, String name, String address, String starred) {
        // Each contact gets an email data row (contact_id, display_name, address in data1) and a
        // contacts row with the same id carrying starred.
        p.insert(Email.CONTENT_URI, values("contact_id", id, "display_name", name, "data1", address));
        p.insert(Contacts.CONTENT_URI, values("_id", id, "starred", starred, "send_to_voicemail", "0"));
    }

    /**
     * Takes alternating key and value arguments; an odd count throws on the last index.
     */
    static ContentValues values(String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        return v;
    }

    /** An AccountStore row (column order 0..18) on this machine's GreenMail. */
    static String[] row(String id, String type, int port, String password, String mode, String interval) {
        // Columns the tests rely on: 0 id, 3 password, 4 type, 8 port, 13 mode (Announce or
        // Ignore), 15 "Yes" by default, 18 check interval; processMessagesSkipRules sets 15 to
        // "No" and stranger mail is then delivered.
        return new String[] { id, "Account " + id, ME, password, type, "me", "127.0.0.1", "None",
                Integer.toString(port), "Inbox", "", "", "", mode, "", "Yes", "", "On", interval };
    }

    void addAccount(String[] row) {
        AccountStore store = new AccountStore(app);
        // Writes straight to the accounts table with nineteen bound values, one per column of row.
        store.getWritableDatabase().execSQL("INSERT INTO accounts VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", row);
        store.close();
    }

    static MimeMessage mail(int number, String from, String subject, Object body, Date sent) throws Exception {
        // An anonymous subclass sets the message number in its initializer, because
        // Message.setMessageNumber is protected; processMessages compares these numbers with the
        // stored last-checked number.
        MimeMessage m = new MimeMessage(SESSION) {
            {
                setMessageNumber(number);
            }
        };
        m.setFrom(from);
        m.setRecipients(Message.RecipientType.TO, ME);
        m.setSubject(subject);
        m.setSentDate(sent);
        if (body instanceof MimeMultipart) {
            m.setContent((MimeMultipart) body);
        } else {
            m.setText((String) body);
        }
        // Writes the derived headers, such as Content-Type, before the message is delivered or
        // read.
        m.saveChanges();
        return m;
    }

    static MimeMessage mail(String from, String subject, Object body) throws Exception {
        // Number 0 and the current date, for messages handed to GreenMail.
        return mail(0, from, subject, body, new Date());
    }

    /**
     * Polls for up to 30 s of real time, idling Host between checks so looper work runs while
     * server and monitor threads proceed; the final idle flushes work posted just as the condition
     * became true.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Host.idle();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    List<ScheduledAlarm> emailAlarms() {
        // Keeps only alarms whose PendingIntent targets EmailCheckReceiver, streaming over a copy
        // of the scheduled list.
        return new ArrayList<>(alarms().getScheduledAlarms()).stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent() != null
                        && shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                                .equals(EmailCheckReceiver.class.getName()))
                .collect(Collectors.toList());
    }

    static List<AVXJob> jobs() {
        // An empty list until the service has created its job queue manager.
        return BackgroundService.jobQueueMgr == null ? new ArrayList<>()
                : (List<AVXJob>) BackgroundService.jobQueueMgr.getPendingJobs();
    }

    /** Starts the service with a POP3 account checked every minute and fires its alarm as Android would. */
    ScheduledAlarm startPop3AndFire() {
        // Interval "1 minutes" yields a 60000 ms repeating alarm; firing it by hand runs one POP3
        // check.
        addAccount(row("1", "POP3", mail.getPop3().getPort(), "secret", "Announce", "1 minutes"));
        Host.startService();
        await(() -> emailAlarms().size() == 1);
        ScheduledAlarm alarm = emailAlarms().get(0);
        alarms().fireAlarm(alarm);
        Host.idle();
        return alarm;
    }

    @Test
    public void pop3AlarmTurnsContactMailIntoJobs() throws Exception {
        // Alice's mail has a quoted "Bob wrote:" tail, the stranger's should be dropped, and Bob's
        // has no subject.
        me.deliver(mail(ALICE, "Dinner", "See you at six\nBob wrote:\n> earlier"));
        me.deliver(mail("spam@stranger.test", "Offer", "Buy now"));
        me.deliver(mail(BOB, null, "Urgent"));
        ScheduledAlarm alarm = startPop3AndFire();
        assertEquals(60000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50000);
        // Two jobs, since the stranger's mail is skipped; Alice's body is cut before the quote,
        // and Bob's missing subject becomes "(No Subject)".
        await(() -> jobs().size() == 2);
        AVXJob alice = jobs().get(0), bob = jobs().get(1);
        assertEquals("EMAIL:1", alice.queue);
        assertEquals("EMAIL", alice.type);
        assertEquals("Dinner", alice.bundle.getString("subject"));
        assertEquals("See you at six", alice.bundle.getString("message"));
        assertEquals("Alice", alice.bundle.getString("ContactName"));
        assertEquals(1, alice.bundle.getInt("EmailseqNum"));
        assertEquals("PRIORITY", bob.queue);
        assertEquals("(No Subject)", bob.bundle.getString("subject"));
        assertEquals(2, bob.bundle.getInt("EmailseqNum"));
        // EmailseqNum reads 1 and 2 across the two jobs, while lastCheckedMessageNumber records 3,
        // the highest of the three messages checked.
        assertEquals(3, settings.getInt("lastCheckedMessageNumber:1"));
    }

    @Test
    public void audioAttachmentIsSavedAndAutoReplySent() throws Exception {
        // The auto reply is set to Always and SMTP points at GreenMail, so the reply lands in the
        // friends.test mailbox.
        settings.setSetting("SendEmailAutoReply", "Always");
        settings.setSetting("EmailAutoReplyText", "I am driving");
        settings.setSetting("SmtpHost", "127.0.0.1");
        settings.setSetting("SmtpPort", Integer.toString(mail.getSmtp().getPort()));
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart(), audio = new MimeBodyPart();
        text.setText("Listen to this");
        // The four audio bytes must be saved to a file named 1.amr with identical content, while
        // the text part becomes the job's message.
        audio.setContent(new byte[] { 1, 2, 3, 4 }, "audio/amr");
        audio.setFileName("note.amr");
        parts.addBodyPart(text);
        parts.addBodyPart(audio);
        me.deliver(mail(ALICE, "Voice note", parts));
        startPop3AndFire();
        await(() -> jobs().size() == 1);
        Bundle job = jobs().get(0).bundle;
        assertEquals("Listen to this", job.getString("message"));
        File saved = new File(job.getString("AUDIOFILE"));
        assertEquals("1.amr", saved.getName());
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(saved.toPath()));
        await(() -> mail.getReceivedMessagesForDomain("friends.test").length == 1);
        MimeMessage reply = mail.getReceivedMessagesForDomain("friends.test")[0];
        assertEquals(ALICE, reply.getAllRecipients()[0].toString());
        assertEquals("Re: Voice note", reply.getSubject());
        // The body is trimmed before comparing, ignoring trailing line breaks the transport adds.
        assertEquals("I am driving", ((String) reply.getContent()).trim());
    }

    @Test
    public void imapAccountIdlesAndTurnsNewMailIntoJob() throws Exception {
        addAccount(row("4", "IMAP", mail.getImap().getPort(), "secret", "Announce", ""));
        Host.startService();
        EmailMonitor monitor = BackgroundService.emailMonitor;
        // IMAP accounts with an empty interval get an idle thread and no check alarm.
        await(() -> monitor.idleThreads.size() == 1);
        assertTrue(emailAlarms().isEmpty());
        // Gives the idle thread time to connect before delivery, so the mail arrives while it is
        // idling.
        Thread.sleep(1000);
        me.deliver(mail(ALICE, "Later", "Arrived while idle"));
        await(() -> jobs().size() == 1);
        assertEquals("EMAIL:4", jobs().get(0).queue);
        assertEquals("Arrived while idle", jobs().get(0).bundle.getString("message").trim());
        assertEquals("Alice", jobs().get(0).bundle.getString("ContactName"));
    }

    @Test
    public void refusedLoginRetriesOnConnectivityAndRefreshRestarts() throws Exception {
        // The server password no longer matches the row, so login fails; the monitor sets a
        // one-shot retry alarm (interval 0) and logs a 60-second retry under EmailLog:5.
        me.setPassword("changed");
        addAccount(row("5", "IMAP", mail.getImap().getPort(), "secret", "Announce", ""));
        BackgroundService service = Host.startService();
        EmailMonitor monitor = BackgroundService.emailMonitor;
        await(() -> emailAlarms().size() == 1);
        ScheduledAlarm retry = emailAlarms().get(0);
        assertEquals(0, retry.getIntervalMs());
        assertTrue(settings.getValue("EmailLog:5").contains("Started timer for connection retry in 60 seconds"));
        assertTrue(monitor.idleThreads.isEmpty());

        // With the password restored, a connectivity broadcast must reconnect at once and clear
        // both the retry alarm and the retry timer.
        me.setPassword("secret");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> monitor.idleThreads.size() == 1);
        assertTrue(emailAlarms().isEmpty());
        assertTrue(monitor.retryTimers.isEmpty());

        Thread first = (Thread) monitor.idleThreads.get(0);
        // A refresh must end the old idle thread and start a new one for the same account.
        service.refreshEmailMonitor();
        await(() -> monitor.idleThreads.size() == 1 && monitor.idleThreads.get(0) != first);
        assertFalse(first.isAlive());
        assertNotSame(first, monitor.idleThreads.get(0));
    }

    @Test
    public void stripQuotedReplyCutsAtEachMarker() {
        Host.startService();
        EmailMonitor m = BackgroundService.emailMonitor;
        // The "Original Message" marker is cut with or without dashes; a newline before it is
        // dropped for both LF and CRLF, while a space before it stays.
        assertEquals("Hi", m.stripQuotedReply("Hi\r\n-----Original Message-----\r\nFrom: x"));
        assertEquals("Hi", m.stripQuotedReply("Hi\n-----Original Message-----\nFrom: x"));
        assertEquals("Hi ", m.stripQuotedReply("Hi -----Original Message-----"));
        assertEquals("Hi ", m.stripQuotedReply("Hi Original Message"));
        // A "From:" line followed by "Date:" is cut but keeps the newline before it, and a bare
        // "Date:" is cut where it starts.
        assertEquals("Thanks\n", m.stripQuotedReply("Thanks\nFrom: Bob\nDate: Monday"));
        assertEquals("Thanks ", m.stripQuotedReply("Thanks Date: Monday, Bob wrote:"));
        // A line beginning "On" and ending "wrote:" goes with its preceding newline; without it
        // the cut lands just before "wrote:", keeping "Bob ".
        assertEquals("Thanks", m.stripQuotedReply("Thanks\r\nOn Monday Bob wrote:\r\nFrom: x"));
        assertEquals("Thanks", m.stripQuotedReply("Thanks\nOn Monday Bob wrote:"));
        assertEquals("Thanks Bob ", m.stripQuotedReply("Thanks Bob wrote:"));
        // A ">" quote after CRLF keeps the "\r" but drops a lone CR; three CRLFs in a row end the
        // text, and "From:" with no "Date:" line is left alone.
        assertEquals("See you\r", m.stripQuotedReply("See you\r\n> old"));
        assertEquals("See you", m.stripQuotedReply("See you\r> old"));
        assertEquals("Bye", m.stripQuotedReply("Bye\r\n\r\n\r\nsignature"));
        assertEquals("From: me\nhello", m.stripQuotedReply("From: me\nhello"));
    }

    @Test
    public void processMessagesSkipRules() throws Exception {
        Host.startService();
        EmailMonitor m = BackgroundService.emailMonitor;
        // processMessages needs the contact list loaded, so wait for it.
        await(() -> m.contacts != null);
        // Eight days old; this and the SEEN message are skipped, as is the stranger's, since
        // column 15 is "Yes".
        Date old = new Date(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        MimeMessage seen = mail(5, ALICE, "m5", "seen", new Date());
        seen.setFlag(Flags.Flag.SEEN, true);
        m.processMessages(row("1", "POP3", 1, "", "Announce", ""), new Message[] { mail(1, ALICE, "m1", "a", new Date()),
                mail(2, BOB, "m2", "b", new Date()), mail(3, "x@stranger.test", "m3", "c", new Date()),
                mail(4, ALICE, "m4", "old", old), seen }, null, null);
        // Only Alice's and Bob's fresh mail is delivered, Bob's to PRIORITY; the stored number
        // becomes 5, the highest seen, skipped messages included.
        assertEquals("[m1 EMAIL:1, m2 PRIORITY]", delivered());
        assertEquals(5, m.settings.getInt("lastCheckedMessageNumber:1"));

        // Message 3 is below account 1's stored 5 and is skipped; the Ignore-mode account delivers
        // nothing yet still advances its count to 11.
        m.processMessages(row("1", "POP3", 1, "", "Announce", ""),
                new Message[] { mail(3, ALICE, "again", "already checked", new Date()) }, null, null);
        m.processMessages(row("2", "POP3", 1, "", "Ignore", ""),
                new Message[] { mail(9, ALICE, "ignored", "x", new Date()), mail(11, BOB, "ignored", "y", new Date()) },
                null, null);
        assertEquals("[]", delivered());
        assertEquals(11, m.settings.getInt("lastCheckedMessageNumber:2"));

        String[] everyone = row("3", "POP3", 1, "", "Announce", "");
        // With column 15 set to "No", stranger mail is accepted, and message 3 passes because
        // account 3 has no stored number yet.
        everyone[15] = "No";
        // each account on the same host keeps its own count
        m.processMessages(everyone, new Message[] { mail(3, "x@stranger.test", "m3", "c", new Date()),
                mail(10, "x@stranger.test", "m10", "c", new Date()) }, null, null);
        assertEquals("[m3 EMAIL:3, m10 EMAIL:3]", delivered());
    }

    static String delivered() {
        // Renders pendingDeliveries as "subject queue" strings and empties it, so each assert sees
        // only deliveries since the previous call.
        String s = EmailMonitor.pendingDeliveries.stream()
                .map(b -> ((Bundle) b).getString("subject") + " " + ((Bundle) b).getString("queue"))
                .collect(Collectors.toList()).toString();
        EmailMonitor.pendingDeliveries.clear();
        return s;
    }

    @Test
    public void checkIntervalParsingAndFallback() {
        // "15 minutes" gives 900000 ms; a bare "15" with no unit falls back to 60000 ms.
        addAccount(row("1", "POP3", 1, "", "Announce", "15 minutes"));
        addAccount(row("2", "POP3", 1, "", "Announce", "15"));
        Host.startService();
        await(() -> emailAlarms().size() == 2);
        for (ScheduledAlarm alarm : emailAlarms()) {
            // Finds each alarm's AccountTimer by PendingIntent identity to learn which account row
            // it belongs to.
            AccountTimer timer = (AccountTimer) BackgroundService.emailMonitor.timers.stream()
                    .filter(t -> ((AccountTimer) t).pendingIntent == alarm.operation).findFirst().get();
            assertEquals(timer.accountRow[0].equals("1") ? 900000 : 60000, alarm.getIntervalMs());
        }
    }
}
