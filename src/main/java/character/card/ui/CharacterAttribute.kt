/*
 * Holds one attribute as a name and value string pair.
 */
package character.card.ui

internal data class CharacterAttribute(val name: String, val value: String)
