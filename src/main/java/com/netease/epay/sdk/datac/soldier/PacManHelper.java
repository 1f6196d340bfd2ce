/*
 * Sends monitoring records (Watch objects) either to the PacMan queue or straight to a direct
 * upload, depending on a switch set by init. init stores the app id, device id and switch. It
 * registers pacManAction under one key and defers PacMan.init to an initializer that uses the
 * config below. Records that PacMan hands back to pacManAction are wrapped by
 * SoldierUtil.combineSoldier and posted synchronously through SoldierHttp. The static switch and
 * device id are shared by every call, so init should run before eat, eatWithIpInfo or gg.
 */
package com.netease.epay.sdk.datac.soldier;

import pacman.PacMan;
import pacman.PacManConfig;

import android.content.Context;

import com.netease.epay.logs.pacman.PacManAction;
import com.netease.epay.sdk.datac.ParamsPool;
import com.netease.epay.sdk.datac.SoldierOver;
import com.netease.epay.sdk.datac.SoldierQueryIp;

import java.util.LinkedList;
import java.util.UUID;

public class PacManHelper {
    private static final String PACMAN_ACTION_KEY = "EPAY_SDK";
    private static final int MAX_DB_BATCH_SIZE = 5 * 1024 * 1024;                 //数据库上限5M
    private static final int BATCH_SIZE = 50;                                     //每次从db中取出的数据量
    /**
     * 30 * 1000 gives 30000, returned as the execute interval.
     */
    private static final Long CYCLE_TIME = 30 * 1000l;
    private static final int MODE_SIZE = 10;
    private static boolean pacmanSwitch = false;
    /**
     * Stays null until init; while it is null, getDevId returns a new random UUID on each call, so
     * batches get differing device ids.
     */
    private static String dev_uuid = null;

    private static final PacManConfig config = new PacManConfig() {
        @Override
        public long executeInterval() {
            return CYCLE_TIME;
        }

        @Override
        public int batchSize() {
            return BATCH_SIZE;
        }

        @Override
        public long maxSize() {
            return MAX_DB_BATCH_SIZE;
        }

        @Override
        public void handleException(Exception e) {
        }
    };

    private static final PacManAction pacManAction = new PacManAction() {
        @Override
        public boolean execute(LinkedList<String> list) {
            // A null or empty list returns true without any network call; otherwise the result is
            // the outcome of a blocking upload.
            if (list != null && list.size() > 0) {
                return SoldierHttp.upload(SoldierUtil.combineSoldier(list), true);
            }
            return true;
        }

        @Override
        public int actionMode() {
            return MODE_SIZE;
        }
    };

    public static void eat(Watch watch) {
        if (watch == null) {
            return;
        }
        // an interceptor that consumes the watch stops it here
        if (watch.interceptor != null && watch.interceptor.intercept(watch)) {
            return;
        }


        // The switch is read on every call, so before init (or with switcher false) each record
        // goes through SoldierOver instead of PacMan.
        if (pacmanSwitch) {
            String jsonStr = watch.toJsonString();
            PacMan.getInstance().submit(PACMAN_ACTION_KEY, jsonStr);
        } else {
            new SoldierOver(watch).upload();
        }
    }

    public static void eatWithIpInfo(final Watch watch) {
        if (watch == null) {
            return;
        }
        new SoldierQueryIp() {
            @Override
            public void finish(String result) {
                // The IP lookup result is attached only when extraInfo exists, but the watch is
                // passed to eat in either case.
                if (watch.extraInfo != null) {
                    watch.extraInfo.add("NSToolInfo", result);
                }
                eat(watch);
            }
        }.getIpInfo(SoldierHttp.getHttpClient());
    }


    protected static String getDevId() {
        return dev_uuid == null ? UUID.randomUUID().toString() : dev_uuid;
    }

    public static void gg() {
        // Only tells PacMan about the end when the records were sent to PacMan.
        if (pacmanSwitch) {
            PacMan.getInstance().notifyGameOver(new String[]{PACMAN_ACTION_KEY});
        }
    }

    public static void init(final Context context, String uuid, boolean switcher) {
        // The deferred initializer keeps the application context rather than the context passed
        // in.
        final Context app = context.getApplicationContext();
        ParamsPool.appID = context.getPackageName();
        dev_uuid = uuid;
        pacmanSwitch = switcher;

        // PacMan.init runs only when PacMan calls this initializer, while the action is registered
        // at once.
        PacMan.setInitializer(new PacMan.Initializer() {
            @Override
            public void run() {
                PacMan.init(app, config);
            }
        });
        PacMan.registerAction(PACMAN_ACTION_KEY, pacManAction);
    }

    /**
     * SoldierHttp reads this URL only in its static initializer, so it takes effect only if set
     * before SoldierHttp is first loaded.
     */
    public static void upLoadUrl(String url) {
        ParamsPool.sentryURL = url;
    }
}
