/*
 * Reads the HTTPDNS server-list answer into address objects grouped by network environment, and
 * formats each address for a request. getServerAddressesFromResponse adds a map entry only for
 * keys present in the answer. Each address keeps its ip, its port (443 when absent) and any prefer
 * value.
 */
package com.netease.httpdns.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTPDNS server. The server list answer is
 * {@code {"ipv4": [{"ip", "port"}], "ipv6": [...], "dual": [{"ip", "port", "prefer"}]}}.
 */
public class ServerAddress {

    private String url;
    private String port;
    private String prefer;

    /**
     * An address given as "host:port" keeps its own port.
     */
    public ServerAddress(String url, String port) {
        if (url != null && url.indexOf(':') > 0 && url.indexOf(':') == url.lastIndexOf(':')) {
            port = url.substring(url.indexOf(':') + 1);
            url = url.substring(0, url.indexOf(':'));
        }
        this.url = url;
        this.port = port;
    }

    public String getUrl() {
        return url;
    }

    public String getPrefer() {
        return prefer;
    }

    /**
     * "host:port", with an IPv6 address in brackets.
     */
    public String getRequestUrl(boolean isIpv6) {
        // Example: url "::1" with port "443" gives "[::1]:443" for IPv6.
        return isIpv6 ? "[" + url + "]:" + port : url + ":" + port;
    }

    public static Map<NetworkEnvironment, List<ServerAddress>> getServerAddressesFromResponse(String response) throws JSONException {
        Map<NetworkEnvironment, List<ServerAddress>> result = new HashMap<>();
        // A null or empty answer gives an empty map without parsing.
        if (response == null || response.length() == 0) {
            return result;
        }
        // Malformed JSON throws JSONException to the caller.
        JSONObject json = new JSONObject(response);
        put(result, NetworkEnvironment.NETWORK_IPV4, json.optJSONArray("ipv4"));
        put(result, NetworkEnvironment.NETWORK_IPV6, json.optJSONArray("ipv6"));
        put(result, NetworkEnvironment.NETWORK_IPV4_AND_IPV6, json.optJSONArray("dual"));
        return result;
    }

    private static void put(Map<NetworkEnvironment, List<ServerAddress>> result, NetworkEnvironment environment, JSONArray array) {
        if (array == null) {
            return;
        }
        List<ServerAddress> addresses = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects or that lack an ip are skipped.
            if (item == null || item.optString("ip").length() == 0) {
                continue;
            }
            ServerAddress address = new ServerAddress(item.optString("ip"), item.optString("port", "443"));
            address.prefer = item.optString("prefer", null);
            addresses.add(address);
        }
        // A key that is present but holds no valid items still gets an entry, with an empty list.
        result.put(environment, addresses);
    }
}
