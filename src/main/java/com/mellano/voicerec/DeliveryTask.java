/*
 * Drains the static pendingDeliveries queue through deliverQueued for at most three passes. It
 * then clears the owner's delivering flag so that startDelivering can launch another run.
 */
package com.mellano.voicerec;

class DeliveryTask
  implements Runnable
{
  final EmailMonitor owner;

  DeliveryTask(EmailMonitor owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    try
    {
      int i = 0;
      while (EmailMonitor.pendingDeliveries.size() > 0)
      {
        if (i >= 3)
          break;
        if (!this.owner.deliverQueued())
          try
          {
            Thread.sleep(10000L);
          }
          catch (Exception e)
          {
          }
        i++;
      }
    }
    catch (Exception e)
    {
      this.owner.logException(e);
    }
    this.owner.delivering = false;
  }
}
