/*
 * Turns the stability monitor rules from the SDK config into CheckerManager settings and starts or
 * stops CheckerManager around a monitored session. The first enter call that is not intercepted
 * reads BaseData.sCfgData once, configures CheckerManager through initRumtimeCollect, then starts
 * it. Later enter calls only start it again. exit stops it only when enter has started it. Both
 * calls do nothing while shouldIntercept is true: crash checking is off in SdkConfig, or plugin
 * mode is supported.
 */
package com.netease.epay.sdk.stable;

import app.checker.CheckerManager;
import app.checker.CheckerSettings;
import app.checker.DefaultChecker;

import android.content.Context;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.controller.ControllerRouter;

public class StableManager {

    private static StableManager INSTANCE;

    private boolean isEnableCrashCheck;

    private boolean inited, entered;

    private StableManager() {
    }

    /**
     * Creates the instance on first use and returns that same object afterwards.
     */
    public static StableManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StableManager();
        }
        return INSTANCE;
    }

    private void initRumtimeCollect(DemoteCfgData.StabilityMonitorRuleResult stabilityMonitor) {

        if (shouldIntercept()) {
            return;
        }

        // If neither flag is set, setConfig is never called, so CheckerManager gets no settings
        // from this method.
        if (stabilityMonitor.enableJavaCrash || stabilityMonitor.enableBlock) {

            CheckerSettings.Builder builder = CheckerSettings.Builder.create();
            if (stabilityMonitor.enableJavaCrash) {
                builder.setCheckEnabled(true);
                builder.setDisposeListener(new DefaultEpayDisposer());
                builder.setChecker(new DefaultChecker());
            } else {
                builder.setCheckEnabled(false);
            }
            if (stabilityMonitor.enableBlock) {
                builder.setCareEnabled(true);
                builder.setCareListener(new BlockDisposer());
                // blockThreshold is passed unchanged as the checker delay.
                builder.setDelay(stabilityMonitor.blockThreshold);
            } else {
                builder.setCareEnabled(false);
            }
            CheckerManager.getInstance().setConfig(builder.build());

        }
    }

    private boolean shouldIntercept() {
        if (!SdkConfig.enableCrashCheck) {
            return true;
        } else {
            return ControllerRouter.supportPluginMode();
        }
    }

    /**
     * begin monitoring stability
     */
    public void enter(Context context) {

        if (shouldIntercept()) {
            return;
        }

        if (!inited) {
            DemoteCfgData cfgData = BaseData.sCfgData;
            if (cfgData != null) {
                DemoteCfgData.StabilityMonitorRuleResult stabilityMonitor = cfgData.stabilityMonitor;
                if (stabilityMonitor != null) {
                    // The flag only needs the rule object to exist; with both monitor flags false
                    // it is still set, so enter still calls start.
                    isEnableCrashCheck = true;
                    initRumtimeCollect(stabilityMonitor);
                }
            }
            // Marked as done even when the config or rules are null, so rules that arrive later
            // are never read by this instance.
            inited = true;
        }

        // A null context skips start and leaves entered false, so a matching exit will not call
        // stop.
        if (isEnableCrashCheck && context != null) {
            CheckerManager.getInstance().start(context);
            entered = true;
        }
    }

    /**
     * end monitoring stability
     */
    public void exit() {
        if (shouldIntercept()) {
            return;
        }
        if (entered) {
            CheckerManager.getInstance().stop();
            // Clearing the flag means a second exit without a new enter does not call stop again.
            entered = false;
        }
    }
}
