/*
 * Runs a started Android service that moves XMPP connection work onto one background
 * HandlerThread. onStartCommand answers status requests at once and queues every other intent that
 * has an action to ServiceHandler, which calls handleIntent on that thread with the start ID.
 * handleIntent gets the XmppManager lazily and dispatches on the action to change the manager's
 * numeric state, send a message or log. It then stops the service when the state is 1 and no newer
 * start request is pending. Most fields are static, so the looper, handlers, manager and wake lock
 * are shared through the class rather than held per instance.
 */
package com.ralderel.core.xmpp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

public class SMSService extends Service {
   private static Handler handler;
   public static boolean debug = false;
   public static boolean running = false;
   private static boolean connected = false;
   private static volatile Looper looper;
   private static PowerManager powerManager;
   
   private static volatile ServiceHandler serviceHandler;
   private static XmppManager manager;
   private static PowerManager.WakeLock wakeLock;
   /**
    * ID of the HandlerThread made in onCreate; handleIntent refuses to run on any other thread.
    */
   private long threadId;
   private final IBinder binder = new LocalBinder(this);

   protected static Looper getLooper() {
	   return SMSService.looper;
   }
   
   private static void debugLog(String message) {
      if (SMSService.debug) {
         Log.d("RaldeRelSMS", message);
      }
   }
   
   /**
    * Falls back to 1 while no manager exists, such as before the first handled intent or after
    * onDestroy clears it. That matches the state in which handleIntent stops the service.
    */
   private static int getState(){
      if(SMSService.manager != null){
         return SMSService.manager.getState();
      }
      return 1;
   }
   
   protected final void handleIntent(Intent intent, int iSTartid) {
   
      // The manager is fetched lazily and kept in a static field until onDestroy clears it.
      if (SMSService.manager == null) {
         SMSService.manager = XmppManager.getInstance(this);
      }
      
      // Only when both extras are true is state 1 applied ahead of the action itself.
      if (intent.getBooleanExtra("force", false) && intent.getBooleanExtra("disconnect", false)) {
         manager.changeState(1);
      }
      // Everything after this check must run on the service thread; a direct call from any other
      // thread throws IllegalThreadStateException.
      if (Thread.currentThread().getId() != this.threadId) {
         throw new IllegalThreadStateException();
      }
      final String action = intent.getAction();
      final int state = getState();
      debugLog("handling action '" + action + "' while in state " + XmppManager.stateToString(state));
      // The Setting branch only configures the manager and skips the state bookkeeping and
      // self-stop check in the else block. The port defaults to 5222, and reconnect changes only
      // if its extra is present.
      if ("com.ralderel.sms.action.Setting".equals(action)) {
          manager.setServer(intent.getStringExtra("XMPP_HOST"), intent.getIntExtra("XMPP_PORT", 5222));
          manager.setAccount(intent.getStringExtra("XMPP_USERNAME"), intent.getStringExtra("XMPP_PASSWORD"), intent.getStringExtra("XMPP_RESOUCE"));
          if (intent.hasExtra("XMPP_RECONNECT")) {
              manager.setReconnect(intent.getBooleanExtra("XMPP_RECONNECT", true));
          }
          if (intent.getBooleanExtra("XMPP_AUTOLOGIN", false)) {
              // Auto-login goes back through onStartCommand, so the CONNECT intent is queued
              // behind this one rather than handled inline.
              this.startService(new Intent("com.ralderel.sms.action.CONNECT", null, this, SMSService.class));
          }
      }
      else
      {
	      if (action.equals("com.ralderel.sms.action.CONNECT")) {
	         // With disconnect=true, a CONNECT passes through state 1 before moving to 3.
	         if (intent.getBooleanExtra("disconnect", false)) {
	            this.manager.changeState(1);
	         }
	         if (intent.hasExtra("XMPP_RECONNECT")) {
	            this.manager.setReconnect(intent.getBooleanExtra("XMPP_RECONNECT", true));
	         }
	         this.manager.changeState(3);
	      }
	      else if (action.equals("com.ralderel.sms.action.DISCONNECT")) {
	         manager.changeState(1);
	      }
	      else if (action.equals("com.ralderel.sms.action.TOGGLE")) {
	         // For example, from state 4 a toggle moves to 3, and from 5 it moves to 1. Any state
	         // outside 1 to 6 throws.
	         switch (state) {
	             case 1:
	             case 4:
	                 this.manager.changeState(3);
	                 break;
	             case 2:
	             case 3:
	             case 5:
	             case 6:
	                 this.manager.changeState(1);
	                 break;
	             default:
	                 throw new IllegalStateException("Unkown initialState while handling" + "com.ralderel.sms.action.TOGGLE");
	         }
	      }
	      else if (action.equals("com.ralderel.sms.action.NETWORK_STATUS_CHANGED")) {
	         // Missing extras default to networkChanged=false, connectedOrConnecting=true and
	         // connected=true. So an intent with no extras moves state 5 or 6 to 3 and changes
	         // nothing in any other state.
	         final boolean booleanExtra3 = intent.getBooleanExtra("networkChanged", false);
	         final boolean booleanExtra4 = intent.getBooleanExtra("connectedOrConnecting", true);
	         final boolean booleanExtra5 = intent.getBooleanExtra("connected", true);
	         debugLog("NETWORK_CHANGED networkChanged=" + booleanExtra3 + " connected=" + booleanExtra5 + " connectedOrConnecting=" + booleanExtra4 + " state=" + XmppManager.stateToString(state));
	         if (!booleanExtra4 && (state == 3 || state == 2)) {
	        	 manager.changeState(6);
	         }
	         else if (booleanExtra5 && (state == 5 || state == 6)) {
	        	 manager.changeState(3);
	         }
	         else if (booleanExtra3 && state == 3) {
	        	 manager.changeState(1);
	        	 manager.changeState(3);
	         }
	      }
	      // Recomputes the static connected flag from the state after the action: false only for
	      // 1, true for 2 to 6. Any other value throws.
	      int newState = getState();
	      boolean flag = false;
	      switch (newState) {
	          case 1:
	              flag = false;
	              break;
	          case 2:
	          case 3:
	          case 4:
	          case 5:
	          case 6:
	              flag = true;
	              break;
	          default:
	              throw new IllegalStateException("updateListeners found invalid  int: " + newState);
	      }
	      if (flag && !connected) {
	    	  connected = true;
	      }
	      else if (!flag) {
	    	  connected = false;
	      }
	      // The message, recipient and extra text go to the manager unchanged, with no state check
	      // here.
	      if (action.equals("com.ralderel.sms.action.SEND")){
	    	  String message = intent.getStringExtra("message");
	    	  String to = intent.getStringExtra("to");
	    	  String extMsg = intent.getStringExtra("extMsg");
	    	  this.manager.sendMessage(message, to, extMsg);
	      }
	      else 
	      if (action.equals("com.ralderel.sms.action.XMPP.MESSAGE_RECEIVED")) {
	    	  // Acquire is skipped when the lock is already held; release follows the log call
	    	  // either way.
	    	  if (!wakeLock.isHeld()) {
	    		  wakeLock.acquire();
	    	  }
	    	  debugLog("received:"+intent.getStringExtra("message")+",from:"+intent.getStringExtra("from"));
	    	  wakeLock.release();
	      }
	      else if (action.equals("com.ralderel.sms.action.SMS_RECEIVED")) {
	    	  wakeLock.acquire();
	         SMSService.debugLog("com.ralderel.sms.action.SMS_RECEIVED: number=" + intent.getStringExtra("sender") + " message=" + intent.getStringExtra("message") + "notifySame=");
	         wakeLock.release();
	      }
	      else if (!action.equals("com.ralderel.sms.action.XMPP.CONNECTION_CHANGED")
	    		  && !action.equals("com.ralderel.sms.action.CONNECT") 
	    		  && !action.equals("com.ralderel.sms.action.DISCONNECT") 
	    		  && !action.equals("com.ralderel.sms.action.TOGGLE") 
	    		  && !action.equals("com.ralderel.sms.action.NETWORK_STATUS_CHANGED")) {
	    	  // Actions already handled above, plus CONNECTION_CHANGED, are excluded, so only
	    	  // unknown actions are logged as unexpected.
	    	  debugLog("Unexpected intent: " + action);
	      }
	      debugLog("handled action '" + action + "' - state now: " + manager.getStateName());
	      if (getState() == 1) {
	    	  // stopSelfResult stops only when iSTartid is the most recent start ID, so a later
	    	  // queued intent keeps the service alive.
	    	  if (stopSelfResult(iSTartid)) {
	    		  SMSService.debugLog("service is stopping because we are disconnected and no pending intents exist");
	    	  }
	    	  else {
	    		  SMSService.debugLog("we are disconnected, but more pending intents to be delivered - service will not stop");
	    	  }
	      }
     }
   }
   
   @Override
   public IBinder onBind(final Intent intent) {
      // Every bind gets the same LocalBinder instance.
      return this.binder;
   }
   
   @Override
   public void onCreate() {
      super.onCreate();
      NetworkConnectivityReceiver.register(this);
      powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
      wakeLock = powerManager.newWakeLock(1, "RaldeRelSMS WakeLock");
      debugLog("service create");
      final HandlerThread handlerThread = new HandlerThread("RaldeRelSMS.Service");
      handlerThread.start();
      // The thread ID and looper are captured here because onStartCommand, which queues work on
      // them, runs only after onCreate.
      this.threadId = handlerThread.getId();
      SMSService.looper = handlerThread.getLooper();
      SMSService.serviceHandler = new ServiceHandler(this, SMSService.looper);
      SMSService.handler = new Handler(SMSService.looper);
      debugLog("onCreate(): service thread created - IsRunning is set to true");
      SMSService.running = true;
   }
   
   @Override
   public void onDestroy() {
      debugLog("SMSService onDestroy(): IsRunning is set to false");
      SMSService.running = false;
      if (SMSService.manager != null) {
         // Forces state 1 and drops the static reference, so a later instance calls
         // XmppManager.getInstance again. Quitting the looper then ends the HandlerThread and
         // discards messages still queued.
         SMSService.manager.changeState(1);
         SMSService.manager = null;
      }
      SMSService.looper.quit();
      super.onDestroy();
      debugLog("SMSService onDestroy(): service destroyed");
   }
   
   @Override
   public int onStartCommand(final Intent intent, final int flags, final int ID) {
      // A null intent arrives when the system restarts this sticky service. Below API 9 a CONNECT
      // intent is started; from API 9 up, nothing beyond the log is done.
      if (intent == null) {
         if (Build.VERSION.SDK_INT < 9) {
             this.startService(new Intent("com.ralderel.sms.action.CONNECT"));
          }
          else {
        	  debugLog("onStartCommand() null intent with Gingerbread or higher");
         }
      }
      else {
         debugLog("onStartCommand(): Intent " + intent.getAction());
         final String action = intent.getAction();
         if (action != null) {
            // Status requests are answered on the calling thread without queuing, passing the
            // current state as both state arguments.
            if ("com.ralderel.sms.action.BROADCAST_STATUS".equals(action)) {
               final int state = getState();
               XmppManager.broadcastStatus(this, state, state);
            }
            else if (SMSService.serviceHandler != null) {
               final Message obtainMessage = SMSService.serviceHandler.obtainMessage();
               // arg1 carries the start ID so handleIntent can pass it to stopSelfResult.
               obtainMessage.arg1 = ID;
               obtainMessage.obj = intent;
               SMSService.serviceHandler.sendMessage(obtainMessage);
            }
            else {
               debugLog("sendToServiceHandler() called with " + intent.getAction() + " when service handler is null");
            }
         }
      }
      // START_STICKY asks the system to recreate the service after it is killed, which is when the
      // null-intent branch above runs.
      return START_STICKY;
   }
}
