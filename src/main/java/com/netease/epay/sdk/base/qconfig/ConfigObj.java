package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

/**
 * One entry of the client config platform, cached in the SDK's database.
 */
@TableName("ConfigObj")
public class ConfigObj extends DataSupport {
    @PrimaryKey("config_key")
    @SerializedName("key")
    public String key;

    @ColumnField("config_value")
    @SerializedName("value")
    public String value;
}
