/*
 * Response type that adds a did string and a result string to ExtendedApiResponse.
 */
package com.netease.loginapi;

public class DeviceCheckResult extends ExtendedApiResponse {

    public String did;

    public String result;
}
