/*
 * Holds one fetched server list as raw JSON text, tagged with the network type and IP environment
 * it was fetched under and a creation time in milliseconds. The string constants name the table
 * and columns it is stored under. As a Parcelable it can be passed between processes, and
 * writeToParcel and the Parcel constructor must keep the same field order: network type, JSON,
 * environment as an int, then the timestamp.
 */
package com.netease.httpdns.provider.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.httpdns.module.NetworkEnvironment;

public class DNSServer implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, so the read order there must
     * mirror writeToParcel.
     */
    public static final Creator<DNSServer> CREATOR = new Creator<DNSServer>() {

        @Override
        public DNSServer createFromParcel(Parcel in) {
            return new DNSServer(in);
        }

        @Override
        public DNSServer[] newArray(int size) {
            return new DNSServer[size];
        }
    };

    public static final String TABLE_NAME = "dns_server";
    public static final String COLUMN_NETWORK_TYPE = "network_type";
    public static final String COLUMN_CONTENT_JSON = "content_json";
    public static final String COLUMN_NETWORK_ENVIRONMENT = "network_environment";
    public static final String COLUMN_CREATED_AT = "created_at";
    private String networkType;
    private String contentJson;
    private NetworkEnvironment environment;
    private long createdAt;

    public DNSServer() {
        this(null, null, null);
    }

    /**
     * The creation time is always taken from the clock here; only setCreatedAt or the Parcel
     * constructor can give it another value.
     */
    public DNSServer(String networkType, String contentJson, NetworkEnvironment environment) {
        this.networkType = networkType;
        this.contentJson = contentJson;
        this.environment = environment;
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * Reads string, string, int, long, in exactly the order writeToParcel writes them; any change
     * on one side must be made on the other.
     */
    protected DNSServer(Parcel in) {
        this.networkType = in.readString();
        this.contentJson = in.readString();
        int tmpNetworkEnvironment = in.readInt();
        // -1 marks a null environment; any other value is used as an ordinal into values(), so
        // reordering the enum constants changes which environment a stored number decodes to.
        this.environment = tmpNetworkEnvironment == -1 ? null : NetworkEnvironment.values()[tmpNetworkEnvironment];
        this.createdAt = in.readLong();
    }

    public String getContentJson() {
        return contentJson;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public NetworkEnvironment getEnvironment() {
        return environment;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setEnvironment(NetworkEnvironment environment) {
        this.environment = environment;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.networkType);
        dest.writeString(this.contentJson);
        // A null environment is written as the -1 sentinel that the Parcel constructor checks for.
        dest.writeInt(this.environment == null ? -1 : this.environment.ordinal());
        dest.writeLong(this.createdAt);
    }
}
