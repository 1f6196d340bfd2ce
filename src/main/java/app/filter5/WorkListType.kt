/*
 * Enumerates work list kinds, each exposing a lowercase string id through Identifiable2.
 */
package app.filter5

import app.build.Identifiable2

enum class WorkListType(override val id: String) : Identifiable2<String> {
    ALL("all"),
    NEWEST("newest"),
    DEFAULT("default"),
    HOURS24("h24"),
    TOP("top"),
    SEARCH("search"),
    ADVANCED_SEARCH("advanced_search"),
    PRESALE("presale"),
    FINISHED("finished_work"),
    OFFICIAL_PICK("pick"),
    AUCTION("auction"),
    HOME_AUCTION("home_auction"),
    AUCTION_ENDED("auction_ended")

    /**
     * This semicolon closes the entry list, and it must stay if members are added after the
     * entries.
     */
    ;
}
