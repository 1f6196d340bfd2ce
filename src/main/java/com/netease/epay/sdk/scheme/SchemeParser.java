package com.netease.epay.sdk.scheme;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeParser {
    private String schemeJson;

    static final private String SCHEME_PREFIX = "epaysdk://?";

    /**
     * Builds an SWBuilder event with the given action, description and level, always with error
     * code FC1812, and passes the built event to PacManHelper.eat. Receipt is reported at level 1
     * and failures at level 3.
     */
    private void uploadSentry(String action, String errorDes, int level) {
	    SWBuilder builder = new SWBuilder();
	    builder.action(action)
               .errorDes(errorDes)
               .errorCode("FC1812");
	    builder.setLevel(level);
	    PacManHelper.eat(builder.build());
    }

    private boolean validate(String src) {
        // The raw string's length is reported before decoding, so the report reflects what was
        // received without its values.
        String rawInfo = "RawScheme length : " + (src == null ? 0 : src.length());
        uploadSentry("EPayUEPayScheme", rawInfo, 1);
        LogUtil.d(rawInfo);

        try {
            // If decoding throws, the exception is only printed and src stays undecoded, so the
            // checks below run on the raw text.
            src = Uri.decode(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String errDesc = "";
        if (!TextUtils.isEmpty(src) && src.startsWith(SCHEME_PREFIX)) {
            String paramsStr = src.replace(SCHEME_PREFIX, "");
            if (!TextUtils.isEmpty(paramsStr)) {
                try {
                    // The parsed object is thrown away. Only the text is stored, and parse builds
                    // a new object from it.
                    new JSONObject(paramsStr);
                    schemeJson = paramsStr;
                    return true;
                } catch (JSONException e) {
                    // The exception's message quotes the input, so only a fixed text is reported.
                    errDesc = "schema params is not a JSON object";
                }
            } else {
                errDesc = "schema parmas is empty";
            }
        } else {
            errDesc = "schema is not start with " + SCHEME_PREFIX;
        }

        // Reached only on a failure branch, each of which has set errDesc.
        uploadSentry("EPayUEPaySchemeException", errDesc, 3);

        return false;
    }

    public SchemeInfo parse(String src) {
        if (validate(src)) {
            // A null mapping result is reported as a separate failure, and parse returns null.
            SchemeInfo scheme = SdkGson.toObject(schemeJson, SchemeInfo.class);
            if (scheme != null) {
                try {
                    // If this throws, the error is only printed and the SchemeInfo is still
                    // returned with schemeJson left null.
                    scheme.schemeJson = new JSONObject(schemeJson);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return scheme;
            } else {
                String errDesc = "scheme json parse to SchemeInfo failed";
                uploadSentry("EPayUEPaySchemeException", errDesc, 3);
            }
        }

        return null;
    }
}
