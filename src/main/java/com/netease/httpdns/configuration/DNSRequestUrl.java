package com.netease.httpdns.configuration;

import com.netease.httpdns.HttpDnsService;

/**
 * The HTTPDNS service's default addresses, used until the service has handed out its server list.
 * They are read from the app's settings (string resources {@code httpdns_server_ipv4} and
 * {@code httpdns_server_ipv6}, comma-separated), so they are set per installation, not in code.
 */
public interface DNSRequestUrl {

    String[] REQUEST_URL_IPV4 = Settings.read("httpdns_server_ipv4");

    String[] REQUEST_URL_IPV6 = Settings.read("httpdns_server_ipv6");

    final class Settings {

        private Settings() {
        }

        static String[] read(String name) {
            android.content.Context context = HttpDnsService.getInstance().getContext();
            int id = context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id == 0) {
                return new String[]{""};
            }
            return context.getString(id).split(",");
        }
    }
}
