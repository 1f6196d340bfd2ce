package negotiation

/**
 * A price negotiation's status as a price message keeps it locally and the negotiation payload carries it
 * (written from its callers: the price message's view holder maps AGREE, REJECT and INVALID; the chat marks
 * a message INVALID).
 */
enum class NegotiationStatus {
    AGREE,
    REJECT,
    INVALID,
}
