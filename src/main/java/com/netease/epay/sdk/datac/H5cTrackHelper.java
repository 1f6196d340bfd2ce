/*
 * Reports four H5C link events. Each track method builds a Watch through SWBuilder at level 1,
 * fills its main pairs with string values, and hands it to PacManHelper.eat. Null strings become
 * empty strings so every key is present, and booleans and ints are turned into text. Route data is
 * read from the static BaseData.h5cRoutes and filter data from BaseData.sCfgData at the moment of
 * each call. Failures inside each build-and-report block are logged instead of thrown, so the
 * caller's flow continues.
 */
package com.netease.epay.sdk.datac;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.H5cRoute;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * H5C 链路事件上报 / H5C event tracking.
 * <p>
 * 4 条链路事件：
 * <ul>
 *     <li>{@link #ACTION_BIZ_ENTER}：Controller 入口</li>
 *     <li>{@link #ACTION_ROUTE_HIT}：路由命中 / 判定</li>
 *     <li>{@link #ACTION_CONTAINER_APPEAR}：页面出现</li>
 *     <li>{@link #ACTION_BUSINESS_RESULT}：业务结果</li>
 * </ul>
 * 统一走 {@link PacManHelper#eat(Watch)} 上报。
 */
public final class H5cTrackHelper {
    private static final String TAG = "H5cTrackHelper";

    /**
     * Each constant is passed verbatim to SWBuilder.action, so it is the action name the report
     * carries.
     */
    public static final String ACTION_BIZ_ENTER = "NEPH5CBizEnterAction";
    public static final String ACTION_ROUTE_HIT = "NEPH5cRouteHitAction";
    public static final String ACTION_CONTAINER_APPEAR = "NEPH5CContainerAppearAction";
    public static final String ACTION_BUSINESS_RESULT = "NEPH5CBusinessResultAction";

    // 噪声 controller
    private static final List<String> NOISE_CONTROLLERS = Arrays.asList(
            "register", "h5c");

    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private H5cTrackHelper() {
    }

    /**
     * Turns null into "" so each report still carries the key, with an empty value rather than
     * null.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns true, meaning skip the report, for an empty name, for the fixed names "register" and
     * "h5c", and for names in the blacklist under BaseData.sCfgData.h5cTrackFilterConfig. All
     * matches are exact and case-sensitive. If any link of that config chain is null, only the
     * first two rules apply. Only trackBizEnter uses this filter.
     */
    private static boolean shouldFilter(String controllerName) {
        if (TextUtils.isEmpty(controllerName)) {
            return true;
        }
        if (NOISE_CONTROLLERS.contains(controllerName)) {
            return true;
        }
        if (BaseData.sCfgData != null && BaseData.sCfgData.h5cTrackFilterConfig != null
                && BaseData.sCfgData.h5cTrackFilterConfig.blackList != null
                && BaseData.sCfgData.h5cTrackFilterConfig.blackList.contains(controllerName)) {
            return true;
        }
        return false;
    }

    /**
     * 当前 h5cRoutes 数量。
     */
    private static int getH5cRouteCount() {
        // A null list counts as zero, so h5cRouteCount is reported as "0" rather than failing.
        return BaseData.h5cRoutes == null ? 0 : BaseData.h5cRoutes.size();
    }

    /**
     * 从 BaseData.h5cRoutes 找特定 scene 对应的 hitResult。
     * 未找到匹配条目时返回 0。
     */
    public static int findHitResult(String scene) {
        // Scans the list in order and returns the first matching entry's hitResult, so with
        // duplicate scenes the earlier entry wins. An empty scene, a null list and no match all
        // give 0, which callers cannot tell apart from a route whose hitResult is really 0.
        if (TextUtils.isEmpty(scene)) {
            return 0;
        }
        if (BaseData.h5cRoutes == null) {
            return 0;
        }
        for (H5cRoute route : BaseData.h5cRoutes) {
            if (scene.equals(route.scene)) {
                return route.hitResult;
            }
        }
        return 0;
    }

    // ============================ 4 个 trackXxx ============================

    /**
     * ACTION_BIZ_ENTER：Controller 入口事件。
     * controller 名为空、属于噪声 controller 或在黑名单内时不上报。
     *
     * @param controllerSimpleName 简单类名，上报为 businessType
     * @param h5cScene             Scene 名
     * @param isH5cConfigHit       是否命中 H5C 配置
     * @param isFirstPush          是否首次 push 的 controller
     */
    public static void trackBizEnter(String controllerSimpleName, String h5cScene,
                                     boolean isH5cConfigHit, boolean isFirstPush) {
        // The filter runs before the try block, so a filtered call builds nothing and logs
        // nothing.
        if (shouldFilter(controllerSimpleName)) {
            return;
        }
        try {
            // action and setLevel must be set before build. SWBuilder.build also adds the runtime
            // keys to the same main-pairs map, and the puts below add to that map before the watch
            // is handed to eat.
            SWBuilder builder = new SWBuilder();
            builder.action(ACTION_BIZ_ENTER);
            builder.setLevel(1);
            Watch watch = builder.build();
            Map<String, String> pairs = watch.getMainPairs();
            pairs.put("businessType", emptyIfNull(controllerSimpleName));
            pairs.put("h5cScene", emptyIfNull(h5cScene));
            pairs.put("isH5cConfigHit", String.valueOf(isH5cConfigHit));
            // The route count is read when the event is sent, not when routes were set up.
            pairs.put("h5cRouteCount", String.valueOf(getH5cRouteCount()));
            pairs.put("isFirstPush", String.valueOf(isFirstPush));
            PacManHelper.eat(watch);
        } catch (Throwable t) {
            // Only the message is logged, not the stack trace; a null message logs as "null".
            LogUtil.e(TAG, "trackBizEnter error: %s", t.getMessage());
        }
    }

    /**
     * ACTION_BUSINESS_RESULT：业务结果事件。
     *
     * @param isSuccess  业务是否成功
     * @param code       结果 code
     * @param msg        结果 msg
     * @param shouldExit 是否退出 SDK
     * @param h5cScene   Scene 名
     * @param hitResult  当前路由 hitResult，&gt;0 上报 "1"，否则 "0"
     * @param h5Url      当前 H5 url
     */
    public static void trackBusinessResult(boolean isSuccess, String code, String msg,
                                           boolean shouldExit,
                                           String h5cScene, int hitResult, String h5Url) {
        // Unlike trackBizEnter and trackRouteHit, this event has no filter, so it is sent even
        // when every string argument is null.
        try {
            SWBuilder builder = new SWBuilder();
            builder.action(ACTION_BUSINESS_RESULT);
            builder.setLevel(1);
            Watch watch = builder.build();
            Map<String, String> pairs = watch.getMainPairs();
            pairs.put("isSuccess", String.valueOf(isSuccess));
            pairs.put("code", emptyIfNull(code));
            pairs.put("msg", emptyIfNull(msg));
            pairs.put("shouldExit", String.valueOf(shouldExit));
            pairs.put("h5cScene", emptyIfNull(h5cScene));
            // The hit result becomes a flag: 3 gives "1", while 0 or -1 gives "0".
            pairs.put("hitResult", String.valueOf(hitResult > 0 ? 1 : 0));
            pairs.put("h5Url", emptyIfNull(h5Url));
            PacManHelper.eat(watch);
        } catch (Throwable t) {
            LogUtil.e(TAG, "trackBusinessResult error: %s", t.getMessage());
        }
    }

    /**
     * ACTION_CONTAINER_APPEAR：容器出现事件。
     *
     * @param h5cScene          Scene 名
     * @param url               当前 url
     * @param isFirstController 是否首个 controller
     */
    public static void trackContainerAppear(String h5cScene, String url, boolean isFirstController) {
        // There is no filter here either; null scene and url are sent as empty strings.
        try {
            SWBuilder builder = new SWBuilder();
            builder.action(ACTION_CONTAINER_APPEAR);
            builder.setLevel(1);
            Watch watch = builder.build();
            Map<String, String> pairs = watch.getMainPairs();
            pairs.put("h5cScene", emptyIfNull(h5cScene));
            pairs.put("url", emptyIfNull(url));
            pairs.put("isFirstController", String.valueOf(isFirstController));
            PacManHelper.eat(watch);
        } catch (Throwable t) {
            LogUtil.e(TAG, "trackContainerAppear error: %s", t.getMessage());
        }
    }

    /**
     * ACTION_ROUTE_HIT：路由命中 / 判定事件。h5cScene 为空时不上报。
     *
     * @param controllerSimpleName 简单类名
     * @param h5cScene             Scene 名
     * @param hitResult            路由命中结果，&gt;0 上报 "1"，否则 "0"
     * @param isADefaultRoute      上报为 isOpen
     * @param h5Url                上报的 url
     * @param degradeReason        降级原因
     */
    public static void trackRouteHit(String controllerSimpleName, String h5cScene,
                                     int hitResult, boolean isADefaultRoute,
                                     String h5Url, String degradeReason) {
        // Only the scene gates this event. An empty controller name is still sent, as "".
        if (TextUtils.isEmpty(h5cScene)) {
            return;
        }
        try {
            SWBuilder builder = new SWBuilder();
            builder.action(ACTION_ROUTE_HIT);
            builder.setLevel(1);
            Watch watch = builder.build();
            Map<String, String> pairs = watch.getMainPairs();
            // Key names differ from the other events: the controller goes under controllerName
            // rather than businessType, and the scene under scene rather than h5cScene.
            pairs.put("controllerName", emptyIfNull(controllerSimpleName));
            pairs.put("scene", emptyIfNull(h5cScene));
            pairs.put("hitResult", String.valueOf(hitResult > 0 ? 1 : 0));
            // The default-route flag is reported under the key isOpen.
            pairs.put("isOpen", String.valueOf(isADefaultRoute));
            pairs.put("h5Url", emptyIfNull(h5Url));
            pairs.put("h5cRouteCount", String.valueOf(getH5cRouteCount()));
            pairs.put("degradeReason", emptyIfNull(degradeReason));
            PacManHelper.eat(watch);
        } catch (Throwable t) {
            LogUtil.e(TAG, "trackRouteHit error: %s", t.getMessage());
        }
    }
}
