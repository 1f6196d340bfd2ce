package com.netease.epay.sdk.h5c.model;

import annotation.JsonKey;

import java.io.Serializable;

public class PageInitDataModel implements Serializable {

    @JsonKey("backInterceptorModalData")
    public DialogDataModel backInterceptorModalData;

}
