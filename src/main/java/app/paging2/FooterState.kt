/*
 * Enumerates what a paged list's footer can show, including having reached the end.
 */
package app.paging2

enum class FooterState {
    LOADING,
    ERROR,
    LOADED,
    LOADED_END,
    ;
}
