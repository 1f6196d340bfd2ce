/*
 * Stateless object that refresh emits on the refresh signal.
 */
package app.invite

object RefreshTrigger
