/*
 * Bundles an Int icon and title, an InputMoreKey and an optional icon URL.
 */
package chat.inputmore

data class InputMoreModule(
    val icon: Int,

    val title: Int,

    val clickKey: InputMoreKey,

    val iconUrl: String? = null,
)
