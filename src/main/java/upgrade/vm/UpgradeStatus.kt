package upgrade.vm

/**
 * The outcome of comparing the server's upgrade config with the installed version and the last prompt.
 */
enum class UpgradeStatus {
    NO_UPGRADE,
    HAS_UPGRADE_BUT_SILENCED,
    HAS_UPGRADE,
    HAS_FORCE_UPGRADE,
}
