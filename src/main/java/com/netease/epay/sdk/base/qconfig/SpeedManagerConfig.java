/*
 * Parses the speed measurement config into a host list and a map from biz type to the page and the
 * APIs it waits for, then answers whether a host package is enabled and what a biz type measures.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which hosts and biz types measure page speed, and per biz the page and APIs to wait for.
 */
public class SpeedManagerConfig implements IConfigFromJson {
    public static class PageSpeedConfig {
        public String page;
        public List<String> apiList = new ArrayList<>();
        public List<String> optApiList = new ArrayList<>();
    }

    private final List<String> enabledHosts = new ArrayList<>();
    private final Map<String, PageSpeedConfig> pages = new HashMap<>();

    public static SpeedManagerConfig query() {
        return ConfigQuery.getInstance().queryCfg("EP_SDK_Speed_Manager_Config", new SpeedManagerConfig());
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json == null) return this;
        JSONArray hosts = json.optJSONArray("hosts");
        // The null check in the loop condition lets a config without "hosts" leave the list empty,
        // which disables every host.
        for (int i = 0; hosts != null && i < hosts.length(); i++) enabledHosts.add(hosts.optString(i));
        JSONObject bizs = json.optJSONObject("bizTypes");
        if (bizs != null) {
            java.util.Iterator<String> keys = bizs.keys();
            while (keys.hasNext()) {
                String biz = keys.next();
                JSONObject item = bizs.optJSONObject(biz);
                // Entries that are not JSON objects are skipped, so their biz type stays unknown
                // to containsBizType.
                if (item == null) continue;
                PageSpeedConfig config = new PageSpeedConfig();
                // optString gives "" when "page" is absent, and absent API arrays leave the lists
                // empty rather than null.
                config.page = item.optString("page");
                JSONArray apis = item.optJSONArray("apiList");
                for (int i = 0; apis != null && i < apis.length(); i++) config.apiList.add(apis.optString(i));
                JSONArray opts = item.optJSONArray("optApiList");
                for (int i = 0; opts != null && i < opts.length(); i++) config.optApiList.add(opts.optString(i));
                pages.put(biz, config);
            }
        }
        return this;
    }

    public boolean isEnable(String hostPkg) {
        // "*" enables every host, e.g.
        // {"hosts":["com.a"],"bizTypes":{"pay":{"page":"P","apiList":["x.htm"]}}} enables only
        // "com.a", and "pay" then waits on "x.htm" with no optional APIs.
        return enabledHosts.contains("*") || enabledHosts.contains(hostPkg);
    }

    public boolean containsBizType(String biz) {
        return pages.containsKey(biz);
    }

    public PageSpeedConfig getPageSpeedConfig(String biz) {
        return pages.get(biz);
    }
}
