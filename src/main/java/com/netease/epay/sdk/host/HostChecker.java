/*
 * Runs a fixed list of host environment rules and merges what they find into one report string.
 * init must run first: it records the app's targetSdkVersion and rebuilds the rule list. Before
 * init, checkHost walks an empty list and returns whatever an empty collector reports.
 */
package com.netease.epay.sdk.host;

import android.content.Context;

import epay.core.HostCheckPackageRule;
import epay.core.HostCheckSignatureRule;
import epay.core.HostCheckCertRule;
import epay.core.HostCheckDebugRule;
import epay.core.HostCheckReportBuilder;
import epay.core.HostCheckEmulatorRule;
import epay.core.HostCheckRule;
import epay.core.ErrorCollector;
import epay.core.HostCheckRootRule;
import epay.core.HostCheckInstallerRule;
import epay.core.HostCheckSignatureCacheRule;
import epay.core.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class HostChecker {


    /**
     * Set only by init, and 0 until then.
     */
    public static int targetSdkVersion;


    private static List<HostCheckRule> checkerList = new ArrayList<>();

    public static String checkHost() {
        ErrorCollector collector = new HostCheckReportBuilder();
        // Rules run in the order init added them, all writing into the same collector.
        for (HostCheckRule checker : checkerList) {
            checker.check(collector);
        }
        return collector.report();
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        targetSdkVersion = appContext.getApplicationInfo().targetSdkVersion;
        // Clearing first makes a repeated init replace the rules instead of adding duplicates.
        checkerList.clear();
        checkerList.add(new HostCheckSignatureRule());
        checkerList.add(new HostCheckSignatureCacheRule(appContext));
        checkerList.add(new HostCheckEmulatorRule());
        checkerList.add(new HostCheckDebugRule());
        checkerList.add(new HostCheckPackageRule());
        checkerList.add(new HostCheckInstallerRule(appContext));
        checkerList.add(new HostCheckCertRule(appContext));
        checkerList.add(new HostCheckRootRule());
        checkerList.add(new PermissionChecker(appContext));
    }
}
