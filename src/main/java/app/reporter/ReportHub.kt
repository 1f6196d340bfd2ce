/*
 * Holds one optional Reporter and forwards labels to it; reports sent while none is set are
 * dropped.
 */
package app.reporter

object ReportHub {

    interface Reporter {
        fun report(label: String)
    }

    private var reporter: Reporter? = null

    fun hasReporter() = reporter != null

    fun report(label: String) {
        reporter?.report(label)
    }

    fun setReporter(reporter: Reporter?) {
        this.reporter = reporter
    }
}
