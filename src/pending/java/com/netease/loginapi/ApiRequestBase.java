/*
 * Base for API tasks that keeps the SDK config it was built with and compares tasks by the value
 * their getAPI returns.
 */
package com.netease.loginapi;

public abstract class ApiRequestBase implements ApiTask {
    public SdkConfig loginConfig;
    public ApiRequestBase(SdkConfig config) {
        this.loginConfig = config;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ApiTask) {
            ApiTask another = (ApiTask)object;
            // A task whose getAPI is null is never equal to another ApiTask, not even to itself.
            return this.getAPI() != null && this.getAPI().equals(another.getAPI());
        }
        return super.equals(object);
    }
}
