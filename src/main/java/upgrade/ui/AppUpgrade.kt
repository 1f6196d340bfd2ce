/*
 * Runs the in-app upgrade flow as a state machine of Stage values kept in Compose state. It starts
 * Idle, moves to Checking, and waits for the stored prompt record. It then maps UpgradeChecker's
 * verdict to a prompt, a silent state or no upgrade. Confirming the prompt resolves the real
 * download address through a redirect, downloads the APK with progress, and hands the file to the
 * installer. Each stage's composable gets a setStage callback and moves the flow by writing the
 * next Stage. UpgradePromptStore is the state shared across runs: the last prompt shown and the
 * URL of the last completed download, which lets a later run go straight to installing.
 */
package upgrade.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.button2.AppHollowButton
import app.common.showToast
import app.dialog.showLoadingDialog
import app.dialog.basicAlertDialog
import app.download2.ProgressListener
import app.reporting.EventReporter
import app.reporting.TrackingEvent
import app.repository2.ConfigRepository
import com.netease.huajia.R as CommonR
import app.storage2.FileProviderAuthority
import app.theme.AppTheme
import app.util.exhaustive
import app.ext2.launchOn
import app.ext2.stackTraceString
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.util2.AppUtils2
import app.coroutine.AppDispatchers
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.core.model.config.UpgradeConfig
import com.netease.huajia.upgrade.model.PromptInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import com.netease.huajia.R
import upgrade.vm.UpgradeChecker
import upgrade.download.UpGradeApi
import upgrade.download.UpgradeFiles
import upgrade.UpgradePromptStore
import upgrade.vm.Stage
import upgrade.vm.UpgradeStatus
import java.io.IOException

/**
 * Hosts the global upgrade dialogs. In this file, Close is set only by cancelling a forced
 * download, and only this composable turns Close into closeApp.
 */
@Composable
fun AppUpgrade(
    closeApp: () -> Unit, // 关闭APP
) {
    val context = LocalContext.current

    // 状态
    var state by remember {
        mutableStateOf<Stage>(Stage.Idle)
    }
    // 版本信息
    val versionInfo = remember { ConfigRepository.upgradeConfig }
    // 你上次提示的版本信息
    val lastPrompt by remember { UpgradePromptStore.promptInfoFlow }.collectAsState(initial = null)

    when (state) {
        Stage.Idle -> {
            // Moves to Checking from an effect after the first composition instead of writing
            // state during composition.
            LaunchedEffect(Unit) {
                state = Stage.Checking
            }
        }
        Stage.Silenced,
        Stage.Hidden,
        -> {
            // 这两种情况下直接不显示全局UI
        }

        Stage.Close -> {
            // Runs once each time the state enters Close.
            LaunchedEffect(Unit) {
                closeApp()
            }
        }

        is Stage.Loading -> showLoadingDialog(true, "")
        is Stage.Prompt -> {
            UpgradePromptDialog(
                stage = state as Stage.Prompt,
                setStage = { state = it },
            )
        }
        is Stage.Download -> {
            DownloadDialog(
                state = state as Stage.Download,
                setStage = { state = it },
            )
        }
        is Stage.Install -> {
            Installer(
                state = state as Stage.Install,
                setStage = { state = it },
            )
        }
        Stage.Checking -> {
            // This returns from the whole composable. Until the prompt record arrives, nothing is
            // composed and the state stays Checking; the flow's emission triggers recomposition
            // and a retry.
            val prompt = lastPrompt ?: return
            // The next stage is computed during composition and written from an effect keyed on
            // state. For example, HAS_FORCE_UPGRADE becomes Prompt with forced = true.
            val next = resolveStage(versionInfo, prompt)
            LaunchedEffect(state) {
                state = next
            }
        }
        Stage.NoUpgrade -> {
            // 这种情况下不显示全局的UI
        }
    }.exhaustive
}

/**
 * Keeps its own Stage machine, separate from AppUpgrade's. When no bar is shown, it reserves
 * bottomWithNavBarSpace of height so the layout below does not jump.
 */
@Composable
fun AppUpgradeTipBar(
    modifier: Modifier = Modifier,
    bottomWithNavBarSpace: Dp = 0.dp,
) {
    val context = LocalContext.current

    // 状态
    var state by remember {
        mutableStateOf<Stage>(Stage.Idle)
    }
    // 版本信息
    val versionInfo = ConfigRepository.getAppConfigFlow().collectAsState().value.config.version.upgradeInfo
    // 弹出提示信息
    val lastPrompt by remember { UpgradePromptStore.promptInfoFlow }.collectAsState(initial = null)

    // This first when only decides whether the bar or the placeholder spacer is drawn.
    when (state) {
        is Stage.Prompt,
        is Stage.Loading,
        is Stage.Download,
        is Stage.Install,
        Stage.Silenced,
        Stage.Close,
        Stage.Hidden,
        -> {
            // 需要显示在大厅的升级检测UI
            val downloadedUrl by remember { UpgradePromptStore.downloadedUrlFlow }.collectAsState(initial = null)
            // The bar appears only after some URL has been stored as fully downloaded.
            if (downloadedUrl == null) {
                Spacer(modifier = Modifier.height(bottomWithNavBarSpace))
                // Returning here also skips the dialogs and the effect below on this pass.
                return
            }
            // Builds a fresh non-forced Prompt from the current config, so a tap reuses the same
            // resolve-then-download-or-install path as the prompt dialog.
            val onClick: () -> Unit = {
                launchOn(AppDispatchers.io) {
                    dispatchDownloadOrInstall(
                        context = context,
                        stage = Stage.Prompt(info = versionInfo, forced = false),
                        downloadedUrl = downloadedUrl ?: "",
                        advanceStage = { state = it },
                    )
                }
            }
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.surface)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.upgrade_tip_bar_text),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The fixed 50×24 dp size plus an 8 dp start padding leaves the button's content
                // area narrower than the size given.
                AppHollowButton(
                    text = stringResource(R.string.upgrade_tip_bar_button),
                    modifier = Modifier
                        .size(50.dp, 24.dp)
                        .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    contentPadding = PaddingValues(horizontal = 13.5.dp, vertical = 4.dp),
                    onClick = onClick,
                )
            }
        }
        is Stage.Idle,
        is Stage.Checking,
        Stage.NoUpgrade,
        -> {
            // 这种情况下只占位，不显示UI
            Spacer(modifier = Modifier.height(bottomWithNavBarSpace))
        }
    }

    // This second when draws the dialogs for stages started from the bar. Prompt draws nothing
    // here because the bar plays that role.
    when (state) {
        is Stage.Loading -> showLoadingDialog(true, "")
        is Stage.Download -> {
            DownloadDialog(
                state = state as Stage.Download,
                setStage = { state = it },
            )
        }
        is Stage.Install -> {
            Installer(
                state = state as Stage.Install,
                setStage = { state = it },
            )
        }
        is Stage.Idle,
        is Stage.Checking,
        is Stage.Prompt,
        Stage.Silenced,
        Stage.Hidden,
        Stage.NoUpgrade,
        Stage.Close,
        -> {
        }
    }

    // The effect is keyed on lastPrompt as well as state, so the Checking step re-runs when the
    // prompt record arrives. The early return leaves the state at Checking until then.
    LaunchedEffect(state, lastPrompt) {
        when (state) {
            Stage.Idle -> state = Stage.Checking
            Stage.Checking -> {
                val prompt = lastPrompt ?: return@LaunchedEffect
                state = resolveStage(versionInfo, prompt)
            }
            is Stage.Download,
            is Stage.Install,
            is Stage.Prompt,
            is Stage.Loading,
            Stage.Silenced,
            Stage.Hidden,
            Stage.NoUpgrade,
            Stage.Close,
            -> {
            }
        }
    }
}

/**
 * Both upgrade verdicts lead to Prompt. The forced flag later hides the "later" button and makes
 * cancelling a download go to Close instead of Hidden.
 */
private fun resolveStage(versionInfo: UpgradeConfig, lastPrompt: PromptInfo): Stage =
    when (UpgradeChecker.check(versionInfo, lastPrompt)) {
        UpgradeStatus.NO_UPGRADE -> Stage.NoUpgrade
        UpgradeStatus.HAS_UPGRADE_BUT_SILENCED -> Stage.Silenced
        UpgradeStatus.HAS_UPGRADE -> Stage.Prompt(versionInfo, forced = false)
        UpgradeStatus.HAS_FORCE_UPGRADE -> Stage.Prompt(versionInfo, forced = true)
    }

/**
 * Downloads the APK to UpgradeFiles.apkFile() while showing progress, then offers to install once
 * the download completes.
 */
@Composable
private fun DownloadDialog(
    state: Stage.Download,
    setStage: (Stage) -> Unit,
) {
    val context = LocalContext.current
    // Progress is a fraction; the title shows it as a truncated percent. For example, 0.437 gives
    // 43.
    val downloadProgress = remember {
        mutableFloatStateOf(0.00f)
    }
    var downloaded by remember {
        mutableStateOf(false)
    }
    // Back press and outside taps are disabled, so the flow leaves this dialog only through the
    // two buttons or a download error.
    basicAlertDialog(
        title = if (downloaded) {
            stringResource(R.string.upgrade_download_finished)
        } else {
            stringResource(R.string.upgrade_download_progress, (downloadProgress.floatValue * 100).toInt())
        },
        content = {
            // 下载完成前展示下载进度
            if (!downloaded) {
                LinearProgressIndicator(
                    progress = downloadProgress.floatValue,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 0.dp),
                    trackColor = ProgressIndicatorDefaults.linearTrackColor,
                )
            }
        },
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        positiveText = if (downloaded) {
            stringResource(R.string.upgrade_install)
        } else {
            ""
        },
        onPositiveClicked = {
            onDownloadDialogConfirm(
                state,
                setStage,
            )
        },
        negativeText = if (!downloaded) stringResource(CommonR.string.cancel) else "",
        onDismiss = { onDownloadDialogDismiss(state, setStage) },
    )
    // Keyed on state, so a new Download stage with another URL restarts the download.
    LaunchedEffect(state) {
        val url = state.url
        val apkFile = UpgradeFiles.apkFile()
        try {
            UpGradeApi.create().download(
                url,
                apkFile,
                object : ProgressListener {
                    override suspend fun onProgress(
                        receivedBytes: Long,
                        totalBytes: Long,
                        progress: Float,
                    ) {
                        // The Compose progress state is written inside awaitMain instead of
                        // directly from the listener.
                        awaitMain {
                            downloadProgress.floatValue = progress
                        }
                    }
                },
            )
        } catch (error: DownloadException) {
            EventReporter.reportEvent(
                TrackingEvent.UgEventId.ERROR,
                error.cause?.stackTraceString(),
                TrackingEvent.AdlEventId.DOWNLOAD,
            )
            awaitMain {
                context.showToast(error.message)
                setStage(
                    Stage.Prompt(
                        info = state.info,
                        forced = state.forced,
                    ),
                )
            }
            return@LaunchedEffect
        }
        // The URL is recorded only after download returns without throwing.
        // dispatchDownloadOrInstall and the tip bar rely on it to skip a repeat download.
        UpgradePromptStore.downloadedUrl = url
        downloaded = true
    }
}

/**
 * Carries info and forced into Install, so Installer can rebuild the same Prompt afterwards.
 */
private fun onDownloadDialogConfirm(
    state: Stage.Download,
    setStage: (next: Stage) -> Unit,
) {
    setStage(
        Stage.Install(
            info = state.info,
            forced = state.forced,
        ),
    )
}

private fun onDownloadDialogDismiss(
    state: Stage.Download,
    setStage: (next: Stage) -> Unit,
) {
    // A forced upgrade that is cancelled goes to Close, which only AppUpgrade turns into closing
    // the app; the tip bar just keeps showing.
    if (state.forced) {
        setStage(Stage.Close)
    } else {
        setStage(Stage.Hidden)
    }
}

/**
 * Passes the downloaded file to the installer once per entry into Install, then puts the flow back
 * to Prompt with the same info and forced flag.
 */
@Composable
private fun Installer(
    state: Stage.Install,
    setStage: (Stage) -> Unit,
) {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        AppUtils2.installApk(
            context = context,
            file = UpgradeFiles.apkFile(),
            providerAuthority = FileProviderAuthority.authority,
        )
        setStage(Stage.Prompt(state.info, state.forced))
    }
}

@Composable
private fun UpgradePromptDialog(
    stage: Stage.Prompt,
    setStage: (Stage) -> Unit,
) {
    val context = LocalContext.current
    val downloadedUrl = remember { UpgradePromptStore.downloadedUrlFlow }.collectAsState(initial = null)
    // The dialog is composed only while the stored downloaded URL is non-null; until then this
    // stage shows nothing.
    if (downloadedUrl.value == null) return
    basicAlertDialog(
        title = stringResource(R.string.upgrade_prompt_title),
        description = AnnotatedString(stage.info.upgradeTip ?: ""),
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        positiveText = stringResource(R.string.upgrade_prompt_confirm),
        onPositiveClicked = {
            onPromptConfirm(
                context = context,
                stage = stage,
                downloadedUrl = downloadedUrl,
                setStage = setStage,
            )
        },
        negativeText = if (stage.forced) "" else stringResource(R.string.upgrade_prompt_later),
        onDismiss = { onPromptDismiss(setStage) },
    )

    // 记录本次提示过的版本
    LaunchedEffect(stage) {
        val version = stage.info.latest ?: return@LaunchedEffect
        UpgradePromptStore.lastPromptInfo = PromptInfo(System.currentTimeMillis(), version)
    }
}

/**
 * Receives the State rather than its value, so the stored URL is read when the user taps, not when
 * the dialog was composed.
 */
private fun onPromptConfirm(
    context: Context,
    stage: Stage.Prompt,
    downloadedUrl: State<String?>,
    setStage: (next: Stage) -> Unit,
) {
    // Runs on the io dispatcher because the dispatch may make a blocking network call.
    launchOn(AppDispatchers.io) {
        dispatchDownloadOrInstall(
            context = context,
            stage = stage,
            downloadedUrl = downloadedUrl.value ?: "",
            advanceStage = setStage,
        )
    }
}

private fun onPromptDismiss(
    setStage: (Stage) -> Unit,
) {
    setStage(Stage.Hidden)
}

/**
 * First settles the URL to download, then chooses Install when the same file is already on disk,
 * or Download otherwise. A failed lookup returns to Prompt.
 */
private suspend fun dispatchDownloadOrInstall(
    context: Context,
    stage: Stage.Prompt,
    downloadedUrl: String,
    advanceStage: (next: Stage) -> Unit,
) {
    // 获取真实的下载地址
    val adlUrl = stage.info.adlUrl
    // Only non-empty URLs on the two allowed hosts go through the redirect lookup. Any other value
    // is used as it is, and null becomes empty.
    val url = if (adlUrl.isNullOrEmpty() || !adlUrl.isAllowedDownloadUrl()) {
        adlUrl ?: ""
    } else {
        advanceStage(Stage.Loading)
        // Holds the failure reason that is reported if no address is found.
        var message = ""
        val realDownloadUrl = awaitIo {
            // 不跟随重定向，从 Location 头中读取真实的下载地址
            try {
                // A new client with redirects turned off, so the 3xx response itself comes back
                // and its Location header can be read.
                val response = OkHttpClient.Builder()
                    .followRedirects(false)
                    .build()
                    .newCall(Request.Builder().url(adlUrl).build())
                    .execute()
                // 只用到状态码和响应头，响应体不需要读取
                response.close()
                // OkHttp treats 300, 301, 302, 303, 307 and 308 as redirects. An empty or missing
                // Location sets the message and ends up in the failure branch below.
                if (response.isRedirect) {
                    val location = response.header("Location")
                    if (location.isNullOrEmpty()) {
                        message = "header Location is empty"
                    }
                    location
                } else {
                    message = "code:${response.code} msg:${response.message}"
                    null
                }
            } catch (error: IOException) {
                error.printStackTrace()
                message = "error:${error.message}"
                null
            }
        }
        // Null and empty results both count as failure: the event is reported, a toast is shown,
        // and the flow returns to Prompt with the same info and forced flag.
        if (realDownloadUrl.isNullOrEmpty()) {
            EventReporter.reportEvent(
                TrackingEvent.UgEventId.ERROR,
                message,
                TrackingEvent.AdlEventId.ADL_REQUEST,
            )
            context.showToast(context.getString(CommonR.string.download_address_error))
            advanceStage(Stage.Prompt(stage.info, stage.forced))
            return
        }
        EventReporter.reportEvent(
            event = TrackingEvent.UgEventId.SUCCESS,
            stage = TrackingEvent.AdlEventId.ADL_REQUEST,
        )
        realDownloadUrl
    }

    // url 和下载过的 url 一致且安装包已下载完成时，直接进入安装
    if (downloadedUrl.stripUrlQuery() == url.stripUrlQuery() &&
        UpgradeFiles.apkFile().isFile && UpgradeFiles.apkFile().length() > 0L
    ) {
        advanceStage(Stage.Install(info = stage.info, forced = stage.forced))
    } else {
        // 需要下载
        advanceStage(Stage.Download(info = stage.info, url = url, forced = stage.forced))
    }
}

/**
 * 除去 url 中的 query
 */
private fun String.stripUrlQuery(): String {
    // The query is cleared through Uri's builder, which keeps the scheme, host, path and fragment.
    val uri = Uri.parse(this)
    val tmpUri = uri.buildUpon().clearQuery().build()
    return tmpUri.toString()
}

/**
 * 是否是可下载地址
 */
private fun String.isAllowedDownloadUrl(): Boolean {
    // A plain prefix check. The trailing slash means a host that only starts with the same text
    // does not match.
    return this.startsWith(
        "https://adl.download-primary.example/",
    ) || this.startsWith(
        "https://adl.download-mirror.example/",
    )
}
