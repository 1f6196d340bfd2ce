/*
 * Only ING counts as ongoing; a null status returns false.
 */
package app.status2

fun PeriodStatus?.isOngoing() = this == PeriodStatus.ING
