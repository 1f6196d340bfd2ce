/*
 * Uploads a single watch right away: the watch goes to JSON text, is reparsed into a JSONObject,
 * combined by SoldierUtil and sent through SoldierHttp.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.datac.soldier.SoldierHttp;
import com.netease.epay.sdk.datac.soldier.SoldierUtil;
import com.netease.epay.sdk.datac.soldier.Watch;

import org.json.JSONObject;

/**
 * Uploads one watch at once (when the batching queue is switched off).
 */
public class SoldierOver {
    private final Watch watch;

    public SoldierOver(Watch watch) {
        this.watch = watch;
    }

    public void upload() {
        try {
            // Any exception, including a JSON parse failure, is logged and dropped, so a failed
            // upload is not retried here.
            SoldierHttp.upload(SoldierUtil.combineSoldier(new JSONObject(watch.toJsonString())), false);
        } catch (Exception e) {
            com.netease.epay.sdk.base.util.LogUtil.w("SoldierOver", e, "upload");
        }
    }
}
