/*
 * A degrade rule that also carries launch and exit info config strings.
 */
package com.netease.epay.sdk.base.model;

public class LaunchEventConfig extends DemoteCfgData.RuleResult{

    public String launchInfoConfig;

    public String exitInfoConfig;
}
