/*
 * Exposes the app_name string resource id through a nested holder class.
 */
package com.netease.nis.alivedetected;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = R.string.app_name;
    }
}
