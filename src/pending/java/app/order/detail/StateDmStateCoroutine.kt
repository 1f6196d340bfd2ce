/*
 * Sends the given event into the view model's events with the suspending emit.
 */
package app.order.detail

suspend fun OrderDetailViewModel.stateDmStateCoroutine(event: OrderDetailViewModel.OrderDetailEvent) {
    events.emit(event)
}
