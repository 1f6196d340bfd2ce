/*
 * A fixed set of two extra keys, filled once when the class loads; getKeys returns that same set
 * object.
 */
package com.netease.nimlib.mixpush.mi;

import java.util.HashSet;

public class MiPushKeys
{
    private static final HashSet<String> keys;

    static
    {
        keys = new HashSet<String>();
        keys.add("nim");
        keys.add("notify_foreground");
    }

    public static HashSet<String> getKeys()
    {
        return keys;
    }
}
