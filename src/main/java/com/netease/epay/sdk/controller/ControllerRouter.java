/*
 * Resolves a string key to a controller class, builds it by reflection and starts it, and keeps
 * the started controllers as a stack. On each route call, a listed key may first be redirected to
 * the "h5c" key when its URL mapping yields a URL. Otherwise the key's class name comes from the
 * manifest, and the class is built with (JSONObject, ControllerCallback), cached and started.
 * Shared static state includes a per-key map in which each new instance links to the previous one
 * for that key, a creation-ordered list whose last element supplies the default bus, and two step
 * records. initCtrlManifest must run before route, or any key that is not intercepted fails with
 * FC0008.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.ui.CommonEntranceActivity;
import com.netease.epay.sdk.base.ui.IPageWithoutUI;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.datac.DataPointCaches;
import com.netease.epay.sdk.datac.H5cTrackHelper;
import com.netease.epay.sdk.h5c.AbsWebTurbo;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;
import com.netease.epay.sdk.h5c.ControllerUrlMappingFactory;
import com.netease.epay.sdk.h5c.WebTurboConfig;
import com.netease.epay.sdk.h5c.turbo.H5CWebTurbo;
import com.tencent.ocr.sdk.common.OcrSDKKit;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

// 路由类，用于处理跳转
public class ControllerRouter {

    // 按key缓存的controller，同类型的前一个实例记录在preSameTypeCtrl中
    private static HashMap<String, BaseController> controllers = new HashMap<>(16, 0.75f);

    // 按controller出现的顺序一直记录着
    private static ArrayList<BaseController> controllerList = new ArrayList<>();

    /**
     * Simple class name of each cached controller, appended in order. removeController never trims
     * it; only clearAllControllers does. getControllerSteps joins it.
     */
    private static List<String> controllerSteps = new CopyOnWriteArrayList<>();

    // 本地的路由表（ctrl_manifest），key对应controller类名
    private static Map<String, String> ctrl_manifest;

    /**
     * 目前需要拦截走H5C的能力集合
     */
    private static final List<String> H5C_INTERCEPT_CONTROLLERS = new ArrayList<String>() {
        {
            // Membership only makes shouldInterceptByH5c consult a URL mapping; a listed key still
            // routes natively when there is no mapping or the mapped URL is empty.
            add("card");
            add("dw");
            add("pay");
            add("setPasswdFreePayLimit");
            add("setPasswdFreePaySequence");
            add("passwdFreePayUpgrade");
            add("risk");
            add("universalPay");
            add("resetPwd");
            add("verifySms");
            add("verifyPwd");
            add("finger");
            add("verifySms");
            add("otherpay");
            add("h5onlinebank");
            add("abroadPay");
            add("modifyPwd");
        }
    };

    /**
     * Writes straight into the shared step buffer with a trailing comma, bypassing controllerSteps
     * and the DeviceRegister filter in appendStep.
     */
    public static void appendQvhuaStep(String step) {
        DataPointCaches.getControllerSteps().append(step + ",");
    }

    /**
     * Name last written by the removal branch of appendStep, so repeated removals that leave the
     * same controller on top record it only once; reset by clearAllControllers.
     */
    private static String lastStep = null;

    /**
     * With a controller, its name always goes into controllerSteps, but goes into the buffer only
     * if it does not contain DeviceRegister. With null (after a removal), the new top's name is
     * appended when it differs from lastStep; e.g. stack A,B then removing B appends "A,".
     */
    private static void appendStep(BaseController controller) {
        String className = null;
        if (controller != null) {
            className = controller.getClass().getSimpleName();
            controllerSteps.add(className);
        }
        if (className != null && className.contains("DeviceRegister")) {
            return;
        }
        StringBuilder sb = DataPointCaches.getControllerSteps();
        if (sb == null) {
            sb = new StringBuilder();
        }
        if (className != null) {
            sb.append(className + ",");
        } else if (controllerList != null && controllerList.size() > 0) {
            BaseController lastController = controllerList.get(controllerList.size() - 1);
            if (lastController != null) {
                String lastClassName = lastController.getClass().getSimpleName();
                if (!TextUtils.equals(lastStep, lastClassName)) {
                    sb.append(lastClassName).append(",");
                    lastStep = lastClassName;
                }
            }
        }
    }

    /**
     * 缓存每次route出来的controller
     */
    public static void cacheCtrl(String key, BaseController controller) {
        // Links the instance previously cached under this key before overwriting it, so removeCtrl
        // can restore it. E.g. routing "pay" twice leaves the second in the map with the first as
        // its predecessor.
        BaseController preSameTypeCtrl = controllers.get(key);
        controller.preSameTypeCtrl = preSameTypeCtrl;

        controllers.put(key, controller);

        // The list keeps every instance, including ones superseded in the map, so its last element
        // is the most recently cached controller.
        controllerList.add(controller);

        appendStep(controller);
    }


    /**
     * 判断是否需要初始化H5CWebTurbo
     */
    private static void checkIfInitH5cWebTurbo(String targetKey, Context context) {
        // Only a "register" route creates the turbo.
        if (!"register".equals(targetKey)) {
            return;
        }
        newH5cWebTurbo(context, BaseData.h5cWebTurboConfig);
    }

    /**
     * Does nothing if a turbo already exists. If the class is absent at runtime or construction or
     * init fails, the error is logged and the field stays null, so a later call tries again.
     */
    public static void newH5cWebTurbo(Context context, WebTurboConfig config) {
        if (BaseData.h5cWebTurbo != null) {
            return;
        }
        try {
            Class webTurboClass = H5CWebTurbo.class;
            Constructor creator = webTurboClass.getDeclaredConstructor();
            AbsWebTurbo turbo = (AbsWebTurbo) creator.newInstance();
            turbo.init(context, config);
            BaseData.h5cWebTurbo = turbo;
        } catch (Exception | NoClassDefFoundError e) {
            LogUtil.i("H5CWebTurbo not found, ignore it.");
        }
    }

    /**
     * destroy runs on the instances the map holds now, one per key. The list and all step records,
     * including lastStep, are then reset.
     */
    public static synchronized void clearAllControllers() {
        Collection<BaseController> ctrls = controllers.values();
        if (ctrls != null) {
            for (BaseController ctrl : ctrls) {
                ctrl.destroy();
            }
        }
        controllers.clear();
        controllerList.clear();
        DataPointCaches.clearCtrlSteps();

        lastStep = null;
        controllerSteps.clear();
    }


    /**
     * 根据key获取对应controller的bus
     * 没找到controller时，就用BaseData的bus代替
     */
    public static CustomerDataBus getBusByCtrlKey(String ctrlKey) {
        // When no controller is cached under the key, the global bus is returned.
        BaseController ctrl = getController(ctrlKey);
        return ctrl == null ? BaseData.getBus() : ctrl.getBus();
    }

    /**
     * 根据key获取缓存的controller
     */
    public static synchronized <T> T getController(String key) {
        // Unchecked cast to the caller's type; a mismatch surfaces as a ClassCastException at the
        // caller's assignment.
        if (controllers == null) {
            return null;
        }
        return (T) controllers.get(key);
    }

    /**
     * 路由到controller 这是框架一个核心方法，必须能理解透它的逻辑
     *
     * @param key             不同功能对外表现的关键字
     * @param pagerJO         调用处所传递的啥都有的一个jsonObject(最好不为null)
     * @param ctrlCallback    回调接口，为null时，出错会直接调用BaseData.callExit
     */
    public static synchronized void route(String key, final Context ctx, JSONObject pagerJO, ControllerCallback ctrlCallback) {
        // 免密支付入口中（免密升级除外）设置通用背景
        if (ctx instanceof IPageWithoutUI) {
            // The common background is set only when the context is a no-UI page whose action is
            // passwdFreePay, the key is not the upgrade flow, and the context is a
            // CommonEntranceActivity.
            String action = ((IPageWithoutUI) ctx).getControllerAction();
            if (TextUtils.equals("passwdFreePay", action)) {
                if (!"passwdFreePayUpgrade".equals(key)) {
                    if (ctx instanceof CommonEntranceActivity) {
                        ((CommonEntranceActivity) ctx).setCommonBg();
                    }
                }
            }
        }

        // Runs before any lookup, so a "register" route creates the turbo even if routing then
        // fails.
        checkIfInitH5cWebTurbo(key, ctx);

        // A fresh object lets every later put and opt skip null checks.
        if (pagerJO == null) {
            pagerJO = new JSONObject();
        }

        // 建立新的跳转
        boolean result = shouldInterceptByH5c(key, ctx, pagerJO, ctrlCallback);
        // The last argument tells tracking whether this is the first entry (no controller yet).
        // The redirected "h5c" route re-enters here; "h5c" is not in the intercept list, so it
        // cannot redirect again.
        H5cTrackHelper.trackBizEnter(key, pagerJO.optString("h5cScene", ""), result, controllerList.isEmpty());
        if (result) {
            return;
        }
        // A caller routing to "h5c" directly is tracked here as a hit with result 1; a redirected
        // one carries h5c_hitResult and is skipped.
        trackDirectH5cRoute(key, pagerJO);

        // A missing manifest is treated the same as a missing key.
        String clsName = ctrl_manifest != null ? ctrl_manifest.get(key) : null;
        if (TextUtils.isEmpty(clsName)) {
            // 找不到，这里不用记录抛异常了
            dealError("FC0008", "找不到key对应的controller", ctrlCallback);
            return;
        }

        if (ctrlCallback != null) {
            // Set before construction so the callback knows which key this route resolved.
            ctrlCallback.setKey(key);
        }

        // 未传入bus时，使用栈顶controller的bus
        if (!pagerJO.has("customDataBus")) {
            // Nested flows inherit the bus of the controller on top; with an empty stack this is
            // the global bus.
            LogicUtil.jsonPut(pagerJO, "customDataBus", getTopBus());
        }

        // Runs after the bus is placed, so a face fallback re-routes with the same pagerJO and its
        // has check keeps that bus.
        if (shouldIntercept(key, ctx, pagerJO, ctrlCallback)) {
            return;
        }

        try {
            Class<?> klass = Class.forName(clsName);
            // getConstructor finds only public constructors, so a target class must expose a
            // public (JSONObject, ControllerCallback) constructor.
            Constructor<?> constructor = klass.getConstructor(JSONObject.class, ControllerCallback.class);
            BaseController ctrl = (BaseController) constructor.newInstance(pagerJO, ctrlCallback);

            // 每种ctrl不管有无ui，都统一加入栈。
            cacheCtrl(key, ctrl);

            SpeedManager.getInstance().onBizStart(key);
            // 既然有，就统统start（不管有无ui）
            LogUtil.i("start Controller：" + clsName);
            ctrl.start(ctx);
        } catch (ClassNotFoundException e) {
            // 反射找不到，这里不用记录抛异常了
            LogUtil.d(e, "EP01E3_P");
            // A manifest entry naming a class absent from the build reports that the key is
            // unsupported.
            dealError("FC0008", "操作失败，暂不支持：" + key, ctrlCallback);
        } catch (Exception e) {
            // Any other failure, including an exception thrown by the constructor or by start,
            // reports a generic error; a failure in start happens after caching, so the controller
            // stays cached.
            ExceptionUtil.handleException(e, "EP01E4_P");
            dealError("FC0008", "操作失败:ControllerRouter:route", ctrlCallback);
        }
    }

    /**
     * 判断是否要拦截并跳到h5c的controller
     */
    private static boolean shouldInterceptByH5c(String key, Context ctx, JSONObject pagerJO, ControllerCallback ctrlCallback) {
        // Returns true only for a listed key whose mapper is non-null and yields a non-empty URL,
        // after the nested "h5c" route has run. Each miss is tracked with its reason, and any
        // Throwable is reported and yields false, so native routing continues.
        String mappingKey = null;
        try {
            if (H5C_INTERCEPT_CONTROLLERS.contains(key)) {
                ControllerUrlMapping mapper = getControllerUrlMapping(key);
                if (mapper != null) {
                    mapper.attachContext(ctx);
                    String url = mapper.getH5cUrl(pagerJO);
                    mappingKey = mapper.getUrlMappingKey();
                    if (!TextUtils.isEmpty(url)) {
                        // 保留原始controller
                        LogicUtil.jsonPut(pagerJO, "originController", key);
                        // 放入h5c地址
                        LogicUtil.jsonPut(pagerJO, "h5cUrl", url);
                        // 放入mapper
                        LogicUtil.jsonPut(pagerJO, "controller_url_mapper", mapper);

                        // convert may return a different object; the converted one is what the h5c
                        // controller receives.
                        pagerJO = mapper.convert(pagerJO);
                        int hitResult = H5cTrackHelper.findHitResult(mappingKey);
                        // Storing the hit result makes the nested route's trackDirectH5cRoute skip
                        // it, avoiding a second hit record.
                        LogicUtil.jsonPut(pagerJO, "h5c_hitResult", hitResult);
                        H5cTrackHelper.trackRouteHit(key, mappingKey, hitResult, true, url, "");
                        route("h5c", ctx, pagerJO, ctrlCallback);
                        return true;
                    } else {
                        H5cTrackHelper.trackRouteHit(key, mappingKey, 0, false, "", "h5cUrlEmpty");
                    }
                } else {
                    // With no mapper, the scene for tracking comes from the caller's pagerJO.
                    mappingKey = pagerJO.optString("h5cScene", "");
                    H5cTrackHelper.trackRouteHit(key, mappingKey, 0, false, "", "mapperNull");
                }
            }
        } catch (Throwable e) {
            ExceptionUtil.handleException(e, "EP01G3");
            H5cTrackHelper.trackRouteHit(key, mappingKey, 0, false, "", "");
        }
        return false;
    }

    static boolean shouldTrackDirectH5cRoute(String key, JSONObject pagerJO) {
        // E.g. route("h5c", {h5cUrl: ...}) gives true; a route redirected by shouldInterceptByH5c
        // gives false because h5c_hitResult is present.
        return "h5c".equals(key) && !pagerJO.has("h5c_hitResult");
    }

    private static void trackDirectH5cRoute(String key, JSONObject pagerJO) {
        if (!shouldTrackDirectH5cRoute(key, pagerJO)) {
            return;
        }
        H5cTrackHelper.trackRouteHit(key, extractH5cScene(pagerJO), 1, true, pagerJO.optString("h5cUrl", ""), "");
    }

    private static String extractH5cScene(JSONObject pagerJO) {
        // Top-level h5cScene first, then callingParam.h5cScene, else an empty string.
        String scene = pagerJO.optString("h5cScene", "");
        if (scene.length() == 0) {
            JSONObject callingParam = pagerJO.optJSONObject("callingParam");
            if (callingParam != null) {
                scene = callingParam.optString("h5cScene", "");
            }
        }
        return scene;
    }

    public static ControllerUrlMapping getControllerUrlMapping(String key) {
        return ControllerUrlMappingFactory.create(key);
    }

    public static boolean isSupportCphone(Context context) {
        try {
            // An unset preference defaults to 1, meaning supported; any other stored value, or a
            // read failure, disables it.
            int state = SharedPreferencesUtil.readInt(context, "epaysdk_local_cphone_enable_state", 1);
            return 1 == state ? true : false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSupportBankOcr() {
        if (LogicUtil.isUnsupportedCpu()) {
            return false;
        }
        try {
            // Reading the static field forces the OCR SDK class to load; if it is absent, the
            // resulting error is caught as a Throwable and gives false. The value itself is
            // unused.
            int a = OcrSDKKit.a;
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static boolean isSupportFaceSdk() {
        DemoteCfgData sCfgData = BaseData.sCfgData;
        // Three gates in order: a matching face degrade rule, an unsupported CPU, then the hasFace
        // flag.
        if (sCfgData != null && DemoteCfgData.processRuleResult(null, sCfgData.faceDegrade)) {
            return false;
        }
        if (LogicUtil.isUnsupportedCpu()) {
            return false;
        } else {
            return !isEmulator();
        }
    }

    private static boolean isEmulator() {
        // True only when the reported info has hasFace equal to "Y".
        return BaseData.emulatorInfo != null && "Y".equals(BaseData.emulatorInfo.hasFace);
    }

    private static boolean shouldIntercept(String key, Context ctx, JSONObject pagerJO, ControllerCallback ctrlCallback) {
        // 不支持人脸SDK时改走H5人脸
        if ("face".equals(key) && !isSupportFaceSdk()) {
            route("faceH5", ctx, pagerJO, ctrlCallback);
            return true;
        }

        return false;
    }


    // 有回调时把错误结果交给回调，否则直接退出
    public static void dealError(String errCode, String errDesc, ControllerCallback ctrlCallback) {
        // Without a callback the whole SDK flow exits with this code; otherwise the callback
        // receives the error as a result.
        if (ctrlCallback == null) {
            BaseData.callExit(errCode, errDesc);
        } else {
            ctrlCallback.sendResult(new ControllerResult(errCode, errDesc));
        }
    }

    /**
     * 返回顶部的ctrl.getBus()，没有controller时返回BaseData的bus
     */
    public static synchronized CustomerDataBus getTopBus() {
        // Unlike getTheBus, this calls getBus() and falls back to the global bus, so it can return
        // non-null with an empty stack.
        BaseController topCtrl = getTopCtrl();
        if (topCtrl != null) {
            return topCtrl.getBus();
        }
        return BaseData.getBus();
    }

    /**
     * 返回顶部ctrl的bus字段
     */
    public static CustomerDataBus getTheBus() {
        BaseController topCtrl = getTopCtrl();
        if (topCtrl != null) {
            // Reads the field directly and returns null when no controller is cached.
            return topCtrl.bus;
        }
        return null;
    }

    public static BaseController getTopCtrl() {
        // Locks the same class monitor as the synchronized static methods, so it sees consistent
        // list state.
        synchronized (ControllerRouter.class) {
            if (controllerList != null && controllerList.size() > 0) {
                return controllerList.get(controllerList.size() - 1);
            }
        }
        return null;
    }

    public static synchronized void removeController(String key) {
        if (controllers == null || key == null) {
            return;
        }
        // removeCtrl restores the previous same-key instance in the map, so getController(key)
        // then returns that older controller.
        BaseController ctrl = removeCtrl(key);
        if (ctrl != null) {
            ctrl.destroy();
        }
        // Removes this exact instance from the list; an earlier same-key instance stays in the
        // list.
        int index = controllerList.indexOf(ctrl);
        if (index >= 0) {
            controllerList.remove(index);
        }
        // Records the controller now on top.
        appendStep(null);
    }

    /**
     * 从缓存中移除controller，并复原同类型的前一个实例
     */
    private static BaseController removeCtrl(String key) {
        BaseController ctrl = controllers.remove(key);
        if (ctrl != null) {
            BaseController preSameTypeCtrl = ctrl.preSameTypeCtrl;
            if (preSameTypeCtrl != null) {
                //复原以前的实例
                controllers.put(key, preSameTypeCtrl);
            }
        }
        return ctrl;
    }

    public static void initCtrlManifest(Map<String, String> data) {
        // Replaces the manifest by reference; later routes read whatever this map holds.
        ctrl_manifest = data;
    }

    public static boolean supportPluginMode() {
        try {
            // Class.forName throws ClassNotFoundException, an Exception, when the class is absent,
            // so absence gives false.
            Class.forName("com.netease.epay.sdk.main.PluginSupport");
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean supportSwitchAccount() {
        try {
            Class.forName("com.netease.epaysdk.sac.urs.UrsHandler");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDataLost() {
        // True when the manifest was never set or is empty, in which case route fails for any key
        // that is not intercepted.
        return ctrl_manifest == null || ctrl_manifest.isEmpty();
    }

    public static String getControllerSteps() {
        // Comma-joined names of every controller cached since the last clear, DeviceRegister
        // included.
        String stepList = TextUtils.join(",", controllerSteps);
        return stepList;
    }

    public static synchronized String getCtrlChain() {
        // Current list in order, each name followed by ", " including the last, e.g. "A, B, ".
        StringBuilder sb = new StringBuilder();
        if (controllerList != null) {
            for (BaseController ctrl : controllerList) {
                sb.append(ctrl.getClass().getSimpleName());
                sb.append(", ");
            }
        }
        return sb.toString();
    }
}
