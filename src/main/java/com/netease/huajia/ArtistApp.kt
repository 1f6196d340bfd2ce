/*
 * Sets up each app process at startup. Every process initializes the context holders and the NIM
 * initializer, then waits for EULA consent before running consent-gated work. Only the main
 * process does the rest. It registers activity tracking, migrates legacy preferences and cleans
 * caches. Once consent exists, it starts the NIM SDK, crash reporting, push SDKs, analytics, event
 * reporting, media cache, the support API and a device workaround, in the order written. Several
 * of these steps keep collecting LoginManager.sessionStateFlow so that user-bound services follow
 * login and logout.
 */
package com.netease.huajia

import app.widget2.ActivityTracker
import app.analytics.tracker
import android.app.Activity
import android.graphics.Bitmap
import app.crypto2.SentinelAttachmentDirInfo
import base.BaseApplication
import app.storage2.CacheDirectory
import im.recall.MsgRepository
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.support.common.ActivityMgr
import com.netease.huajia.core.model.android_config.DataUploadConfig
import com.netease.huajia.core.model.android_config.DeviceConfig
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.util.NIMUtil
import app.util2.AppContext
import app.coroutine.AppDispatchers
import image.loader.newImageLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ext2.launchOn
import media.playback.CacheInitializer
import im.init.NimInitializerHolder
import im.quote.CustomMessageParser
import app.config2.ConfigStorage
import app.reporter.ReportHub
import app.reporting.EventReporter
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.QiYuApiProvider
import app.crash.ReportSender
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import app.strings2.labelFirst
import upload.isEnabled
import upload.key
import ui.util.AppContextHolder
import ui.util.PreferenceStore

class ArtistApp : BaseApplication(), ImageLoaderFactory {

    companion object {
        /**
         * Matches by name prefix only and ignores file, so "share_a.png" matches and "a_share.png"
         * does not.
         */
        private fun isShareFile(file: File, name: String): Boolean = name.startsWith("share_")

        fun currentActivity(): Activity? = ActivityTracker.getCurrentActivity()

        /**
         * Null when androidConfig or its nim section is absent, which makes both helpers below
         * return null or false.
         */
        private fun dataUploadConfig(): DataUploadConfig? =
            ConfigRepository.androidConfig?.nim?.dataUploadConfig

        private fun sentinelConfigKey(): String? = dataUploadConfig()?.key()

        /**
         * True only with a config present, isEnabled() true and a name ending in "-feedback_sent";
         * a null name gives false.
         */
        private fun isFeedbackSent(name: String?): Boolean {
            val config = dataUploadConfig()
            return config != null && config.isEnabled() && name?.endsWith("-feedback_sent") == true
        }
    }

    /**
     * Coil obtains its ImageLoader from the Application through ImageLoaderFactory; this delegates
     * to the shared builder with the app as context.
     */
    override fun newImageLoader(): ImageLoader = newImageLoader(this)

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        AppContext.init(this)
        SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888)
        // This init runs in every process; the NIM setup() call waits for consent inside
        // initNimSDKAfterEULA.
        NimInitializerHolder.getInstance().init()

        // Non-main processes skip tracking, preference migration and cache cleanup, and run only
        // the consent-gated upload.
        if (NIMUtil.isMainProcess(this)) {
            initMainProcessServices()
            initAwaitingEULAConsentForMainProcess()

            launchOn(AppDispatchers.appScope) {
                clearCaches()
                cleanShareFiles()
            }
        } else {
            initAwaitingEULAConsentForNonMainProcesses()
        }
    }

    private fun initMainProcessServices() {
        ActivityTracker.registerLifecycleCallbacks(this)
        initPrivacyFlags()
        // The bare reference evaluates the tracker property's getter here; its value is discarded.
        tracker
    }

    private fun initPrivacyFlags() {
        val storage = ConfigStorage
        // Runs the migration only while migration is null; a non-null value means the legacy
        // preferences were already copied and must not overwrite newer values.
        if (storage.migration != null) return
        // Marks migration before copying, so the copy is attempted at most once.
        storage.migration = 1

        val legacy = PreferenceStore
        storage.eulaConsented = legacy.get("privacy_dialog", false)
        // Several legacy keys hold the opposite meaning, hence the negations: a missing
        // "notification_permission" reads as true, so photoPickerConsentedDm becomes false.
        storage.photoPickerConsentedDm = !legacy.get("notification_permission", true)
        val guide = ConfigStorage.GuideStorage
        // Same inversion: with no stored "need_upload_dialog", generalUploadRulesDialogShown =
        // !true = false.
        guide.generalUploadRulesDialogShown = !legacy.get("need_upload_dialog", true)
        guide.contestActivityUploadRulesDialogShown =
            !legacy.get("activity_need_upload_dialog", true)
        guide.workStationExaminedHistoryPopupShown =
            !legacy.get("station_history_guide", true)
        guide.artistSelfRecommendationDialogShown =
            legacy.get("self_recommend_clicked", false)
        // Int.MIN_VALUE is used only when the legacy key is absent.
        storage.loginPopupConsentedId =
            legacy.get("login_popup_id", Int.MIN_VALUE)
    }

    private fun initAwaitingEULAConsentForMainProcess() {
        // Main.immediate starts the block without a dispatch when already on the main thread.
        // Without stored consent, nothing below runs until waitForEula returns.
        AppDispatchers.appScope.launch(Dispatchers.Main.immediate) {
            if (!ConfigStorage.isEulaConsented) {
                ConfigStorage.waitForEula()
            }
            // Each step starts after the previous call returns. runAwaitingConsentUpload suspends,
            // so initHmNextDevice runs only after it completes.
            initNimSDKAfterEULA()
            initSentinelAfterEULA()
            initPushSdks()
            initFCountAfterEULA()
            initImSdk()
            initMediaCache()
            runAwaitingConsentUpload(mainProcess = true)
            initHmNextDevice()
        }
    }

    private fun initAwaitingEULAConsentForNonMainProcesses() {
        AppDispatchers.appScope.launch(Dispatchers.Main.immediate) {
            if (!ConfigStorage.isEulaConsented) {
                ConfigStorage.waitForEula()
            }
            // Other processes need only the support API initialization, flagged as non-main.
            runAwaitingConsentUpload(mainProcess = false)
        }
    }

    private fun initHmNextDevice() {
        with(DeviceConfig.HMNext) {
            // with brings the HMNext scope into reach for applyHuaweiWorkaround, which is called
            // with a receiver that may be null when no config or hack is present.
            ConfigRepository.androidConfig?.deviceHacks?.hmNext.applyHuaweiWorkaround(this@ArtistApp)
        }
    }

    private fun initMediaCache() {
        // The directory is created if needed, and its expected size is passed as the cache's
        // capacity.
        CacheInitializer.initCache(
            this,
            CacheDirectory.MEDIA_PLAYER_CACHE.ensureDir(),
            CacheDirectory.MEDIA_PLAYER_CACHE.expectedSize,
        )
    }

    private fun initFCountAfterEULA() {
        launchOn(AppDispatchers.appScope) {
            tracker.start()
            // Each session emission updates the tracker's user id; a null session sets it to null.
            LoginManager.sessionStateFlow.collect {
                tracker.setUserId(it?.user?.uid)
            }
        }
    }

    private fun initImSdk() {
        EventReporter.apply {
            registerLifecycle(this@ArtistApp)
            reporter.start()
            flushLogs()
            updateLogUploadSwitch()
            registerNetworkListener()
        }
        // Routes labels reported through ReportHub into EventReporter.reportLabel.
        ReportHub.setReporter(object : ReportHub.Reporter {
            override fun report(label: String) {
                EventReporter.reportLabel(label)
            }
        })
    }

    private fun initNimSDKAfterEULA() {
        // A separate launch, so the collect below doesn't hold up the startup steps that follow.
        AppDispatchers.appScope.launch(Dispatchers.Main.immediate) {
            // Setup must precede getService and the parser registration.
            NimInitializerHolder.getInstance().setup()
            val msgService = NIMClient.getService(MsgService::class.java)
            msgService.registerCustomAttachmentParser(CustomMessageParser())
            LoginManager.sessionStateFlow.collect { session ->
                if (session != null) {
                    // Message observers exist only while a session is present and are removed when
                    // it becomes null.
                    MsgRepository.registerObservers()
                } else {
                    MsgRepository.unregisterObservers()
                }
            }
        }
    }

    private fun initPushSdks() {
        // Push SDKs are initialized only for the HUAJIA site.
        when (DefaultSiteProvider.defaultSite) {
            SiteType.HUAJIA -> {
                ActivityMgr.INST.init(this)
                HeytapPushManager.init(this, false)
                HonorPushClient.getInstance().init(this, true)
            }

            SiteType.DRAW_MARKET -> {
                // Draw market: no push SDKs initialized
            }
        }
    }

    private suspend fun runAwaitingConsentUpload(mainProcess: Boolean) {
        QiYuApiProvider.getQiYuApi().initialize(mainProcess)
    }

    private fun initSentinelAfterEULA() {
        launchOn(AppDispatchers.appScope) {
            // The session is read once here; later changes reach ReportSender only through remove
            // in the collect below.
            val user = LoginManager.session?.user
            ReportSender.upload(
                uid = user?.uid,
                nickName = user?.name,
                eventCallback = ImEventListener(),
                uploadDirInfoList = listOf(
                    SentinelAttachmentDirInfo(
                        dir = labelFirst,
                        key = { sentinelConfigKey() },
                        saveFileSuffixName = "_nim_db",
                        shouldLog = { isFeedbackSent(it) },
                    )
                ),
            )
            LoginManager.sessionStateFlow.collect {
                ReportSender.remove(it?.user?.uid, it?.user?.name)
            }
        }
    }

    private fun clearCaches() {
        // Every listed cache is fully cleared, except the IM upload cache.
        CacheDirectory.TAKE_PHOTO.clearCache()
        CacheDirectory.PICK_FILE.clearCache()
        CacheDirectory.COMPRESS_IMAGE_CACHE.clearCache()
        CacheDirectory.PHOTO_PICKER_CACHE.clearCache()
        CacheDirectory.ANNOTATION_IMAGE_CACHE.clearCache()
        // That cache is trimmed by age instead: 7*24*60*60*1000 = 604,800,000 ms, i.e. seven days;
        // with brings the Companion extension into scope.
        with(CacheDirectory.Companion) { CacheDirectory.IM_FILE_UPLOAD_CACHE.trimOldFiles(7 * 24 * 60 * 60 * 1000L) }
        CacheDirectory.REVIEW_IMAGE_CACHE.clearCache()
        CacheDirectory.PAINTING_PROCESS_CACHE.clearCache()
        CacheDirectory.PHYSICAL_EDITOR_CACHE.clearCache()
        CacheDirectory.WATERMARK_TOOL_CACHE.clearCache()
        CacheDirectory.COOPERATED_BUYER_SHARING_CACHE.clearCache()
        CacheDirectory.PRICE_LIST_IMAGE_CACHE.clearCache()
        CacheDirectory.SHARE_IMAGE.clearCache()
    }

    private fun cleanShareFiles() {
        // getExternalFilesDir may return null, in which case nothing is deleted; only direct
        // children with the prefix are removed.
        getExternalFilesDir(null)?.listFiles { file, name -> isShareFile(file, name) }
            ?.forEach { it.delete() }
    }
}
