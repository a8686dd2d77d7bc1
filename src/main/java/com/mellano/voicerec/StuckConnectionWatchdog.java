/*
 * Started by openStoreAndFetch next to each connection attempt. It sleeps a minute and then checks
 * the shared list: if the store is still listed and not connected, it closes the store, logs,
 * clears the list and schedules a 30-second retry. openStoreAndFetch clears the list once it is
 * past connecting, and treats a list found empty after connect as a sign the watchdog fired.
 */
package com.mellano.voicerec;

import java.util.ArrayList;

import javax.mail.Store;

class StuckConnectionWatchdog
  implements Runnable
{
  final EmailMonitor owner;
  private final ArrayList connectionList;
  private final String[] accountRow;

  StuckConnectionWatchdog(EmailMonitor owner, ArrayList connectionList, String[] accountRow)
  {
    this.owner = owner;
    this.connectionList = connectionList;
    this.accountRow = accountRow;
  }

  public void run()
  {
	  try
	  {
		  Thread.sleep(1000 * 60);
	  } catch (Exception ne) {}
    if ((this.connectionList.size() != 0) && (!((Store)this.connectionList.get(0)).isConnected()))
    {
      try
      {
        ((Store)this.connectionList.get(0)).close();
      }
      catch (Exception e)
      {
      }
      try
      {
        this.owner.appendLog(this.accountRow[0], "Store connection got stuck when trying to open. Trying again in 30 seconds");
      }
      catch (Exception ne) {}
      try
      {
	      // The empty list is what openStoreAndFetch checks after its connect call returns.
	      this.connectionList.clear();
	      this.owner.scheduleRetry(this.accountRow, null, 30000L);
      }
      catch (Exception ne) {}
    }
  }
}
