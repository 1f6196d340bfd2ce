/*
 * Two modes for stock updates: normal, or modifying stock.
 */
package app.route

enum class StockUpdateMode { NORMAL, MODIFY_STOCK }
