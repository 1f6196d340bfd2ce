/*
 * Declares ThemeDefaults as an empty singleton object in app.theme.
 */
package app.theme

object ThemeDefaults
