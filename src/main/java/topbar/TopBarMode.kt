package topbar

/**
 * The top bar mode a web page asks for through the JS bridge's show_top_bar (written from its callers:
 * `ShowTopBarParams.mode`, `ApiContract.showTopBar`). No file names a mode's value, so none is declared:
 * a page's mode parses to nothing and the bridge answers the request as a bad one.
 */
enum class TopBarMode
