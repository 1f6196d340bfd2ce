/*
 * Groups server connection credentials and project identity settings into one immutable value.
 */
package analytics

data class AppConfig(
    val proximaUrl: String,
    val proximaUser: String,
    val proximaToken: String,
    val projectName: String,
    val projectSecret: String,
)
