/*
 * Declares an empty singleton object with no members.
 */
package album

object SharedInstance{}
