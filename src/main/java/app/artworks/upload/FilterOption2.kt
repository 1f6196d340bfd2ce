/*
 * Minimal contract for a filter tab: a stable id and a display name.
 */
package app.artworks.upload

interface FilterOption2 {
    fun getId(): String
    fun getName(): String
}
