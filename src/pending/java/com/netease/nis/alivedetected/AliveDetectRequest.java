/*
 * Runs the two encrypted server calls of one liveness-check session. fetchConfig posts a config
 * request, decrypts the reply and passes its settings to a DetectEventCallback. buildCheckParams
 * packs the captured data for the later check call. Every request carries "d", the JSON payload
 * AES-encrypted with a random key, and "rk", that key RSA-encrypted. Replies are decrypted with
 * the same aesKey field, so the config fetch must run before check params are built. Failed config
 * calls move through DetectConfig.hosts in order. When every host has failed, a locally made token
 * is handed to the callback as if the config had succeeded.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.cloud.nos.yidun.core.WanNOSObject;
import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.yidun.exception.InvalidParameterException;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.util.DetectConfig;
import com.netease.nis.alivedetected.util.DetectionUploader;
import com.netease.nis.alivedetected.util.EventReporter;
import com.netease.nis.basesdk.EncryptUtil;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliveDetectRequest {

  /**
   * Also used by CheckResponseCallback to parse check replies.
   */
  public final Gson gson = new GsonBuilder().create();

  public String checkUrl;//check 地址
  public String configUrl;//配置文件接口地址
  public final String businessKey;
  public final String sessionId;
  /**
   * Set from a successful config reply, or built locally by setReduceToken after every host fails.
   * It is sent in the check params and attached to event reports.
   */
  public String token;
  /**
   * Replaced on every buildConfigParams call. buildCheckParams and both reply decryptors use
   * whatever value it last held.
   */
  public String aesKey;
  /**
   * Counts the hosts not yet tried after hosts[0]. With three hosts it starts at 2, allowing at
   * most two retries: first to hosts[1], then to hosts[2].
   */
  public int remainingHosts;
  public int hostIndex;
  /**
   * Null until a config reply sets it, and reset to null on the fallback path. While it is null,
   * uploadAbnormalImage does nothing.
   */
  public GetConfigResponse.NosConfig nosConfig;

  /**
   * 构造函数
   * @param businessKey 产品标识
   * @param sessionId 用户sessionId
   */
  public AliveDetectRequest(String businessKey, String sessionId) {
    // Both URLs start at the first configured host, or at the built-in default when hosts is null
    // or empty.
    configUrl = DetectConfig.hosts != null && DetectConfig.hosts.length > 0 ? "https://" + DetectConfig.hosts[0] + "/v1/liveperson/getConf" : "https://verify.dun.163.com/v1/liveperson/getConf";
    checkUrl = DetectConfig.hosts != null && DetectConfig.hosts.length > 0 ? "https://" + DetectConfig.hosts[0] + "/v1/liveperson/check" : "https://verify.dun.163.com/v1/liveperson/check";
    this.remainingHosts = DetectConfig.hosts != null && DetectConfig.hosts.length > 0 ? DetectConfig.hosts.length - 1 : 0;
    this.hostIndex = 0;
    this.businessKey = businessKey;
    this.sessionId = sessionId;
  }

  /**
   * 获取配置文件
   *
   * @param eventListener 回调
   */
  public void fetchConfig(final DetectEventCallback eventListener) {
    Map<String, String> params;

    try {
      // If building the params throws, the error is reported and the call ends with error code 1
      // before any request is sent.
      params = buildConfigParams(businessKey);

    } catch (Exception ex) {
      //上报错误
      EventReporter.getInstance().report("1", token, "", "参数设置Json解析异常" + ex.getMessage(), "");
      Logger.e("AliveDetectedHelper", "参数设置Json解析异常" + ex.getMessage());
      eventListener.onError(1, ex.getMessage());
      return;
    }

    Map<String, String> headers = new HashMap<>();
    headers.put("terminal", "1");
    headers.put("version", "3.2.3");
    headers.put("model", Build.MODEL);
    headers.put("osVersion", Build.VERSION.RELEASE);
    if (!TextUtils.isEmpty(sessionId)) {
      headers.put("sessionId", sessionId);
    }

    HttpUtil.doPostRequestByForm(configUrl, params, headers, new HttpUtil.ResponseCallBack() {
      @Override
      public void onError(int errorCode, String message) {
        // Each retry calls fetchConfig again, which rebuilds the params with a new aesKey and
        // nonce for the next host.
        if (remainingHosts > 0) {
          hostIndex++;
          configUrl ="https://" + DetectConfig.hosts[hostIndex] + "/v1/liveperson/getConf";
          fetchConfig(eventListener);
          remainingHosts--;
        } else {
          EventReporter.getInstance().report("3", token, errorCode + "", message, "");
          Logger.e("AliveDetectedHelper",
              String.format(Locale.getDefault(), "获取配置文件失败，错误码:%d,原因:%s", errorCode, message));
          String checkType = "";
          try {
            // Fallback path. When currentReduce is 3, the token suffix is "0" and checkType is
            // empty. Otherwise a random level from 1 to 4 is used for both: a random value of 0.6
            // gives 0.6*4+1 = 3.4, which truncates to 3.
            if (DetectConfig.currentReduce == 3) {
              setReduceToken("0");
              checkType = "";
            } else {
              //随机档位
              int n = (int) (Math.random() * 4 + 1);
              checkType = String.valueOf(n);
              setReduceToken(String.valueOf(n));
            }
            Logger.d("AliveDetectedHelper", "降级token生成:" + token);
            // With picType "2", buildCheckParams embeds the images in the check request. The
            // callback receives asyncMode and needCloudCheck as true, with no HD type and no
            // storage config. currentReduce then rises by one, up to 3.
            DetectConfig.picType = "2";
            nosConfig = null;
            eventListener.onGetConfigSuccess(token, checkType, true, true, null, null);
            if (DetectConfig.currentReduce < 3) {
              DetectConfig.currentReduce += 1;
            }
          } catch (Exception e) {
            Logger.e(e.getMessage());
          }
        }
      }

      @Override
      public void onSuccess(String res) {
        // The check URL follows whichever host answered the config call.
        checkUrl = DetectConfig.hosts != null && DetectConfig.hosts.length > 0 ? "https://" + DetectConfig.hosts[hostIndex] + "/v1/liveperson/check" : "https://verify.dun.163.com/v1/liveperson/check";
        GetConfigResponse response = null;
        try {
          // On a parse failure, onError(2) is raised. response stays null, so the rest of the
          // method is skipped.
          response = gson.fromJson(res, GetConfigResponse.class);
        } catch (Exception ex) {
          //上报错误
          EventReporter.getInstance().report("1", token, "", "返回值Json解析异常" + res, "");
          Logger.e("AliveDetectedHelper", "返回值Json解析异常" + res);
          eventListener.onError(2, "返回值Json解析异常：" + res);
        }
        if (response != null) {
          if (response.code == 200) {
            String result = response.result;
            try {
              // Decrypted with the key made for this attempt's request; the same value is passed
              // as both arguments.
              result = EncryptUtil.AESDecrypt(result, aesKey, aesKey);
            } catch (Exception ex) {
              //上报错误
              EventReporter.getInstance().report("1", token, "", "AES解密异常" + result + ex.getMessage(), "");
              Logger.e("AliveDetectedHelper", "AES解密异常" + result + ex.getMessage());
              eventListener.onError(2,
                  "返回值AES解密异常：" + result + ex.getMessage());
              return;
            }
            Logger.d("AliveDetectedHelper", "获取配置文件成功:" + result);
            try {
              GetConfigResponse.Result resultObj =
                  gson.fromJson(result, GetConfigResponse.Result.class);
              // needSample sets the sampling flags in both EventReporter and DetectionUploader.
              // sampleTime is in seconds and is converted to milliseconds: "1.5" becomes 1500.
              EventReporter.sampleEnabled = resultObj.needSample;
              DetectionUploader.sampleEnabled = resultObj.needSample;
              if (resultObj.needSample) {
                DetectionUploader.sampleTimeMillis =
                    (long) (Float.parseFloat(resultObj.sampleConfig.sampleTime) * 1000);
              }
              String checkType = resultObj.actions;
              boolean asyncMode = resultObj.asyncUploadImage;
              boolean needCloudCheck = resultObj.needCloudCheck;
              boolean needHdImage = resultObj.needHdImage;
              String hdImageType = resultObj.hdActions;
              String hdCloudCheckType = null;
              // Stays null when no HD image is needed. Otherwise it is "0" followed by hdActions:
              // "13" gives "013", and a null hdActions gives just "0".
              if (needHdImage) {
                hdCloudCheckType = "0";
                if (hdImageType != null) {
                  hdCloudCheckType += hdImageType;
                }
              }
              // token and nosConfig are stored before the callback fires, so uploads and check
              // params made from the callback already see them.
              nosConfig = resultObj.nosConfig;
              token = resultObj.token;
              eventListener.onGetConfigSuccess(token, checkType, asyncMode, needCloudCheck,
                  hdCloudCheckType, nosConfig);
              // reduceCount is stored only when needReduceCheck is true. currentReduce then rises
              // by one per successful fetch until it equals reduceCount. After that,
              // buildConfigParams sends reduceType 1.
              if (resultObj.needReduceCheck) {
                DetectConfig.reduceCount = resultObj.reduceCount;
              }
              if (resultObj.needReduceCheck && DetectConfig.currentReduce < resultObj.reduceCount) {
                DetectConfig.currentReduce++;
              }
            } catch (Exception ex) {
              //上报错误
              EventReporter.getInstance().report("1", token, "", "返回值Json解析异常" + result + ex.getMessage(), "");
              Logger.e("AliveDetectedHelper", "返回值Json解析异常" + result + ex.getMessage());
              eventListener.onError(2,
                  "返回值Json解析异常：" + result + ex.getMessage());
            }
          } else {
            //上报错误
            EventReporter.getInstance().report("3", token, String.valueOf(response.code), response.msg, "");
            eventListener.onError(2, res);
          }
        }
      }
    });
  }

  /**
   * 上传异常动作图片到nos对象存储
   *
   * @param errorImagePath 图片地址
   * @param index 第几个错误动作
   */
  public void uploadAbnormalImage(String errorImagePath, int index, String errorAction, Context context) {
    // Returns without doing anything if the file is missing or no storage config is held.
    final File file = new File(errorImagePath);
    if (!file.exists()) {
      return;
    }
    if (nosConfig == null) {
      return;
    }

    String nosToken;
    WanNOSObject wanNOSObject = new WanNOSObject();
    wanNOSObject.setNosBucketName(nosConfig.bucketName);

    // Index 0 selects the avatar slot; any other index n selects errorImageDatas[n-1], so index 2
    // uses errorImageDatas[1]. The index must not exceed errorImageDatas.length.
    if (index == 0) {
      GetConfigResponse.AvatarImageData avatarImageData = nosConfig.avatarErrorData;
      nosToken = avatarImageData.xNosToken;
      wanNOSObject.setNosObjectName(avatarImageData.objectName);
    } else {
      GetConfigResponse.ActionImageData actionImageData = nosConfig.errorImageDatas[index - 1];
      nosToken = actionImageData.xNosToken;
      wanNOSObject.setNosObjectName(actionImageData.objectName);
    }
    try {
      DetectionUploader.uploadImage(context, wanNOSObject, nosToken, errorImagePath,
          new HttpUtil.ResponseCallBack() {
            @Override
            public void onError(int code, String message) {
              Logger.e("AliveDetectedHelper", "异常动作图片上传失败:" + message);
            }

            @Override
            public void onSuccess(String result) {
              Logger.d("AliveDetectedHelper", "异常动作图片上传成功" + errorImagePath);
              // 上传成功，删除图片，防止占用空间过多
              file.delete();
              EventReporter reporter = EventReporter.getInstance();
              // Records event "8" with the failed action and the object name, then flushes it at
              // once.
              reporter.addEvent(String
                      .valueOf(System.currentTimeMillis()), "8", token, "", "",
                  errorAction, wanNOSObject.getNosObjectName());
              reporter.flush();
            }
          });
    } catch (InvalidParameterException | InvalidChunkSizeException e) {
      Logger.e("AliveDetectedHelper", "上传异常动作图片到nos服务器失败:" + e.getMessage());
    }
  }

  private void setReduceToken(String errorAction) {
    // The token is "reduce1" plus 24 random characters plus the suffix, so suffix "3" gives a
    // 32-character token.
    token = "reduce1" + EncryptUtil.getRandomString(24) + errorAction;
  }

  /**
   * 封装获取配置文件的参数
   */
  public final Map<String, String> buildConfigParams(String businessKey) throws JSONException {
    // If encryption throws, the request is still built, with these empty strings in place of the
    // encrypted values.
    String rk = "";
    String d = "";

    JSONObject reqInfo = new JSONObject();
    reqInfo.put("businessKey", businessKey);
    reqInfo.put("nonce", EncryptUtil.getRandomString(32));
    reqInfo.put("timestamp", System.currentTimeMillis());
    reqInfo.put("version", "3.2.3");
    reqInfo.put("sdkType", 1);
    // reduceType is 1 exactly when currentReduce equals reduceCount, and 0 otherwise.
    int reduceType =
        DetectConfig.currentReduce == DetectConfig.reduceCount ? 1 : 0;
    reqInfo.put("reduceType", reduceType);
    // A fresh key is made on each call, so a retry never reuses an earlier attempt's key.
    this.aesKey = EncryptUtil.getRandomString(16); //用作aes key
    try {
      d = EncryptUtil.AESEncrypt(reqInfo.toString(), aesKey, aesKey);
      rk = EncryptUtil.RSAEncrypt(aesKey,
          "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZBIRMtccHrq2VXapzir50diR1uZrR/SHc/mHMvW7sCZ7Bw/VfJkgdYCaNyyLLiIuOGw/OxHiocw95qPayfiMJkkKSR+XUc5KKWQuFSHmw2LNmq9YPdVtsqAjAQ4Qe3XcN1WQnrSpLsLer0WFSI+h0riBnvR9y9kn25RlC/uCvEo0//4r340RgOC1XLr3OPE1Nxc4WbrTN8uEB0hZ6PtWAY0ZQ6X8G+EXecbWHIhgBi9LhKhsZmIx3u/O+z+Jqx54nGgNhxVawsHtUBblT/oUAJzO0NkvYU0zFZ2ses9VnXXo/QwoYqcwnLIcf7zrQg5nVLTNyVpPZAFNdF/WsYJLQIDAQAB");
    } catch (Exception e) {
      //上报错误
      EventReporter.getInstance().report("1", token, "", "参数设置Json解析异常" + (aesKey == null), "");
      Logger.e(e.getMessage());
    }

    Map<String, String> params = new HashMap<>();
    params.put("d", d);
    params.put("rk", rk);
    params.put("version", "3.2.3");
    return params;
  }

  /**
   * 封装check接口的参数
   *
   * @param businessKey 产品标识
   * @return 加密后的参数
   */
  public final Map<String, String> buildCheckParams(String businessKey) throws JSONException {
    String rk = "";
    String d = "";

    JSONObject checkInfo = new JSONObject();
    checkInfo.put("businessKey", businessKey);
    checkInfo.put("timestamp", System.currentTimeMillis());
    checkInfo.put("nonce", EncryptUtil.getRandomString(32));
    checkInfo.put("version", "3.2.3");
    checkInfo.put("picType", DetectConfig.picType);
    // With picType "2", the first path is encoded as "avatar" and the rest go into checkImages in
    // order. Three paths give one avatar and two checkImages entries; imagePaths must not be null.
    if (DetectConfig.picType.equals("2")) {
      JSONArray actionImages = new JSONArray();
      for (int i = 0; i < DetectConfig.imagePaths.size(); i++) {
        if (i == 0) {
          checkInfo.put("avatar",
              DetectionUploader.encodeImage(DetectConfig.imagePaths.get(i)));//第一张图片作为avatar
        } else {
          actionImages.put(DetectionUploader.encodeImage(DetectConfig.imagePaths.get(i)));
        }
      }
      checkInfo.put("checkImages", actionImages);
    }
    checkInfo.put("token", token);
    checkInfo.put("sdkType", 1);
    checkInfo.put("terminal", "1");
    checkInfo.put("model", Build.MODEL);
    checkInfo.put("systemVersion", Build.VERSION.RELEASE);
    if (!TextUtils.isEmpty(sessionId)) {
      checkInfo.put("sessionId", sessionId);
    }

    try {
      // No new key is made here. The key from the last buildConfigParams is reused, and
      // CheckResponseCallback decrypts the reply with it.
      d = EncryptUtil.AESEncrypt(checkInfo.toString(), aesKey, aesKey);
      rk = EncryptUtil.RSAEncrypt(aesKey,
          "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZBIRMtccHrq2VXapzir50diR1uZrR/SHc/mHMvW7sCZ7Bw/VfJkgdYCaNyyLLiIuOGw/OxHiocw95qPayfiMJkkKSR+XUc5KKWQuFSHmw2LNmq9YPdVtsqAjAQ4Qe3XcN1WQnrSpLsLer0WFSI+h0riBnvR9y9kn25RlC/uCvEo0//4r340RgOC1XLr3OPE1Nxc4WbrTN8uEB0hZ6PtWAY0ZQ6X8G+EXecbWHIhgBi9LhKhsZmIx3u/O+z+Jqx54nGgNhxVawsHtUBblT/oUAJzO0NkvYU0zFZ2ses9VnXXo/QwoYqcwnLIcf7zrQg5nVLTNyVpPZAFNdF/WsYJLQIDAQAB");
    } catch (Exception e) {
      //上报错误
      EventReporter.getInstance().report("1", token, "", "参数设置Json解析异常" + (aesKey == null), "");
      Logger.e(e.getMessage());
    }
    Map<String, String> params = new HashMap<>();
    params.put("d", d);
    params.put("rk", rk);
    params.put("version", "3.2.3");
    return params;
  }
}
