/*
 * Holds an agreement's name and URL. The private constructor forces creation through create(),
 * which returns null if name or url is null or empty, and which defaults the web title to the
 * name.
 */
package workflow.model

data class AgreementWrapper private constructor(
    val name: String,
    val url: String,
    val titleForRoutingToWeb: String? = null,
    val syncTitleForRoutingToWeb: Boolean = false,
) {
    companion object {
        fun create(
            name: String?,
            url: String?,
            titleForRoutingToWeb: String? = name,
            syncTitleForRoutingToWeb: Boolean = false
        ): AgreementWrapper? {
            return if (name.isNullOrEmpty() || url.isNullOrEmpty()) {
                null
            } else {
                AgreementWrapper(
                    name,
                    url,
                    titleForRoutingToWeb,
                    syncTitleForRoutingToWeb
                )
            }
        }
    }
}
