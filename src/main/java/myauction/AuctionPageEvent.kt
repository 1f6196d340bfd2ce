/*
 * Defines the events the auction pages respond to; only a refresh exists.
 */
package myauction

sealed interface AuctionPageEvent {
    object RefreshEvent : AuctionPageEvent
}
