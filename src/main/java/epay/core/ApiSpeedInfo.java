/*
 * Plain data holder for one URL's total time, upward, downward and average speeds and creation
 * time; its toString labels the output RecentApiSpeedInfo rather than ApiSpeedInfo.
 */
package epay.core;

public class ApiSpeedInfo {

    public String url;
    public long totalTime;
    public long upwardSpeed;
    public long downwardSpeed;
    public long averageSpeed;
    public long createTime;

    @Override
    public String toString() {
        return "RecentApiSpeedInfo{" +
                "url='" + url + '\'' +
                ", totalTime=" + totalTime +
                ", upwardSpeed=" + upwardSpeed +
                ", downwardSpeed=" + downwardSpeed +
                ", averageSpeed=" + averageSpeed +
                ", createTime=" + createTime +
                '}';
    }
}
