package com.torvetec.floating.window.torvetec_Speedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torvetec.floating.window.SelectionChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reacts to phone-state broadcasts while a ride is running. It is registered by the speedometer
 * window only between Start Ride and Stop Ride.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
  SelectionChecker telephony;
  TelephonyManager telephonyManager;

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.e("CALL", "onReceive: ");
    // The service is fetched again on every broadcast, so no TelephonyManager is carried from one
    // call to the next.
    this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      // The telephony interface is hidden, so it is reached through reflection
      Method method = Class.forName(this.telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
      method.setAccessible(true);
      // The object returned by the hidden method is used only as a SelectionChecker. Any other
      // return, null included, is printed and the broadcast ignored, like the failures below.
      Object result = method.invoke(this.telephonyManager);
      if (!(result instanceof SelectionChecker)) {
        Log.e("CALL", "getITelephony returned " + result + ", not a SelectionChecker");
        return;
      }
      this.telephony = (SelectionChecker)result;
      this.telephony.isChecked();
      return;
    } catch (ClassNotFoundException classNotFoundException) {
      // Each reflection failure is only printed and the broadcast is otherwise ignored, so one
      // failed lookup never stops later broadcasts from being handled.
      classNotFoundException.printStackTrace();
      return;
    } catch (NoSuchMethodException noSuchMethodException) {
      noSuchMethodException.printStackTrace();
      return;
    } catch (InvocationTargetException invocationTargetException) {
      invocationTargetException.printStackTrace();
      return;
    } catch (IllegalAccessException illegalAccessException) {
      illegalAccessException.printStackTrace();
      return;
    }
  }
}
