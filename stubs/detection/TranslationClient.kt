// Stands in for the on-device language identification (ML Kit language id, not served) that
// LanguageDetector asks through TranslationClientFactory: no model is on this machine, so every
// detection fails and LanguageDetector takes its failure path (the text counts as another language).
package detection

class LanguageTask internal constructor(private val failure: Exception) {
    fun addOnSuccessListener(listener: (String) -> Unit): LanguageTask = this
    fun addOnFailureListener(listener: (Exception) -> Unit): LanguageTask = apply { listener(failure) }
}

interface TranslationClient {
    fun detectLanguage(text: String): LanguageTask
}

object TranslationClientFactory {
    fun create(): TranslationClient = object : TranslationClient {
        override fun detectLanguage(text: String) = LanguageTask(IllegalStateException("no language identification model"))
    }
}
