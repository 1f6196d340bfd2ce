package albetro.ui

/**
 * Medal tiers, each selecting its own medal drawable on ranked cards.
 */
enum class RankTier {
    GOLD,
    SILVER,
    BRONZE,
}
