/*
 * Gathers device identifiers and a readable device name, each computed once on first access
 * through lazy properties. The Android ID is public, and getPrivacySafeDeviceId returns it only
 * after EULA consent. The install id is read from config storage, or created from a random UUID
 * and saved when none is stored. The device name is looked up in settings tables in priority order
 * and normalised.
 */
package app.device

import android.annotation.SuppressLint
import android.net.Uri
import android.provider.Settings
import app.config2.ConfigStorage
import app.ext2.substringClamped
import app.util2.AppContext
import app.util2.DeviceId
import app.util2.DeviceNameSupport
import java.util.UUID

/**
 * 设备相关信息：设备Id、安装Id 与设备名称
 */
@SuppressLint("HardwareIds")
object DeviceInfo {
    val deviceId: String by lazy { readDeviceId() }

    /**
     * 隐私合规化获取设备id
     */
    fun getPrivacySafeDeviceId(): String? = when(ConfigStorage.isEulaConsented()) {
        true -> deviceId
        false -> null
    }

    private val uuid: String by lazy { newUuid() }

    private fun newUuid(): String = UUID.randomUUID().toString()

    private val installId: String by lazy { loadOrCreateInstallId() }

    val bluetoothName: String? by lazy { readBluetoothName() }

    private val encodedBluetoothName: String? by lazy {
        bluetoothName?.let {
            Uri.encode(it)
        }
    }

    private fun readDeviceId(): String = DeviceId.getAndroidId()

    private fun readBluetoothName(): String? {
        val resolver = AppContext.appContext.contentResolver
        return try {
            val globalName = if (DeviceNameSupport.isSupported) {
                // device_name in the global table is tried only where DeviceNameSupport allows it.
                // Otherwise lookup starts at the secure table.
                sanitizeName(Settings.Global.getString(resolver, "device_name"))
            } else {
                null
            }
            globalName
                ?: (sanitizeName(Settings.Secure.getString(resolver, "bluetooth_name"))
                    ?: (sanitizeName(Settings.System.getString(resolver, "bluetooth_name"))))
        } catch (e: SecurityException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Collapses whitespace runs to one space, trims, and maps blank input to null, so "
     * My\t\tPhone " becomes "My Phone" before substringClamped(0, 255).
     */
    private fun sanitizeName(name: String?): String? {
        if (name == null) return null
        val trimmed = name
            .replace(Regex("\\s+"), " ")
            .trim()
            .ifBlank { null }
            ?: return null
        return trimmed.substringClamped(0, 255)
    }

    private fun loadOrCreateInstallId(): String {
        val saved = ConfigStorage.getInstallId().orEmpty()
        // An empty stored id counts as missing.
        if (saved.isNotEmpty()) {
            return saved
        }
        val created = uuid
        ConfigStorage.setInstallId(created)
        return created
    }
}
