package fcount

/**
 * Implemented by an activity that tells the event counter how its page views are logged. Activities
 * that don't implement it are logged under their title or class name.
 */
interface ProjectInviteInfo {
    /** False keeps this activity's page views out of the log. */
    fun shouldLogPageView(): Boolean

    /** Extra parameters of this activity's page-view events. */
    fun pageViewParams(): Map<String, Any>?

    /** The page name logged for this activity; null falls back to its title or class name. */
    fun pageName(): String?
}
