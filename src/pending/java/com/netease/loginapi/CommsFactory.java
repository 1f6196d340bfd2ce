/*
 * Holds the shared default HTTP configuration and creates sync and async comms builders bound to a
 * URSAPIBuilder.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.comms.AsyncCommsBuilder;
import com.netease.loginapi.http.comms.SyncCommsBuilder;

import java.util.concurrent.TimeUnit;

public class CommsFactory {

    public static HttpConfig defaultConfig;

    static {
        // Runs once, on first use of the class, so touching CommsFactory also installs this empty
        // BaseInterceptor subclass as the static parameter serializer.
        ParamSerializer.serializer= new BaseInterceptor() {};
        HttpConfig config= new HttpConfig();
        config.setCharset("utf-8");
        config.addHeader("yd-version","2.4.9.4");
        config.addHeader("yd-version-code", String.valueOf(21041401));
        long secs = 3L;
        // 3 seconds becomes 3000 ms, which fits the int cast; read and connect share the same
        // limit.
        config.setReadTimeout( (int) TimeUnit.SECONDS.toMillis(secs));
        config.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(secs));
        config.setListener(new UrsPlaceholder());
        defaultConfig=config;
    }

    public static String withLhnpPrefix(String url){
        return "#*URS_LHNP*#"+ url;
    }

    public static AsyncCommsBuilder newAsyncComms(URSAPI ursapi, URSAPIBuilder ursapibuilder, AsyncHttpComms.IUrsInterceptor interceptor){
        AsyncCommsBuilder builder = new AsyncCommsBuilder(ursapi,interceptor).setURSAPIBuilder(ursapibuilder);
        return builder;
    }

    public static SyncCommsBuilder newSyncComms(URSAPIBuilder apiBuilder){
        return new SyncCommsBuilder().setURSAPIBuilder(apiBuilder);
    }
}
