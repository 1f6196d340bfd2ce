/*
 * Stand-in for the QiYu customer-service SDK's consult source (not served by any registry): where a
 * customer-service chat is opened from, with the user's VIP level and the staff group it goes to.
 */
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;
    public int vipLevel;
    public long groupId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
