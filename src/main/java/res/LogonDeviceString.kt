package res

import com.netease.huajia.R

/** The logged-in devices page's texts. */
object LogonDeviceString {
    val device_management = R.string.account_security_devices
}
