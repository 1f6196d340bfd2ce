/*
 * Payload-free marker object that the character card view model emits from refresh().
 */
package user_detail.vm

object UnitSignal
