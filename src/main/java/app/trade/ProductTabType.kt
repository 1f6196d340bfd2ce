package app.trade

/**
 * The pages of the home trades tab. The id is what links and tab events name (secondary_tab).
 */
enum class ProductTabType(val id: String) {
    PRODUCT("product"),
    PROJECT("project"),
    AUCTION("auction"),
    FINISHED("finished"),
    PRESALE("presale"),
    PHYSICAL_STORE("physical_store"),
}
