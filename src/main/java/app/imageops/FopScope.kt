/*
 * Pairs the URL being built with the separator the next directive writes first.
 */
package app.imageops

data class FopScope(val stringBuilder: StringBuilder, var prefix: String)
