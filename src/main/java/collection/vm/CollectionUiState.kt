/*
 * Sealed UI state with one variant, Idle, which carries no data.
 */
package collection.vm

sealed interface CollectionUiState {
    object Idle: CollectionUiState
}
