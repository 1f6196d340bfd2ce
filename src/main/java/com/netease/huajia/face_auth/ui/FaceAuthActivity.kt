/*
 * Runs a face-liveness check and returns the outcome to the caller as a FaceAuthResult. The
 * activity listens to the view model's event channel. A StartAliveDetect event asks for camera
 * permission and, once it is granted, sets up the detector on the preview the event carries. When
 * a detection passes, the activity sends its token, together with the name and ID number from the
 * launch arguments, to the view model. The view model's FaceAuthResult event then closes the
 * screen. The detector is kept in a field so that pause, resume and destroy can stop, restart and
 * release it.
 */
package com.netease.huajia.face_auth.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import com.netease.nis.alivedetected.ActionType
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener
import com.netease.nis.alivedetected.NISCameraPreview
import common.CommonStrings
import faceauth.FaceAuthStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.permission.PermissionHelper
import app.repository2.FlagHolder
import app.route.FaceAuthResult
import app.route.UserInfo
import face_auth.ui.FaceAuthPage
import app.util2.AppContext
import face.auth.vm.FaceAuthViewModel

class FaceAuthActivity: AlertActivity() {
    private val viewModel: FaceAuthViewModel by viewModels()
    private var detector: AliveDetector? = null
    /**
     * Read lazily from the "_arg" extra. The !! throws if the launching intent lacks it, and this
     * only shows up when a result is built or a detection passes.
     */
    private val args: UserInfo by lazy {
        intent.getParcelableExtra("_arg")!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            FaceAuthPage(
                viewModel = viewModel,
                onBackPressed = { onBackPressed() }
            )
        }
        // Collected on the main dispatcher because each branch finishes the activity, shows
        // permission dialogs or starts the camera.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            viewModel.eventChannel.collect {
                when (it) {
                    is FaceAuthViewModel.AuthEvent.FaceAuthResult ->
                        if (!it.isSuccess)
                            setResultAndFinish(false, it.errorMsg)
                        else {
                            // Runs before setResultAndFinish, so the shared flag is emitted ahead
                            // of the activity closing.
                            FlagHolder.getFlags().emit(true)
                            setResultAndFinish(true)
                        }
                    is FaceAuthViewModel.AuthEvent.StartAliveDetect ->
                        PermissionHelper.request(
                            this@FaceAuthActivity,
                            arrayOf(Manifest.permission.CAMERA),
                            object : PermissionHelper.Callback() {
                                override fun onGranted() {
                                    startAliveDetect(it.cameraPreview)
                                }

                                // Both refusal paths call finish without setResultAndFinish, so
                                // the caller receives no FaceAuthResult for them.
                                override fun onRejected() {
                                    val tip = getString(CommonStrings.permission_never_ask)
                                    toast(tip)
                                    finish()
                                }

                                override fun onNeverAsk() {
                                    finish()
                                }
                            },
                            "是否授权绘境使用相机权限？（用于身份认证）",
                            AppContext.appContext.getString(CommonStrings.dialogTitle),
                            self().getString(CommonStrings.confirm)
                        )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The detector stays null until startAliveDetect runs, so these lifecycle calls do nothing
        // before permission is granted.
        detector?.destroy()
    }

    override fun onPause() {
        super.onPause()
        detector?.stopDetect()
    }

    override fun onResume() {
        super.onResume()
        detector?.startDetect()
    }

    fun startAliveDetect(cameraPreview: NISCameraPreview) {
        // Each call reassigns the field from getInstance(). Init and the listener are set up
        // before startDetect is called at the end.
        detector = AliveDetector.getInstance()
        detector?.init(this, cameraPreview, getString(FaceAuthStrings.businessId))
        detector?.setDetectedListener(object : DetectedListener {
            override fun onStateTipChanged(actionType: ActionType?, stateTip: String?) {
                viewModel.errorMessageState.value = stateTip
            }

            override fun onReady(isInitSuccess: Boolean) {
                viewModel.buttonEnabledState.value = !isInitSuccess
            }

            override fun onPassed(isPassed: Boolean, token: String?) {
                if (isPassed) {
                    // Launched in the activity's scope. The outcome comes back later as a
                    // FaceAuthResult event on eventChannel, not as a return value here.
                    coroutineScope.launch {
                        val name = args.name
                        val idNumber = args.idNumber
                        // A missing token is passed as an empty string, so faceAuth is still
                        // called.
                        viewModel.faceAuth(name, idNumber, token ?: "")
                    }
                } else {
                    setResultAndFinish(false, "检测不通过，请重试")
                }
            }

            override fun onError(errorType: Int, errorMsg: String?, scene: String?) {
                // errorType and scene are dropped, and only errorMsg, which may be null, reaches
                // the caller.
                setResultAndFinish(false, errorMsg)
            }

            override fun onCheck() {}

            override fun onActionCommands(actions: Array<out ActionType>?) {}

            override fun onOverTime() {
                setResultAndFinish(false, "检测超时,请在规定时间内完成动作")
            }
        })
        detector?.startDetect()
    }

    /**
     * The result code is always RESULT_OK, even on failure. The caller must read isSuccess from
     * the FaceAuthResult to tell the outcomes apart. The original args are sent back with it.
     */
    private fun setResultAndFinish(isSuccess: Boolean, errorMsg: String? = null) {
        this@FaceAuthActivity.apply {
            val intent = Intent()
            ActivityNavigator.putResult(intent, FaceAuthResult(isSuccess, args, errorMsg))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.buttonEnabledState.value = true
        viewModel.processingState.value = true
    }
}
