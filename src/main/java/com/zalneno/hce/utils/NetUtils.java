/*
 * Reports whether the device currently has a connected network, using the connectivity service's
 * active network; any failure while asking counts as no network.
 */
package com.zalneno.hce.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static boolean checkNet(Context context){
    	boolean flag = NetUtils.isNetworkAvailable(context);
    	return flag;
    }
	public static boolean isNetworkAvailable(Context ctx) {   
         boolean available = false ;   
         try  { 
              // If the service lookup returns null, the resulting NullPointerException is caught
              // below and reported as false.
              ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo info = cm.getActiveNetworkInfo ();   
              if  (info ==  null  || !info.isConnected())   
                  available = false ;   
              else  {
            	  available = true; 
              }
      }  catch  (Exception  e) {   
    	  e.printStackTrace();
    	  available = false; 
      }   
         return  available;   
  }
}
