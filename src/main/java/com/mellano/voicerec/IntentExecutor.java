package com.mellano.voicerec;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

/** Carries out actions outside the app for commands and e-mail handling: the e-mail auto-reply. */
class IntentExecutor {
    final Context context;

    IntentExecutor(Context context) {
        this.context = context;
    }

    /** Sends the EmailAutoReplyText setting over SMTP to the sender of the e-mail in bundle; kind is the reason (Always, Ignored or Held). */
    void sendAutoReply(Bundle bundle, String kind) {
        SettingsStore settings = new SettingsStore(context);
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", settings.getSetting("SmtpHost", true));
        props.setProperty("mail.smtp.port", settings.getSetting("SmtpPort", true));
        try {
            MimeMessage reply = new MimeMessage(Session.getInstance(props));
            reply.setFrom(bundle.getStringArray("toAddress")[0]);
            reply.setRecipients(Message.RecipientType.TO, TextUtils.join(",", bundle.getStringArray("fromAddress")));
            reply.setSubject("Re: " + bundle.getString("subject"));
            reply.setText(settings.getSetting("EmailAutoReplyText", true));
            Transport.send(reply);
        } catch (MessagingException e) {
            BackgroundService.instance.logException(e);
        }
    }
}
