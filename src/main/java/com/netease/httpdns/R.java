package com.netease.httpdns;

public final class R {

    private R() {
    }
}
