package com.netease.epay.sdk.datac;

/**
 * The steps (controller names) the current flow went through, for tracking.
 */
public class DataPointCaches {
    private static final StringBuilder controllerSteps = new StringBuilder();

    public static StringBuilder getControllerSteps() {
        return controllerSteps;
    }

    public static void clearCtrlSteps() {
        controllerSteps.setLength(0);
    }
}
