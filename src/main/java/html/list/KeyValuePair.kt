/*
 * Pairs one string key with one string value; instances compare by identity.
 */
package html.list

internal class KeyValuePair(val key: String, val value: String)
