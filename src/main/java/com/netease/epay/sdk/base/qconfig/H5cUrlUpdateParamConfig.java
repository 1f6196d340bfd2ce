/*
 * Maps each scene name in the config JSON to a list of non-empty strings. Lookups return the
 * scene's own list, then the "default" list, then an empty list, in that order.
 */
package com.netease.epay.sdk.base.qconfig;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class H5cUrlUpdateParamConfig implements IConfigFromJson {

    /**
     * json() replaces this map as a whole rather than editing it, and getSceneToList hands out the
     * map itself.
     */
    private Map<String, List<String>> sceneToList = new HashMap<>();

    public List<String> getListForScene(String scene) {
        List<String> list = null;
        if (scene != null) {
            list = sceneToList.get(scene);
        }
        if (list == null) {
            list = sceneToList.get("default");
        }
        // For example, with keys "default" and "pay", scene "refund" gets the "default" list. With
        // no "default" key, the shared immutable empty list is returned, so callers must not add
        // to it.
        return list == null ? Collections.EMPTY_LIST : list;
    }

    public Map<String, List<String>> getSceneToList() {
        return sceneToList;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json == null) {
            return this;
        }
        // A null input returns early and keeps the previous map. Otherwise, keys whose value is
        // not an array are skipped, and non-string or empty entries are dropped, so ["a", 1, ""]
        // yields ["a"].
        Map<String, List<String>> sceneToList = new HashMap<>();

        JSONArray namesArray = json.names();
        if (namesArray != null) {
            for (int i = 0; i < namesArray.length(); i++) {
                String scene = namesArray.optString(i);
                JSONArray paramList = json.optJSONArray(scene);
                if (paramList != null) {
                    List<String> list = new ArrayList<>(paramList.length());
                    for (int j = 0; j < paramList.length(); j++) {
                        Object obj = paramList.opt(j);
                        if (obj instanceof String) {
                            String subObj = (String) obj;
                            if (!subObj.isEmpty()) {
                                list.add(subObj);
                            }
                        }
                    }
                    sceneToList.put(scene, list);
                }
            }
        }
        this.sceneToList = sceneToList;
        return this;
    }
}
