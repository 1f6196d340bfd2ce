/*
 * Base for key-bound mappings that convert an API response JSON and look up an H5 URL for their
 * key. The lookup builds a scene-to-URL map from the shared BaseData route list and reads the
 * entry for the key. An optional PreAction, set by subclasses, receives context, controller,
 * response and a Runnable.
 */
package com.netease.epay.sdk.h5c;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.H5cRoute;
import com.netease.epay.sdk.controller.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ControllerUrlMapping {
    public interface PreAction<T extends BaseController> {
        void execute(Context context, T controller, JSONObject apiResponse, Runnable runnable);
    }

    protected Context context;
    protected PreAction<?> action;
    private final String key;

    /**
     * Unchecked cast: the caller's T must match the controller type the action was written for, or
     * execute fails with ClassCastException.
     */
    public <T extends BaseController> PreAction<T> getAction() {
        return (PreAction<T>) action;
    }

    @Keep
    public ControllerUrlMapping(String key) {
        this.key = key;
    }

    @Keep
    public abstract JSONObject convert(JSONObject apiResponse);

    @Keep
    public String getH5cUrl(JSONObject controllerParam) {
        Map<String, String> localRouteMapping = getLocalRouteMapping();
        if (localRouteMapping != null) {
            // Yields null when no hit route has a scene equal to this mapping's key.
            return localRouteMapping.get(getUrlMappingKey());
        }
        return null;
    }

    @Keep
    protected Map<String, String> getLocalRouteMapping() {
        // Rebuilt on every call from the current BaseData.h5cRoutes, so it is empty when that list
        // is null.
        Map<String, String> localRouteMapping = new HashMap<>();

        List<H5cRoute> h5cRoutes = BaseData.h5cRoutes;
        if (h5cRoutes != null) {
            for (H5cRoute routeObj : h5cRoutes) {
                // Routes with hitResult of zero or below are skipped; when two hit routes share a
                // scene, the later one in the list wins.
                if (routeObj.hitResult > 0) {
                    localRouteMapping.put(routeObj.scene, routeObj.h5Url);
                }
            }
        }

        return localRouteMapping;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public boolean hasBeforeAction() {
        return action != null;
    }

    public String getUrlMappingKey() {
        return key;
    }
}
