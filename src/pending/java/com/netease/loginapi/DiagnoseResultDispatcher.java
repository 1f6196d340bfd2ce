/*
 * Collects callbacks waiting on one network diagnosis: the first callback registered starts a
 * diagnosis with this dispatcher as notifier, and dispatchResult hands the logs to every waiting
 * callback, then empties the list. Every method here locks on the class object.
 */
package com.netease.loginapi;

import java.util.ArrayList;

public class DiagnoseResultDispatcher implements Marker2 {

    public static DiagnoseResultDispatcher instance = new DiagnoseResultDispatcher();

    public ArrayList<DiagnoseCallback> callbacks = new ArrayList<DiagnoseCallback>();

    public static DiagnoseResultDispatcher getInstance() {
        final Class<DiagnoseResultDispatcher> clazz = DiagnoseResultDispatcher.class;
        synchronized (clazz) {
            return instance;
        }
    }

    public void addCallback(DiagnoseCallback callback) {
        if (callback == null) return;
        final Class<DiagnoseResultDispatcher> clazz = DiagnoseResultDispatcher.class;
        synchronized (clazz) {
            // Only an empty list triggers a run, so callbacks added while a diagnosis is pending
            // share its result instead of starting another.
            if (callbacks.size() <= 0) {
                NetDiagnoser.getInstance().diagnose("sdk.login.example", "urs测试", this);
            }
            callbacks.add(callback);
        }
    }

    public void dispatchResult(String diagnoseLogs) {
        final Class<DiagnoseResultDispatcher> clazz = DiagnoseResultDispatcher.class;
        synchronized (clazz) {
            for (DiagnoseCallback callback : callbacks) {
                callback.onResult(diagnoseLogs);
            }
            // Clearing after delivery means the next addCallback starts a fresh diagnosis.
            callbacks.clear();
        }
    }


    public interface DiagnoseCallback {
        void onResult(String diagnoseLogs);
    }
}
