package com.netease.epay.sdk.h5c;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.H5cRoute;

import java.util.List;

/**
 * The H5 page of a scene from the routes the server sent at registration; null when the scene has
 * no active route.
 */
public class H5cRouteUtil {
    public static String getH5cUrl(Context context, String scene) {
        List<H5cRoute> routes = BaseData.h5cRoutes;
        if (TextUtils.isEmpty(scene) || routes == null) {
            return null;
        }
        String url = null;
        for (H5cRoute route : routes) {
            if (route != null && route.hitResult > 0 && scene.equals(route.scene)) {
                url = route.h5Url;
            }
        }
        return url;
    }
}
