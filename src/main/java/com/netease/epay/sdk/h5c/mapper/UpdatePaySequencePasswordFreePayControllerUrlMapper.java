package com.netease.epay.sdk.h5c.mapper;

import androidx.annotation.Keep;

/**
 * The H5 page for changing the order in which password-free pay tries the pay methods (route setPasswdFreePaySequence).
 */
public class UpdatePaySequencePasswordFreePayControllerUrlMapper extends BasePasswordFreePayUpdateControllerUrlMapper {
    @Keep
    public UpdatePaySequencePasswordFreePayControllerUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
    }
}
