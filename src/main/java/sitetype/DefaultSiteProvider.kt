package sitetype

import kotlin.LazyThreadSafetyMode

object DefaultSiteProvider {

    val defaultSite: SiteType by lazy(LazyThreadSafetyMode.NONE) {
        // Fails with an exception if no entry has the "huajia" identifier.
        SiteType.values().find { it.id == "huajia" }!!
    }

    /** The method form the callers use; its JVM name keeps clear of the property's getter. */
    @JvmName("requireDefaultSite")
    fun getDefaultSite(): SiteType = defaultSite

}
