/*
 * Declares two calculation modes, ADD and MULTIPLE, as a closed set.
 */
package product.listing.dialog

enum class CalcMode { ADD, MULTIPLE }
