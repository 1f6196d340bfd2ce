package app.device3;

import com.google.gson.annotations.SerializedName;

public class DeviceIdInfo {
    /**
     * Each field carries SerializedName with a string equal to its own name.
     */
    @SerializedName("devId")
    public String devId;

    @SerializedName("matchDevId")
    public String matchDevId;
}
