/*
 * Pairs a start and an end offset marking one keyword match.
 */
package search

data class SearchKeywordPosition(val start: Int, val end: Int)
