/*
 * Handles the check call's reply for one AliveDetectRequest. It decrypts the reply with that
 * request's aesKey and turns the result into a DetectEventCallback call: pass, fail, or error code
 * 2.
 */
package com.netease.nis.alivedetected;

import com.netease.nis.alivedetected.entity.CheckResponse;
import com.netease.nis.alivedetected.util.EventReporter;
import com.netease.nis.basesdk.EncryptUtil;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

public class CheckResponseCallback implements HttpUtil.ResponseCallBack {

  public final AliveDetectRequest request;
  public final DetectEventCallback callback;

  public CheckResponseCallback(AliveDetectRequest request, DetectEventCallback eventCallback) {
    this.request = request;
    this.callback = eventCallback;
  }

  @Override
  public void onError(int errorCode, String message) {
    // A network failure is reported as event "4" and still delivered as onPassed(true).
    EventReporter.getInstance().report("4", request.token, "" + errorCode, message, "");
    Logger.e("AliveDetectedHelper", "调用check接口检测出错:" + message);
    callback.onPassed(true);
  }

  @Override
  public void onSuccess(String res) {
    CheckResponse response = null;
    try {
      // On a parse failure, onError is raised and response stays null, so nothing else runs.
      response = request.gson.fromJson(res, CheckResponse.class);
    } catch (Exception ex) {
      //上报错误
      EventReporter.getInstance().report("1", request.token, "", "返回值Json解析异常" + res + ex.getMessage(), "");
      Logger.e("AliveDetectedHelper", "返回值Json解析异常:" + res + ex.getMessage());
      callback.onError(2,
          "返回值Json解析异常：" + res + ex.getMessage());
    }
    if (response != null) {
      String result = response.result;
      try {
        // The reply is decrypted before the code is checked, so a non-200 body is decrypted too,
        // and a decryption failure lands in the catch.
        result = EncryptUtil.AESDecrypt(result, request.aesKey, request.aesKey);
        if (response.code == 200) {
          CheckResponse.Result resultObj = request.gson.fromJson(result, CheckResponse.Result.class);
          // Status 1 counts as passed; any other value is delivered as not passed.
          callback.onPassed(resultObj.status == 1);
        } else {
          EventReporter.getInstance().report("4", request.token, response.code + "", response.msg, "");
          callback.onError(2, result);
        }
      } catch (Exception ex) {
        //上报错误
        EventReporter.getInstance().report("1", request.token, "", "AES解密异常" + result + ex.getMessage(), "");
        Logger.e("AliveDetectedHelper", "AES解密异常" + result + ex.getMessage());
        callback.onError(2, "返回值AES解密异常：" + result + ex.getMessage());
      }
    }
  }
}
