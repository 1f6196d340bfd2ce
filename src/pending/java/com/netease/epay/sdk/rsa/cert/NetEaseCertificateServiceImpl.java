/*
 * Signs data with a locally held certificate managed by CertificateManager, with signatures
 * computed by BouncyCastleHelper. signWithInstall checks the status, installs the certificate when
 * it is not ACTIVE, then signs. The install progress codes drive the loading UI. uninstall
 * verifies first and cancels only a certificate that is present.
 */
package com.netease.epay.sdk.rsa.cert;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.LoadingFragment;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.rsa.epay_certificate.BouncyCastleHelper;
import com.netease.epay.sdk.rsa.epay_certificate.CertificateManager;

public class NetEaseCertificateServiceImpl implements CertificateService {

    /**
     * BouncyCastleHelper is initialised whenever an instance is built. The constructor is
     * package-private.
     */
    NetEaseCertificateServiceImpl(){
        BouncyCastleHelper.initialize();
    }

    @Override
    public void checkLocalInstalledCertificate(Context context,Callback<CertificateStatus> callback) {
        // The cast requires a FragmentActivity. The status is passed on unchanged, and onError is
        // never called on this path.
        CertificateManager.getInstance().verify((FragmentActivity) context,status -> {
            callback.onSuccess(status);
        });
    }

    @Override
    public void sign(Context context, String data, Callback<String> callback) {
        // Both a missing certificate and null or empty data fail with FC1403 before any background
        // work starts.
        if(!CertificateManager.getInstance().hasNeteaseCertificate() || TextUtils.isEmpty(data)){
            callback.onError("FC1403", "证书未安装或签名数据为空");
            return;
        }
        // Signing runs off the main thread. getBytes uses the platform default charset. The result
        // is posted back so that callback.onSuccess runs on the UI thread.
        BackgroundDispatcher.getInstance().execute(() -> {
            LogUtil.d("processSignData: signData = " + data);
            String result = BouncyCastleHelper.signData(data.getBytes());
            LogUtil.d("processSignData: result = " + result);
            UIDispatcher.runOnUiThread(null, () -> {
                callback.onSuccess(result);
            });
        });
    }

    @Override
    public void signWithInstall(Context context, String data, Callback<String> callback) {
        checkLocalInstalledCertificate(context, new LoadingAwareCallback<CertificateStatus>() {
            @Override
            public void onError(String code,String message) {
                callback.onError(code,message);
            }

            @Override
            public void onSuccess(CertificateStatus status) {

                if(status == CertificateStatus.ACTIVE){
                    sign(context, data, callback);
                    return;
                }

                FragmentActivity activity = (FragmentActivity) context;
                // The second argument is true unless the host is the H5c web view.
                CertificateManager.getInstance().install(activity,!CertificateInstallHelper.isH5cWebView(activity), new CertificateManager.ProgressCallback(){

                    @Override
                    public void onProgress(int progress) {

                        // Progress codes: 0 shows installing progress, 10 shows installing
                        // success, and 20 switches an existing loading fragment back to the pay
                        // dotting state. Other values are ignored.
                        if(progress == 0){
                            CertificateInstallHelper.showInstallingProgress(activity);
                        }
                        if(progress == 10){
                            CertificateInstallHelper.showInstallingSuccess(activity);
                        }
                        if(progress == 20){
                            LoadingFragment currentLoadingFragment = LoadingHandler.getInstance().getCurrentLoadingFragment(activity);
                            if(currentLoadingFragment != null){
                                currentLoadingFragment.resetToPayDotting();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(CertificateStatus status) {
                        if(status == CertificateStatus.ACTIVE){
                            // After 500 ms, step 20 is applied here before sign runs. Any status
                            // other than ACTIVE ends in FC14A3 with no signing.
                            UIDispatcher.runOnUiThread(null, new Runnable() {
                                @Override
                                public void run() {
                                    onProgress(20);
                                    sign(context,data,callback);
                                }
                            }, 500);

                        }else{
                            callback.onError("FC14A3", "证书安装失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void uninstall(Context context,Callback<Boolean> callback) {
        // The false argument changes how verify runs for uninstall. A certificate already reported
        // as NOTINSTALLED counts as success without calling cancel.
        CertificateManager.getInstance().verify((FragmentActivity) context,false,new CertificateManager.Callback(){

            @Override
            public void onSuccess(CertificateStatus status) {
                if(status == CertificateStatus.NOTINSTALLED){
                    callback.onSuccess(true);
                    return;
                }

                CertificateManager.getInstance().cancel((FragmentActivity) context,new CertificateManager.Callback(){

                    @Override
                    public void onSuccess(CertificateStatus status) {
                        // The result is true only when cancel reports NOTINSTALLED.
                        // callback.onError is never called from uninstall.
                        callback.onSuccess(status == CertificateStatus.NOTINSTALLED);
                    }
                });
            }
        });
    }
}
