package com.netease.epay.sdk.h5c.model;

import annotation.JsonKey;

import java.io.Serializable;
import java.util.Map;

public class HubbleDataModel implements Serializable {
    @JsonKey("module")
    public String module;
    @JsonKey("eventId")
    public String eventId;
    @JsonKey("position")
    public String position;
    @JsonKey("category")
    public String category;
    @JsonKey("page")
    public String page;
    @JsonKey("extras")
    public Map<String, Object> extras;

}
