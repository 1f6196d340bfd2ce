/*
 * Holds a static registry from controller key to ControllerUrlMapping subclass and builds
 * instances by reflection. register fills it and clear empties it. create returns null if
 * H5CController cannot be loaded, then finds the key's class and calls its String constructor with
 * the key.
 */
package com.netease.epay.sdk.h5c;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ControllerUrlMappingFactory {
    /**
     * Plain HashMap with no locking; registering a key again replaces the earlier class.
     */
    private static Map<String, Class<? extends ControllerUrlMapping>> sMapping = new HashMap<>();

    public static ControllerUrlMapping create(String controllerKey) {
        try {
            // This never runs; it only lets the compiler accept a catch of ClassNotFoundException
            // around the class literal below.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Loading the class literal checks that H5CController is present
            Class<?> flag = H5CController.class;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            //若H5CController不存在，将走到此catch
            LogUtil.w("H5C", "H5CController not found, ignore it.");
            return null;
        }
        Class<? extends ControllerUrlMapping> clazz = sMapping.get(controllerKey);
        if (clazz == null) {
            // Unregistered keys give null, as does a missing H5CController.
            return null;
        }
        ControllerUrlMapping mapping = null;
        try {
            // getConstructor finds only public constructors, so each registered subclass needs a
            // public (String) one; otherwise the error is printed and null returned.
            mapping = clazz.getConstructor(String.class).newInstance(controllerKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping;
    }

    public static void clear(){
        sMapping.clear();
    }

    public static void register(String controllerKey, Class<? extends ControllerUrlMapping>  mapping) {
        sMapping.put(controllerKey, mapping);
    }
}
