/*
 * Reads and writes int values in the app's default SharedPreferences. SaveRec commits one key at
 * once; LoadRec copies "spinner" and "maxSpeed" into fields. The getters return those copies,
 * which are 0 until LoadRec runs or when a key is absent.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Savings {
    Context context;
    private int maxSpeed;
    SharedPreferences prefs;
    private int spinnerSave;

    public Savings(Context context) {
        // Holds the application context rather than the caller's activity.
        this.context = context.getApplicationContext();
    }

    public void SaveRec(String key, int value) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void LoadRec() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.spinnerSave = this.prefs.getInt("spinner", 0);
        this.maxSpeed = this.prefs.getInt("maxSpeed", 0);
    }

    public int getSpinner() {
        return this.spinnerSave;
    }

    public int getMaxSpeed() {
        return this.maxSpeed;
    }
}
