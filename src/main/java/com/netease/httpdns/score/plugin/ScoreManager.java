/*
 * Turns IPModels into their IP strings, ordered by connect time and then by error count. It sorts
 * a copy, so the caller's list keeps its order.
 */
package com.netease.httpdns.score.plugin;

import com.netease.httpdns.module.IPModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ranks IPs: fastest connect first, then the one that failed least.
 */
public class ScoreManager {

    public String[] serverIpScore(List<IPModel> ipModels) {
        List<IPModel> sorted = new ArrayList<>(ipModels);
        Collections.sort(sorted, new Comparator<IPModel>() {
            @Override
            public int compare(IPModel o1, IPModel o2) {
                // For example, rtt 30 with errNum 2 comes before rtt 40 with errNum 0, and at
                // equal rtt the one with fewer errors comes first. Full ties keep their input
                // order because Collections.sort is stable.
                int byRtt = Integer.valueOf(o1.rtt).compareTo(Integer.valueOf(o2.rtt));
                return byRtt != 0 ? byRtt : Integer.valueOf(o1.errNum).compareTo(Integer.valueOf(o2.errNum));
            }
        });
        String[] result = new String[sorted.size()];
        for (int i = 0; i < sorted.size(); i++) {
            result[i] = sorted.get(i).ip;
        }
        return result;
    }
}
