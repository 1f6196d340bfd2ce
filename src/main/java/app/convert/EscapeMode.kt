/*
 * PLAIN returns strings unchanged, while HTML replaces each < and > with its entity reference.
 */
package app.convert

enum class EscapeMode {

	PLAIN {
		override fun escape(string: String): String = string
	},
	HTML {
		override fun escape(string: String): String {
			return string.replace("<", "&lt;").replace(">", "&gt;")
		}
	};

	abstract fun escape(string: String): String
}
