/*
 * Declares the sealed event type carried by ArtistsViewModel's shared event flow.
 */
package app.artist2

import app.trade.ProductTabType

internal sealed interface ArtistEvent {
    class ArtistEventStub : ArtistEvent {
        fun getEvent(): ProductTabType {
            throw NullPointerException()
        }

    }
}
