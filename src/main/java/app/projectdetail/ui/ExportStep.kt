/*
 * Defines three export steps, whose ordinals follow declaration order starting at zero.
 */
package app.projectdetail.ui

internal enum class ExportStep {
    ABORT_INFO,
    PROCESS,
    FOOTER
}
