package com.netease.loginapi;

import java.util.List;

/**
 * Hook around parameter serialization; the returned list replaces the serialized one.
 */
public interface SerializationListener {

    /** called before parameters serialization */
    void onPreSerialize();

    /**
     * called after parameters serialization
     * @param serialized serialized params
     *
     * @return filtered params
     */
    List<Named> onSerialized(List<Named> serialized);


}
