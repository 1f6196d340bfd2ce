/*
 * Wraps event records into one JSON envelope for upload. The envelope holds fixed cluster and
 * model names, the device id from PacManHelper.getDevId, the time of combining and a dataList
 * array. The envelope can be built from a list of JSON strings or from one JSONObject. Both return
 * an empty string on any error. getUrsSdkUserName fetches a user name by reflection and returns an
 * empty string when it cannot.
 */
package com.netease.epay.sdk.datac.soldier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoldierUtil {

    /**
     * One unparseable entry, or a null list, makes the whole result an empty string rather than
     * dropping just that entry.
     */
    public static String combineSoldier(List<String> setNum) {
        String res = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for (String json : setNum) {
                jsonArray.put(new JSONObject(json));
            }
            res = combineSoldier(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String combineSoldier(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            return combineSoldier(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String combineSoldier(JSONArray jsonArray) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("clusterName", "epay-app-online");
        json.put("deviceId", PacManHelper.getDevId());
        json.put("modelName", "wybSDKEventModel");
        // The time is taken when the batch is combined, not when each record was made.
        json.put("timestamp", System.currentTimeMillis());
        json.put("dataList", jsonArray);
        return json.toString();
    }

    public static String getUrsSdkUserName() {
        try {
            // Looked up by name, so the class need not be present at build time; invoke(null)
            // works only for a static method.
            Class cls = Class.forName("com.netease.loginapi.NEConfig");
            Method method = cls.getMethod("getUserName");
            Object res = method.invoke(null);
            if (res instanceof String) {
                return (String) res;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        // Also returned when the call yields a non-String value.
        return "";
    }
}
