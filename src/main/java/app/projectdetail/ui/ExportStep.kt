package app.projectdetail.ui

private enum class ExportStep {
    ABORT_INFO,
    PROCESS,
    FOOTER
}
