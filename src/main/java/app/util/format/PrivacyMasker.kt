package app.util.format

/** Masks personal data for display. */
class PrivacyMasker {
    /** Keeps a mobile number's first three and last four digits ("138****0000"); a short number keeps its last two. */
    fun maskMobile(mobile: String, countryCode: String): String {
        if (mobile.length >= 8) return mobile.take(3) + "*".repeat(mobile.length - 7) + mobile.takeLast(4)
        return "*".repeat((mobile.length - 2).coerceAtLeast(0)) + mobile.takeLast(2)
    }

    companion object {
        val instance = PrivacyMasker()
    }
}
