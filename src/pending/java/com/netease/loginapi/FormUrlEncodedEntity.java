package com.netease.loginapi;

import com.netease.loginapi.httpexecutor.protocol.HTTP;

import java.util.List;

    public class FormUrlEncodedEntity extends ContentEntity {

        /**
         * Creates a new url encoded form entity from a list of name-value pairs.
         *
         * @param parameters    list of name-value pairs
         * @param charsetName encoding to be used
         *
         */
        public FormUrlEncodedEntity(List<? extends Named> parameters, final String charsetName) {
            // Encoding falls back to the default HTTP charset when none is given, while the
            // content type still receives the caller's value, even null.
            super(UrlEncoder.encode(parameters, charsetName != null ? charsetName : HTTP.DEF_CONTENT_CHARSET.name()),
                    ContentTypeInfo.create("application/x-www-form-urlencoded", charsetName));
        }
    }
