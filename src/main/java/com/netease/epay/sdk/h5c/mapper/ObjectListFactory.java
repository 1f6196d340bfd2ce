package com.netease.epay.sdk.h5c.mapper;

import java.util.Arrays;

import java.util.List;

public final class ObjectListFactory {

    // The arguments are ignored; the result is always built from an empty array.
    public static List createList(
            Object firstItem,
            Object moreItems,
            Object secondItem,
            Object thirdItem,
            Object fourthItem,
            Object fifthItem,
            Object lens) {
        return Arrays.asList(new Object[0]);
    }
}
