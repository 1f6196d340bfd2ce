/*
 * Declares an object with no members, usable only as one shared instance.
 */
package wallet.withdraw.page

object SingletonHolder
