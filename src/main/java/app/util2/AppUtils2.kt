/*
 * Exposes cached facts about the running app and launches system screens through implicit intents.
 * Version, package and process data are each read once, on first access, through lazy holders that
 * all go through AppContext, so AppContext.init must have run before the first getter.
 * isMainProcess compares the two cached names. The launch helpers build an ACTION_VIEW or
 * ACTION_DIAL intent, and their Boolean reports whether an activity was started.
 */
package app.util2

import android.app.ActivityManager
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

object AppUtils2 {
    private val qqPackageNames = listOf("com.tencent.mobileqq", "com.tencent.qqlite", "com.tencent.minihd.qq", "com.tencent.mobileqqi")

    /**
     * Each lazy value uses Kotlin's default synchronized mode, so concurrent first calls compute
     * it once and later calls return the cached result.
     */
    private val versionName = lazy { readVersionName() }
    private val versionCode = lazy { readVersionCode() }
    private val packageName = lazy { readPackageName() }
    private val processName = lazy { readProcessName() }
    private val mainProcess = lazy { computeMainProcess() }

    fun getVersionName(): String = versionName.value
    fun getVersionCode(): Int = versionCode.value
    val getPackageName2: String get() = packageName.value
    val getProcessName2: String get() = processName.value
    fun isMainProcess(): Boolean = mainProcess.value

    private fun computeMainProcess(): Boolean {
        // For example, process "com.example:push" against package "com.example" gives false, and
        // an empty process name from readProcessName also gives false.
        return getProcessName2 == getPackageName2
    }

    private fun readPackageName(): String {
        return AppContext.getAppContext().packageName
    }

    private fun readProcessName(): String {
        return if (SystemSupport.supportsProcessName()) {
            Application.getProcessName()
        } else {
            // In the fallback path, the code scans the running processes for this pid and yields
            // an empty string when the service is missing or no entry matches.
            val pid = Process.myPid()
            val mActivityManager = ContextCompat.getSystemService(AppContext.getAppContext(), ActivityManager::class.java) ?: return ""
            mActivityManager.runningAppProcesses.firstOrNull { it.pid == pid }?.processName ?: ""
        }
    }

    private fun readVersionCode(): Int {
        return AppContext.getAppContext().packageManager.getPackageInfo(
            getPackageName2,
            PackageManager.GET_GIDS
        ).versionCode
    }

    private fun readVersionName(): String {
        return AppContext.getAppContext().packageManager.getPackageInfo(
            getPackageName2,
            PackageManager.GET_GIDS
        ).versionName!!
    }

    /**
     * 安装apk
     */
    fun installApk(context: Context, file: File, providerAuthority:String): Boolean {
        val uri = FileProvider.getUriForFile(context, providerAuthority, file)
        val install = Intent(Intent.ACTION_VIEW)
        // 注意，需要对uri加读权限
        install.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK lets a non-activity context launch the installer, and the read grant lets it
        // open the content URI from the FileProvider.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(install)
        // Returns true whenever startActivity returns; a missing handler surfaces as a thrown
        // exception, not as false.
        return true
    }

    /**
     * 拨打电话
     *
     * @param context     Context
     * @param phoneNumber 电话号码
     * @return 是否调取成功
     */
    fun dialPhone(context: Context, phoneNumber: String): Boolean {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved; false means no dialer handled the intent.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        try {
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }


    /**
     * 浏览器打开链接
     * @param context
     */
    fun openUrl(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            return true
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * 打开应用市场详情页
     */
    fun openMarket(context: Context, packageName:String):Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        // Whatever store app is installed resolves the market scheme; when there is none, the
        // catch leaves the result false.
        intent.data = Uri.parse("market://details?id=$packageName")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK )
        try {
            context.startActivity(intent, null)
            return true
        } catch (ex: ActivityNotFoundException) {
        }
        return false
    }

}
