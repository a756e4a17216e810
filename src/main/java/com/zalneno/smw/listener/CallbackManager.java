/*
 * Holds pending callback contexts in a process-wide map keyed by generated ids. Saving one returns
 * its id, and retrieving it removes it, so each context is handed out at most once.
 */
package com.zalneno.smw.listener;

import java.util.HashMap;

public class CallbackManager {

	private static CallbackManager sInstance;
	
	public static final String LOGIN_CALLBACK_KEY = "LOGIN_CALLBACK_KEY";
	
	private final HashMap<String, CallbackContext> callbacks;
	
	public static synchronized CallbackManager getInstance(){
		if(sInstance == null){
			sInstance = new CallbackManager();
		}
		return sInstance;
	}
	
	public CallbackManager(){
		callbacks = new HashMap<String, CallbackContext>();
	}
	
	public synchronized CallbackContext retriveCallback(String callbackId){
		if(callbackId == null){
			return null;
		}
		// remove makes retrieval one-shot: a second call with the same id returns null.
		return callbacks.remove(callbackId);
	}
	
	public synchronized String saveCallbackContext(CallbackContext callback){
		// The id is the current millis plus a random 0–9999, in hex. For example, 1000 + 4321 =
		// 5321 gives "14c9". A repeated id replaces the older entry through put.
		String callbackId = Long.toHexString(System.currentTimeMillis()+ (long)(10000 * Math.random()));
		callbacks.put(callbackId, callback);
		return callbackId;
	}
}
