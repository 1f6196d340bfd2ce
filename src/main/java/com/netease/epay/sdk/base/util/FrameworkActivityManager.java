package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stack of the SDK's open activities (SdkActivity pushes itself on create and pops on
 * destroy), so a flow can close its pages together. Activities marked "temp keep" survive
 * popAndFinishAllActivityExceptKeeps.
 */
public class FrameworkActivityManager {
    public interface ActivityMatcher {
        boolean match(Activity activity);
    }

    private static FrameworkActivityManager instance;
    private final List<Activity> stack = new ArrayList<>();
    private final Set<Activity> tempKeeps = new HashSet<>();

    public static synchronized FrameworkActivityManager getInstance() {
        if (instance == null) {
            instance = new FrameworkActivityManager();
        }
        return instance;
    }

    public static FrameworkActivityManager getRawInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        stack.remove(activity);
        tempKeeps.remove(activity);
    }

    public synchronized Activity currentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public synchronized int sizeOfActivity(Class<?> klass) {
        int size = 0;
        for (Activity activity : stack) {
            if (klass.isInstance(activity)) size++;
        }
        return size;
    }

    public synchronized void setTempKeepActivityClass(Activity activity) {
        tempKeeps.add(activity);
    }

    public synchronized void removeTempKeepActivityClass(Activity activity) {
        tempKeeps.remove(activity);
    }

    public synchronized void removeAllTempKeepActivityClass() {
        tempKeeps.clear();
    }

    /**
     * Finishes every activity except the given one (null finishes all).
     */
    public void popAndFinishAllActivityExceptOne(Activity except) {
        for (Activity activity : snapshot()) {
            if (activity != except) finish(activity);
        }
    }

    public void popAndFinishAllActivityExceptKeeps() {
        for (Activity activity : snapshot()) {
            if (!tempKeeps.contains(activity)) finish(activity);
        }
    }

    /**
     * Finishes the activities above the topmost one of the given class; nothing when none is open.
     */
    public synchronized boolean isExistTargetClass(Class<?> klass) {
        return sizeOfActivity(klass) > 0;
    }

    public void popAndFinishAboveTargetClass(Class<?> klass) {
        popAndFinishAboveFirstTargetClass(klass::isInstance);
    }

    public void popAndFinishAboveFirstTargetClass(ActivityMatcher matcher) {
        List<Activity> all = snapshot();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (matcher.match(all.get(i))) {
                for (int j = all.size() - 1; j > i; j--) finish(all.get(j));
                return;
            }
        }
    }

    /**
     * Finishes the topmost activity of the given class and those above it.
     */
    public void popAndFinishAboveAndWithoutClass(Class<?> klass) {
        List<Activity> all = snapshot();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (klass.isInstance(all.get(i))) {
                for (int j = all.size() - 1; j >= i; j--) finish(all.get(j));
                return;
            }
        }
    }

    /**
     * Finishes the first matching activity and every activity above it.
     */
    public void finishFrom(ActivityMatcher matcher) {
        List<Activity> all = snapshot();
        for (int i = 0; i < all.size(); i++) {
            if (matcher.match(all.get(i))) {
                for (int j = all.size() - 1; j >= i; j--) finish(all.get(j));
                return;
            }
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(stack);
    }

    private void finish(Activity activity) {
        popActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
