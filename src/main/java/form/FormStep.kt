/*
 * Holds one form step's numeric id, title and optional description.
 */
package form

data class FormStep(
    val id: Int,
    val title: String,
    val desc: String? = null,
)
