/*
 * Holds one open list's kind and its count of items seen so far.
 */
package html.list

class ListState(val isOrdered: Boolean) {

  var itemNumber = 0
}
