/*
 * Pairs filter kinds with string ids through Identifiable2. The ids are not sequential, and there
 * is no ARTIST_CREATE_TYPE entry.
 */
package app.artistfilter

import app.build.Identifiable2

enum class ArtistFilterRequestType(private val requestId: String) : Identifiable2<String> {

  PREFERENCES("1"),
  ARTIST_GROWTH_LEVEL("5"),
  BADGE("13"),
  EVALUATION_COUNT("19"),
  ACCEPT_TIMEDELTA("24"),
  PUNCTUAL_RATE("21"),
  COMPLETION_RATE("23");

  override val id: String
    get() = requestId
}
