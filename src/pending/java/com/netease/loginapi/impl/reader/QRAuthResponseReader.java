/*
 * Turns a plain-text QR authorization reply into a result object. The first line is parsed as a
 * numeric code and the optional second line as the message. If the requested result class is an
 * ApiResponse2, it is instantiated and filled, and the code must be one of the builder's accepted
 * codes; otherwise a business exception carries the code and message. Every failure, including
 * those thrown inside the try, leaves through URSException.from.
 */
package com.netease.loginapi.impl.reader;

import com.netease.loginapi.ExtendedCallback;
import com.netease.loginapi.ApiResponse2;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.comms.HttpCommsBuilder;
import com.netease.loginapi.TextHttpResponse;
import com.netease.loginapi.util.Commons;

public class QRAuthResponseReader implements ResponseReader {
    @Override
    public Object read(HttpCommsBuilder<?, ?> want, ExtendedCallback callback) {
        TextHttpResponse response = (TextHttpResponse) callback;
        try {
            String ret = response.readText("utf-8");
            String[] res = ret.split("\n");
            Integer code = null;
            int codeInt = 0;
            if (res.length > 0) {
                // A non-numeric first line parses to -1, which is then rejected below as IO error
                // 1023 with the raw text attached.
                codeInt = Commons.asInt(res[0], -1);
            }
            code = codeInt;

            if (code == -1) {
                throw URSException.ofIO(1023, "Resolve QR Auth Response Failed:" + ret);
            }

            String msg = res.length >= 2 ? res[1] : null;
            ApiResponse2 r = null;
            // For any other result class, r stays null, acceptance is skipped and null is
            // returned.
            if (ApiResponse2.class.isAssignableFrom(want.getResultClass())) {
                r = (ApiResponse2) want.getResultClass().newInstance();
                r.setCode(code);
                r.setMessage(msg);
            }

            boolean validateSuccess = true;
            if (r != null) {
                int[] acceptCode = want.getAcceptCode();
                validateSuccess = Commons.inArray(code, acceptCode);
            }
            if (validateSuccess) {
                return r;
            } else {
                throw URSException.ofBisuness(code, msg);
            }
        } catch (Exception e) {
            throw URSException.from(e);
        }
    }

    @Override
    public Object findBizError(ExtendedCallback callback) {
        return null;
    }
}
