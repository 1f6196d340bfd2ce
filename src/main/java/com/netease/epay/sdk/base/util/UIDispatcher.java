/*
 * Runs Runnables on the main thread, or on another Looper's thread, through a single lazily
 * created main-looper Handler. Each task posted to that shared handler with a non-null tag is
 * recorded in a shared map of weak references, so cancelAll(tag) can remove the tasks that have
 * not run yet. runOnLooperThread runs the task inline when no looper is given or the caller is
 * already on the looper's thread. The map is read and written only inside the class-locked
 * methods.
 */
package com.netease.epay.sdk.base.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 专门处理将任务派到UI线程运行
 */

public class UIDispatcher {

    private static volatile Handler handler;
    /**
     * Maps each tag to every runnable posted with it through the shared handler. An entry stays
     * until cancelAll removes that tag. While a runnable is still queued, the handler's message
     * keeps it reachable.
     */
    private static Map<Object, List<WeakReference<Runnable>>> savedRunnables = new HashMap<>();

    /**
     * 根据Tag，取消所有该Tag对应的任务<br>
     * 注意：在任务运行前调用才有效
     * @param tag Runnable 对应的Tag
     */
    public static synchronized void cancelAll(Object tag){
        if(handler==null || !savedRunnables.containsKey(tag)){
            return;
        }
        List<WeakReference<Runnable>> list = savedRunnables.get(tag);
        if(list==null || list.isEmpty()){
            return;
        }
        Iterator<WeakReference<Runnable>> iterator = list.iterator();
        while (iterator.hasNext()){
            WeakReference<Runnable> runnableReference = iterator.next();
            Runnable runnable = runnableReference.get();
            if(runnable != null){
                // removeCallbacks matches by instance, so the recorded object must be the exact
                // one that was posted.
                handler.removeCallbacks(runnable);
            }
        }
        savedRunnables.remove(tag);
    }

    private static synchronized void recordRunnable(Object tag,Runnable runnable){
        if(tag==null){
            return;
        }
        List<WeakReference<Runnable>> list ;
        if(!savedRunnables.containsKey(tag)){
            list = new ArrayList<>();
            savedRunnables.put(tag,list);
        }else{
            list = savedRunnables.get(tag);
        }
        if(list!=null){
            list.add(new WeakReference<Runnable>(runnable));
        }
    }

    public static void runOnLooperThread(Object tag,Runnable runnable,Looper looper){
        // A null looper, or a call made on the looper's own thread, runs the task synchronously
        // and records nothing.
        if(looper != null && looper.getThread() != Thread.currentThread()) {
            Looper mLooper = Looper.getMainLooper();
            if(mLooper==looper) {
                if (handler == null) {
                    synchronized (UIDispatcher.class) {
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                    }
                }
                recordRunnable(tag,runnable);
                handler.post(runnable);
            } else {
                // A fresh Handler is made for each call to a non-main looper, and nothing is
                // recorded, so cancelAll cannot remove these tasks.
                new Handler(looper).post(runnable);
            }
        } else {
            runnable.run();
        }
    }

    public static void runOnUiThread(Object tag,Runnable runnable){
        if(handler==null){
            synchronized (UIDispatcher.class){
                if(handler==null){
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // The wrapper is both recorded and posted, so cancelAll removes the same instance the
        // queue holds.
        Runnable mRunnable = new SafeRunnable(runnable);
        recordRunnable(tag,mRunnable);
        handler.post(mRunnable);
    }

    public static void runOnUiThread(Object tag, Runnable runnable, int delayMillis) {
        if (handler == null) {
            synchronized (UIDispatcher.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // Unlike the two-argument overload, the runnable is posted as given, without the
        // SafeRunnable wrapper.
        recordRunnable(tag, runnable);
        handler.postDelayed(runnable, delayMillis);
    }

}
