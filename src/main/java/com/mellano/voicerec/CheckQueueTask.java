/*
 * Drains the owner's checkQueue on a background thread and passes each entry to processMessages.
 * It then starts the delivery thread for any bundles that were queued. startChecking launches it
 * only while checkingQueue is false, and the flag is cleared at the end so a later call can start
 * a new drain.
 */
package com.mellano.voicerec;

import java.util.Vector;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

class CheckQueueTask
  implements Runnable
{
  final EmailMonitor owner;

  CheckQueueTask(EmailMonitor owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    try
    {
      
        while(this.owner.checkQueue.size() > 0) {
        
          // Each entry is a Vector holding, in order, the account row, the message array, the open
          // Store and the inbox Folder.
          Vector entry = (Vector)this.owner.checkQueue.remove(0);
          String[] accountRow = (String[])entry.elementAt(0);
          Message[] messages = (Message[])entry.elementAt(1);
          Store store = (Store)entry.elementAt(2);
          Folder inbox = (Folder)entry.elementAt(3);
          // an entry that fails is logged and the rest of the queue is still handled
          try
          {
            this.owner.processMessages(accountRow, messages, store, inbox);
          }
          catch (Exception e)
          {
            this.owner.logException(e);
          }
        
      }
        this.owner.startDelivering();
    }
    catch (Exception e)
    {
    }
    
    this.owner.checkingQueue = false;
  }
}
