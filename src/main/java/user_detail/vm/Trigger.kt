/*
 * Stateless singleton used only as a signal value, carrying no data.
 */
package user_detail.vm

object Trigger
