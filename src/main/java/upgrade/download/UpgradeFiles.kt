package upgrade.download

import app.storage2.CacheDirectory
import java.io.File

/** Where the upgrade's installer package is downloaded to. */
object UpgradeFiles {
    fun apkFile(): File = CacheDirectory.VERSION_UPDATE.ensureDir().resolve("upgrade.apk")
}
