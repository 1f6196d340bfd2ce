/*
 * Hooks a WebView into the Molt bridge. It registers JsBridge under "EPNB" and injects a script
 * that gives the page window.EPNB/NEJB invoke and executeCallbacks. One jsVersion argument drives
 * initJSBridge: a negative value registers the interface, and a value above 25 injects the script.
 * bridgeJsInjected limits injection to once until a low value resets it. The script comes from
 * hybridConfig's v3 bridge when non-empty, else the bundled copy. Callbacks made here are
 * MoltJsCallback, which answer through executeCallbacks.
 */
package com.netease.epay.sdk.base.hybrid.molt;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.qconfig.HybridConfig;
import com.netease.epay.sdk.base.util.LogUtil;

public class MoltHybrid extends Hybrid {
    public static final String TAG = "MoltHybrid";


    /**
     * The bundled script installs only when EPNB.invoke or NEJB.invoke is missing. On iOS user
     * agents with webkit message handlers it posts there. Elsewhere it passes {command,
     * callbackId, data:{msg, v}} as JSON to window.EPNB._callNative, which is JsBridge.
     * Function-valued arguments are swapped for generated ids. executeCallbacks(id, result) parses
     * string results and runs every callback for the id. It deletes them only when
     * result.isPermanent is defined and falsy. EPNBReady and NEJBReady fire once the document is
     * ready.
     */
    private final String LOCAL_JS_BRIDGE = "!function(){var e=function(){return e=Object.assign||function(e){for(var n,t=1,o=arguments.length;t<o;t++)for(var i in n=arguments[t])Object.prototype.hasOwnProperty.call(n,i)&&(e[i]=n[i]);return e},e.apply(this,arguments)};\"function\"==typeof SuppressedError&&SuppressedError;var n,t=\"3\",o=navigator.userAgent,i=!!(null===(n=window.webkit)||void 0===n?void 0:n.messageHandlers)&&/(iPhone|iPad|iPod|iOS)/gi.test(o);function a(e){var n=\"sentry\";try{i?window.webkit.messageHandlers.epaySentry.postMessage({errorMessage:e,version:\"0.0.1\",command:n,callbackId:n,v:t}):window.EPNB._callNative(JSON.stringify({command:n,callbackId:n,data:{msg:{errorMessage:e,version:\"0.0.1\"},v:t}}))}catch(e){console.error(null==e?void 0:e.message)}}var s,r,c=function(){function n(){this.callbacks={}}return n.prototype.callNative=function(n,o,s){void 0===s&&(s={});try{var r=this.createUniqueID();if(\"string\"!=typeof n)return void a(\"command must be string\");if(o&&\"function\"!=typeof o)return void a(\"callback must be function\");for(var c in s)if(s.hasOwnProperty(c)&&\"function\"==typeof s[c]){var d=this.createUniqueID();this.setCallbacks(d,s[c]),s[c]=d}i?window.webkit.messageHandlers.epayJsToOC.postMessage(e(e({command:n,callbackId:r},s),{v:t})):window.EPNB._callNative(JSON.stringify({command:n,callbackId:r,data:{msg:s,v:t}})),this.setCallbacks(r,o)}catch(e){a(null==e?void 0:e.message)}},n.prototype.setCallbacks=function(e,n){n&&\"function\"==typeof n&&(this.callbacks[e]?this.callbacks[e].push(n):this.callbacks[e]=[n])},n.prototype.executeCallbacks=function(e,n){void 0===n&&(n={});try{var t=this.callbacks[e];if(null==t?void 0:t.length){\"string\"==typeof n&&(n=JSON.parse(n)),t.forEach((function(e){e&&e(n)}));var o=n.isPermanent;void 0===o||o||delete this.callbacks[e]}}catch(e){a(null==e?void 0:e.message)}},n.prototype.createUniqueID=function(){return Math.random().toString(36).substring(2,15)+ +new Date},n}();if(!(null===(s=window.EPNB)||void 0===s?void 0:s.invoke)||!(null===(r=window.NEJB)||void 0===r?void 0:r.invoke)){window.EPNB||(window.EPNB={}),window.NEJB||(window.NEJB={}),window.NEJB.version=window.EPNB.version=\"0.0.1\";var d=new c,l=d.callNative.bind(d),v=d.executeCallbacks.bind(d);function w(){window._webViewEPNBReady=!0,window._webViewNEJBReady=!0,document.dispatchEvent(new Event(\"EPNBReady\")),document.dispatchEvent(new Event(\"NEJBReady\"))}function u(){document.removeEventListener(\"DOMContentLoaded\",u,!1),window.removeEventListener(\"load\",u,!1),w()}window.EPNB.invoke=l,window.EPNB.executeCallbacks=v,window.NEJB.invoke=l,window.NEJB.executeCallbacks=v,/complete|loaded|interactive/.test(document.readyState)&&document.body?w():(document.addEventListener(\"DOMContentLoaded\",u,!1),window.addEventListener(\"load\",u,!1))}}();\n";


    /**
     * Set after an injection and cleared by any call with jsVersion <= 25, so a later pass above
     * 25 injects again.
     */
    private boolean bridgeJsInjected = false;
    @Override
    public JsCallback generateCallback(WebView view, String callbackId, JsPromptResult promptResult, Hybrid hybrid, HybridHandler handler) {
        return new MoltJsCallback(callbackId, view, this, handler);
    }

    @Override
    public void initJSBridge(WebView view, int jsVersion) {
        if (view != null) {
            // Android exposes an added interface only to pages loaded after the call. A negative
            // value also falls into the reset branch below, so registration never injects in the
            // same call. Trace: -1 registers and resets, 30 injects, and a later 80 is skipped.
            if (jsVersion < 0) {
                JsBridge jsBridge = new JsBridge(view, this);
                view.addJavascriptInterface(jsBridge, "EPNB");
            }
            // The bridge script is injected once progress passes 25; lower values reset the flag
            if (jsVersion <= 25) {
                bridgeJsInjected = false;
                return;
            }
            if (!bridgeJsInjected) {
                LogUtil.d(TAG,"injectLocalBridge: " + jsVersion);
                bridgeJsInjected = true;
                injectLocalBridge(view);
            }
        }
    }

    public void injectLocalBridge(WebView webView) {
        // The lambda only logs the value the script evaluates to.
        webView.evaluateJavascript("javascript:" + getBridgeCode(), value -> LogUtil.d("SDK.H5C", "injectLocalBridge: "+value));
    }

    /**
     * A remote script from hybridConfig replaces the bundled one only when the config exists and
     * the string is non-empty.
     */
    private String getBridgeCode() {
        if(hybridConfig == null) {
            return LOCAL_JS_BRIDGE;
        }
        String v3JsBridge = hybridConfig.getV3JsBridge();
        if(TextUtils.isEmpty(v3JsBridge)) {
            return LOCAL_JS_BRIDGE;
        }
        return v3JsBridge;
    }
}
