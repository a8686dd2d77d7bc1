/*
 * Runnable started by resetAccounts that calls kill on one ImapIdleThread on a separate thread. It
 * logs the thread's name before and after, so a kill that never returns shows in the log.
 */
package com.mellano.voicerec;

import android.util.Log;

class IdleThreadKiller
  implements Runnable
{
  final EmailMonitor owner;
  private final ImapIdleThread idleThread;

  IdleThreadKiller(EmailMonitor owner, ImapIdleThread idleThread)
  {
    this.owner = owner;
    this.idleThread = idleThread;
  }

  public void run()
  {
    Log.d("voicerec", "resetAccounts kill: " + this.idleThread.getName());
    this.idleThread.kill();
    Log.d("voicerec", "resetAccounts killed: " + this.idleThread.getName());
  }
}
