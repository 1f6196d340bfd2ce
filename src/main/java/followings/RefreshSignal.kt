/*
 * A marker object with no data, emitted on refreshEvents to ask for a refresh.
 */
package followings

object RefreshSignal
