/*
 * Runs on a background thread to start mail monitoring. It resets the owner's connected-account
 * list, rebuilds its settings, contact and group stores, waits five seconds and loads the enabled
 * accounts. It then starts each account: POP3 and EXCHANGE accounts get a repeating alarm through
 * scheduleMonitor, and IMAP accounts are opened through openStoreAndFetch. The owner's stopped
 * flag, set by resetAccounts, is checked between the slow steps so that a reset can abort startup
 * partway.
 */
package com.mellano.voicerec;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

class AccountMonitorTask
  implements Runnable
{
  final EmailMonitor owner;

  AccountMonitorTask(EmailMonitor owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    if (this.owner.stopped)
      return;
    Log.d("voicerec", "monitorAccounts");
    this.owner.connectedAccountIds = new ArrayList();
    this.owner.settings = new SettingsStore(this.owner.service);
    this.owner.contacts = new ContactDirectory(this.owner.service);
    this.owner.groups = new GroupStore(this.owner.service);
    try
    {
      // An interrupted sleep only shortens the five-second wait.
      Thread.sleep(5000L);
    }
    catch (Exception e)
    {
    }
    if (this.owner.stopped)
      return;
    this.owner.loadAccounts();
    if (this.owner.stopped)
      return;
    try
    {
      int accountIndex = 0;
      Iterator iterator = this.owner.enabledAccounts.iterator();
      while (iterator.hasNext())
      {
        String[] accountRow = (String[])iterator.next();
        // an account that fails is logged and the next one is still scheduled
        try
        {
        if (accountRow[4].equals("POP3") || (accountRow[4].equals("EXCHANGE")))
        {
          long delay;
          try
          {
            // the check interval in minutes is the first word of the setting
            String interval = accountRow[18];
            int spaceInd = interval.indexOf(" ");
            interval = interval.substring(0, spaceInd);
            // Example: a setting of "15 minutes" yields 15, so delay is 900000 ms. Text with no
            // space or with a non-number falls back to one minute.
            delay = 60000L * Long.parseLong(interval);
          }
          catch (Exception e)
          {
            delay = 60000L;
          }
          if (this.owner.stopped)
            return;

          // accountIndex indexes exchangeCheckers in step with enabledAccounts.
          this.owner.scheduleMonitor(accountRow, (ExchangeChecker)this.owner.exchangeCheckers.get(accountIndex), delay);
        }
        else if (accountRow[4].equals("IMAP"))
        {
          if (this.owner.stopped)
            return;
          // With null refs and the account id not in pendingAccountIds, this sets up an IMAP idle
          // listener rather than returning messages.
          this.owner.openStoreAndFetch(accountRow, null, null);
        }
        }
        catch (Exception e)
        {
          this.owner.logException(e);
        }
        // The index is incremented for IMAP accounts and after failures too, because loadAccounts
        // adds one exchangeCheckers entry, possibly null, for every enabled account.
        accountIndex++;
      }
    }
    catch (Exception e)
    {
    }
  }
}
