/*
 * Connects a WebView file-chooser request to the system document picker and returns the picked
 * URIs, or null, through the page's ValueCallback. showFileChooser normalizes the accept list and
 * stores the callback, URL and types. launchChooser then checks the URL against remote config,
 * starts the intent and records requestTime. The host reports the outcome through finishChooser.
 * checkPendingChooser can reopen the picker once if it is called within 100 ms of the launch;
 * otherwise it answers with null.
 */
package web

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.repository2.ConfigRepository
import app.text.MimeTypeValidator
import com.netease.huajia.core.model.android_config.matchFileChooser
import java.net.URLConnection

class FileChooserHandler(
    private val startActivityForResult: (Intent) -> Unit,
) {

    /**
     * These hold the open request's callback, URL and types; showFileChooser sets them and
     * finishChooser clears them together, so a non-null callback means a request is still waiting.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var acceptTypes: List<String>? = null
    private var url: String? = null

    // 是否已尝试重新打开过文件选择弹窗
    private var pending: Boolean = false

    // 上次启动文件选择弹窗的时间，用于判断是否需要重新打开
    private var requestTime: Long? = null

    /**
     * Any earlier request is answered with null before the new callback is stored, so at most one
     * callback is held; url is not set here, so checkPendingChooser will end this request rather
     * than reopen it.
     */
    fun setFilePathCallback(filePathCallback: ValueCallback<Array<Uri>>) {
        // 取消上一次回调，防止多次回调
        finishChooser(null, true)
        // 接收 js 返回的结果
        this.filePathCallback = filePathCallback
    }

    /**
     * 结束文件选择。
     *
     * @param result 文件选择结果。
     * @param callback 是否回调。
     */
    fun finishChooser(result: Array<Uri>?, callback: Boolean) {
        // With callback false the state is cleared without answering, as showFileChooser does when
        // the launch fails and it returns false.
        if (callback) {
            filePathCallback?.onReceiveValue(result)
        }

        filePathCallback = null
        url = null
        pending = false
        requestTime = null
        acceptTypes = null
    }

    /**
     * 尝试重新打开上次的文件选择弹窗。
     */
    fun checkPendingChooser() {
        val localUrl = url
        val localFilePathCallback = filePathCallback
        val requestTime = this.requestTime

        // Example: a launch at 5000 ms checked at 5050 ms gives 50 < 100, so the picker reopens; a
        // launch 100 ms or more ago, a second attempt while pending, or a missing callback or URL
        // ends the request with null.
        if (requestTime == null || SystemClock.elapsedRealtime() - requestTime >= 100 || pending || localFilePathCallback == null || localUrl == null) {
            finishChooser(null, true)
        } else {
            pending = true
            // This reopens the plain intent without the chooser wrapper; if config rejects the URL
            // or no types remain, the request is answered with null.
            if (!launchChooser(localUrl, acceptTypes, false)) {
                finishChooser(null, true)
            }
        }

        // This clears the stamp that launchChooser just set, so a later check finds requestTime
        // null and finishes instead of reopening again.
        this@FileChooserHandler.requestTime = null
    }

    /**
     * 显示文件选择弹窗。
     *
     * @param url 当前 H5 的 url。
     * @param filePathCallback 接收 js 返回的结果。
     * @param fileChooserParams 文件选择弹窗参数，如 accept 类型。
     * @return true 如果成功显示弹窗，false 如果没有显示弹窗。
     */
    fun showFileChooser(
        url: String,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean {
        if (fileChooserParams == null || filePathCallback == null) {
            return false
        }

        var acceptTypes: List<String> = fileChooserParams.acceptTypes.toList() // 用户请求的文件 mime 类型
        // accept 可能只含一个类型，但类型之间以 `,` 隔开
        if (acceptTypes.size == 1) {
            val givenTypes = acceptTypes[0]
            if (givenTypes.contains(",")) {
                acceptTypes = givenTypes.split(",")
            }
        }

        this.url = url
        this.filePathCallback = filePathCallback

        // 将 accept 里的所有值都变为 mime 值
        this.acceptTypes = acceptTypes
            .mapNotNull { acceptType ->
                if (acceptType.isBlank()) {
                    return@mapNotNull null
                }

                // 可能是 mime 值，如 `image/*`
                if (MimeTypeValidator.isMediaType(acceptType)) {
                    return@mapNotNull acceptType
                }

                // 也可能是文件后缀名，如 `.mp3`；指定的后缀名最终会通过系统获取对应的 mime 值
                val mimeType = URLConnection.guessContentTypeFromName(acceptType)
                // A suffix gets the type URLConnection guesses from its name; if the guess is null
                // or empty, the raw suffix is kept.
                mimeType?.ifEmpty { null } ?: acceptType // 有 mime 值就使用，没有就返回原来的值
            }

        if (!launchChooser(url, this.acceptTypes, true)) {
            // The callback was stored above, so a failed launch must clear it without answering.
            finishChooser(null, false)
            return false
        }
        return true
    }

    /**
     * 启动文件选择弹窗。
     *
     * @param url 当前 H5 的 url。
     * @param mimeTypes 选择的文件 mime 类型列表。
     * @return true 如果成功显示弹窗，false 如果没有显示弹窗。
     */
    private fun launchChooser(url: String, mimeTypes: List<String>?, createChooser: Boolean): Boolean {
        // 检查跳转的 URL 是否在配置中
        // 对于异常返回值一律禁止跳转
        val (validUrl, types) = ConfigRepository.androidConfig?.web?.fileChooser.matchFileChooser(url)
        // Any URL that the file-chooser config does not match blocks the picker.
        if (!validUrl) {
            return false
        }

        // 允许的文件 mime 类型
        val permittedTypes: MutableList<String> = mimeTypes?.toMutableList() ?: arrayListOf()
        // 除了允许用户请求的文件类型外，额外允许配置里所允许的文件类型
        if (types != null) {
            // Config types are added to the requested ones rather than replacing them; duplicates
            // are kept.
            permittedTypes += types
        }

        // 检查要请求的文件类型是否为空
        if (permittedTypes.isEmpty()) {
            return false
        }

        var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (permittedTypes.size == 1) permittedTypes[0] else "*/*")
            .putExtra(
                Intent.EXTRA_MIME_TYPES,
                permittedTypes.toTypedArray(),
            )

        // 记录启动 Chooser 的时间
        this.requestTime = SystemClock.elapsedRealtime()

        // 显示文件选择弹窗
        startActivityForResult(
            if (createChooser) {
                Intent.createChooser(intent, "请选择上传的文件")
            } else {
                intent
            },
        )

        return true
    }
}
