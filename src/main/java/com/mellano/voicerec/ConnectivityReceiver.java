/*
 * Listens for connectivity broadcasts and, when the owner reports a network, fires the pending
 * retry timers early on a separate thread through TimerCancelTask.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver
{
  final EmailMonitor owner;

  ConnectivityReceiver(EmailMonitor owner)
  {
    this.owner = owner;
  }

  public void onReceive(Context context, Intent intent)
  {
    if (this.owner.isNetworkAvailable())
    {
      new Thread(new TimerCancelTask(this)).start();
    }
  }
}
