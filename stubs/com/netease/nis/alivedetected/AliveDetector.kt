// Stand-in for the Yidun face liveness SDK (com.netease.nis.alivedetected), a device-side engine with native
// code that can't be had. Only what the app's face check (face_auth/ui/FaceAuthActivity) calls is here. No camera
// is opened: once started, the detector reports ready and then the outcome set in [AliveDetector.outcome]; a pass
// carries a token it mints ([AliveDetector.tokens]), which the server stand-in's /napp/account/yidun/face/auth takes once.
package com.netease.nis.alivedetected

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.SurfaceView
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The camera preview the app lays out; here a plain surface. */
class NISCameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs)

enum class ActionType { ACTION_STRAIGHT_AHEAD, ACTION_OPEN_MOUTH, ACTION_TURN_HEAD_TO_LEFT, ACTION_TURN_HEAD_TO_RIGHT, ACTION_BLINK_EYES, ACTION_ERROR, ACTION_PASSED }

interface DetectedListener {
    fun onReady(isInitSuccess: Boolean)
    fun onActionCommands(actions: Array<out ActionType>?)
    fun onStateTipChanged(actionType: ActionType?, stateTip: String?)
    fun onPassed(isPassed: Boolean, token: String?)
    fun onCheck()
    fun onError(errorType: Int, errorMsg: String?, scene: String?)
    fun onOverTime()
}

class AliveDetector private constructor() {
    /** What a started detection reports. */
    enum class Outcome { PASSED, NOT_PASSED, TIMED_OUT }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: DetectedListener? = null
    private var initialized = false
    private var running = false

    fun init(context: Context, cameraPreview: NISCameraPreview, businessId: String?) {
        initialized = true
        running = false
    }

    fun setDetectedListener(listener: DetectedListener?) {
        this.listener = listener
    }

    /** Reports ready, then the set outcome, once per start; a detection stopped before that reports nothing. */
    fun startDetect() {
        if (!initialized || running) return
        running = true
        mainHandler.post {
            if (!running) return@post
            listener?.onReady(true)
            running = false
            when (outcome) {
                Outcome.PASSED -> listener?.onPassed(true, UUID.randomUUID().toString().also { tokens.add(it) })
                Outcome.NOT_PASSED -> listener?.onPassed(false, null)
                Outcome.TIMED_OUT -> listener?.onOverTime()
            }
        }
    }

    fun stopDetect() {
        running = false
    }

    fun destroy() {
        running = false
        initialized = false
        listener = null
    }

    companion object {
        /** What the next detection reports; a pass unless set otherwise. */
        @Volatile
        var outcome: Outcome = Outcome.PASSED

        /** Tokens minted by passed detections. */
        val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

        private val detector by lazy { AliveDetector() }

        @JvmStatic
        fun getInstance(): AliveDetector = detector
    }
}
