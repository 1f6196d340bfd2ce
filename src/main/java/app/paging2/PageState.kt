/*
 * Enumerates the load state of a whole page: loading, failed or loaded.
 */
package app.paging2

enum class PageState {
    LOADING,
    ERROR,
    LOADED,
    ;
}
