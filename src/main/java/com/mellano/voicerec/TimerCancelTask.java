/*
 * Five seconds after a connectivity broadcast, fires every pending retry timer at once. Each timer
 * leaves both lists, has its alarm cancelled, and runs its check. The list is walked from the end
 * because items are removed along the way.
 */
package com.mellano.voicerec;

class TimerCancelTask
  implements Runnable
{
  final ConnectivityReceiver receiver;

  TimerCancelTask(ConnectivityReceiver receiver)
  {
    this.receiver = receiver;
  }

  public void run()
  {
    try
    {
      Thread.sleep(5000L);
    	AccountTimer timer;
      for (int i = this.receiver.owner.retryTimers.size() - 1; i >= 0; i--)
      {
        timer = (AccountTimer)this.receiver.owner.retryTimers.get(i);
        this.receiver.owner.retryTimers.remove(timer);
        this.receiver.owner.timers.remove(timer);
        this.receiver.owner.cancelAlarm(timer);
        timer.runCheck();
      }
    }
    catch (Exception e)
    {
    }
  }
}
