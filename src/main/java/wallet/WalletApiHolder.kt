/*
 * Declares an empty object that is visible only inside this module.
 */
package wallet

internal object WalletApiHolder {

}
