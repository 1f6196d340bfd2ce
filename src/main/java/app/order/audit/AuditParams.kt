package app.order.audit

/**
 * A vote on one channel label audit: the vote's id and the decision. Written from its callers
 * (AwaitingAuditState, NorriNorDetailViewModel, ProductNorriNorApi, which names it VoteParams).
 */
data class AuditParams(val voteId: String, val status: AuditDecision)
