/*
 * Names the content sections a commission detail page can show.
 */
package commission.detail.vm

enum class CommissionDetailContentGroup {
    BASIC_INFO, DEMANDER_INFO, DESCRIPTION,
    ARTWORK_REQUIREMENTS, ACCEPTANCE_STAGES, PRICE_LIST,
}
