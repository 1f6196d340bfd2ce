/*
 * Serializes a DiagResult into a JSON string, rethrowing any failure unchecked so callers need no
 * throws clause.
 */
package com.netease.loginapi;

import org.json.JSONObject;

public class DiagnoseJsonFormatter {

    public static String toJson(DiagResult diagnosisResult) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("netEnvironment", diagnosisResult.netEnvironment);
            // domain and networkState are skipped when null, so they appear only when set.
            if (diagnosisResult.domain != null) {
                jsonObject.put("domain", diagnosisResult.domain);
            }
            jsonObject.put("pingResult", diagnosisResult.pingResult);
            jsonObject.put("traceRouteResult", diagnosisResult.traceRouteResult);
            jsonObject.put("diagnoseStart", diagnosisResult.diagnoseStart);
            jsonObject.put("diagnoseEnd", diagnosisResult.diagnoseEnd);
            jsonObject.put("nsinfo", diagnosisResult.nsinfo);
            jsonObject.put("diagnoseReason", diagnosisResult.diagnoseReason);
            if (diagnosisResult.networkState != null) {
                jsonObject.put("networkState", diagnosisResult.networkState);
            }
            // index and processId are always written as 0.
            jsonObject.put("index", 0);
            jsonObject.put("processId", 0);
            // JSONObject.put with a null value removes the key, so clientIpPingInfo never appears
            // in the output.
            jsonObject.put("clientIpPingInfo", null);
            jsonObject.put("isProxy", diagnosisResult.isProxy);
            jsonObject.put("diagnoseIp", diagnosisResult.diagnoseIp);
            return jsonObject.toString();
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this
            // branch ends.
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
        // the original throwable propagates unwrapped.
        throw (T) t;
    }
}
