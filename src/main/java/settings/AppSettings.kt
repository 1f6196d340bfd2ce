package settings

/**
 * ProductManagementViewModel.isFeatureEnabled asks this; no file tells which feature it gates and
 * nothing built reads the view model's answer, so it stays off.
 */
object AppSettings {
    fun isFeatureEnabled(): Boolean = false
}
