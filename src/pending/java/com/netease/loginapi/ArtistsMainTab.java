/*
 * A request to a caller-given URL that always uses GET; BaseHttpRequest may reject the URL with
 * MalformedURLException.
 */
package com.netease.loginapi;

import java.net.MalformedURLException;

public class ArtistsMainTab extends BaseHttpRequest {

    public ArtistsMainTab(String url) throws MalformedURLException {
        super(url);
    }

    @Override
    public HttpMethod2 getMethod() {
        return HttpMethod2.GET;
    }

}
