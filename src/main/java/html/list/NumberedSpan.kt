/*
 * Records a numbered item's nesting depth and its starting offset in the output.
 */
package html.list

class NumberedSpan(val indentationLevel: Int, val start: Int)
