/*
 * Numbers the eight filter kinds with string ids "1" to "8" in declaration order, exposed as
 * Identifiable2 ids.
 */
package app.artistfilter

import app.build.Identifiable2

enum class ArtistFilterType(private val filterId: String) : Identifiable2<String> {

  PREFERENCES("1"),
  ARTIST_GROWTH_LEVEL("2"),
  ARTIST_CREATE_TYPE("3"),
  BADGE("4"),
  EVALUATION_COUNT("5"),
  ACCEPT_TIMEDELTA("6"),
  PUNCTUAL_RATE("7"),
  COMPLETION_RATE("8");

  override val id: String
    get() = filterId
}
