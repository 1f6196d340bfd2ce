/*
 * Resolves a list of hostnames on background threads before they are needed and only logs the
 * results, so later lookups can hit cached answers. start hands the work to BackgroundDispatcher,
 * and execute then queues one lookup task per domain.
 */
package com.netease.epay.sdk.h5c.turbo;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class H5CDnsPrefetch {
    private final String[] defaultDomains = {
        "portal.example",
        "static1.example",
        "cdn.portal.example",
        "shield.example",
        "stats1.example",
        "analytics.example",
        "assets1.example",
        "storage.example",
        "assets2.example",
        "assets3.example",
        "errors.portal.example"
    };

    private void execute(List<String> domainList) {
        // A null or empty list falls back to the eleven default domains.
        if (domainList == null || domainList.isEmpty()) {
            domainList = getDefaultDomainList();
        }
        for(int i=0; i < domainList.size(); ++i) {
            String domain = domainList.get(i);
            BackgroundDispatcher.getInstance().execute(() -> {
                // Lookup failures, such as unknown hosts, are swallowed, so a bad name just goes
                // unlogged.
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(domain);
                    if (addresses != null) {
                        LogUtil.i("dns prefetch success: %s,%s", domain, TextUtils.join(",", addresses));
                    }
                } catch(Throwable e) {}
            });
        }
    }

    /**
     * Arrays.asList returns a fixed-size view of defaultDomains: add or remove throws, and set
     * writes through to the array.
     */
    public List<String> getDefaultDomainList() {
        return Arrays.asList(defaultDomains);
    }

    public void start(List<String> domainList) {
        BackgroundDispatcher.getInstance().execute(() -> {
            LogUtil.i("start default DNS prefetch");
            execute(domainList);
        });
    }
}
