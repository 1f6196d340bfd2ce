package com.netease.epay.sdk.h5c.mapper;

import androidx.annotation.Keep;

/**
 * The H5 page for changing the limit of password-free pay (route setPasswdFreePayLimit).
 */
public class UpdateLimitPasswordFreePayControllerUrlMapper extends BasePasswordFreePayUpdateControllerUrlMapper {
    @Keep
    public UpdateLimitPasswordFreePayControllerUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
    }
}
