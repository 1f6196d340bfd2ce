/*
 * Defines the page events: a single Refresh object and a Fallback class.
 */
package im.vm

internal sealed interface PageEvent {
  object Refresh : PageEvent
  class Fallback : PageEvent {
    fun label(): String = throw NullPointerException()
  }
}
