/*
 * Extends Watch with a second map whose values may be any object. Its builder lets the parent
 * builder make a plain Watch, then copies that watch's main pairs, extra info and interceptor into
 * a new ExpandWatch and adds the collected expand entries.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.datac.soldier.Watch;

import java.util.HashMap;
import java.util.Map;

/**
 * A watch with an extra map of expanded fields.
 */
public class ExpandWatch extends Watch {
    private final Map<String, Object> expandMap = new HashMap<>();

    public Map<String, Object> getExpandMap() {
        return expandMap;
    }

    public static class ExpandBuilder extends SWBuilder {
        private final Map<String, Object> expand = new HashMap<>();

        public ExpandBuilder expand(String key, Object value) {
            expand.put(key, value);
            return this;
        }

        /**
         * The declared return type is Watch, so callers must cast to ExpandWatch to reach
         * getExpandMap.
         */
        @Override
        public Watch build() {
            // The parent's build() runs first, so logTime and all main pairs come from it.
            Watch base = super.build();
            ExpandWatch watch = new ExpandWatch();
            watch.getMainPairs().putAll(base.getMainPairs());
            // extraInfo is shared by reference with the base watch, not copied.
            watch.extraInfo = base.extraInfo;
            watch.interceptor = base.interceptor;
            watch.expandMap.putAll(expand);
            return watch;
        }
    }
}
