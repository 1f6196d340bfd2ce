/*
 * Exposes ListPage.MY_AUCTION as this package's top-level category value.
 */
package app.myauction.ui

import app.category.ListPage

val category: ListPage = ListPage.MY_AUCTION
