package app.device3;

public class DeviceIdInfo {
    /**
     * Each field carries O7.c_2 with a string equal to its own name.
     */
    @O7.c_2("devId")
    public String devId;

    @O7.c_2("matchDevId")
    public String matchDevId;
}
