/*
 * Extends the response interceptor. After the inherited success handling, a SuccessResponse with
 * code 200 or 201 has its message saved through TokenSaver under the request value, when that
 * value is a String.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.comms.AsyncCommsBuilder;
import com.netease.loginapi.util.Commons;

public class SuccessResponseHandler extends UrsResponseInterceptor {

    @Override
    public void onSuccess(Object result, AsyncCommsBuilder comms,
            int fromCallId, Object reqVO) {
        try {
            super.onSuccess(result, comms, fromCallId, reqVO);
            if (result instanceof SuccessResponse) {
                int[] successCodes = new int[] { 200, 201 };
                int code = ((SuccessResponse) result).getCode();
                // Other codes, non-String request values and other result types pass through
                // without saving.
                if (Commons.inArray(code, successCodes) && reqVO != null && reqVO instanceof String) {
                    TokenSaver.save((String) reqVO, ((SuccessResponse) result).getMessage());
                }
            }
        } catch (Exception e) {
            // Report the failure without propagating it to the caller
            e.printStackTrace();
        }
        
    }

    /**
     * Always returns false and leaves the result untouched.
     */
    @Override
    public boolean handleResult(Object result, URSAPIBuilder api, int fromCallId, Object reqVO) {
        // do nothing here
        return false;
    }

}
