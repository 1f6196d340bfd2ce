/*
 * Turns SAX ul, ol and li events into spans on an Editable and forwards all other events to a
 * ContentDelegate. A ListState stack tracks nesting, and each li holds one pending span. That span
 * is set on the output when the item ends, the next item starts, or a list starts or ends.
 */
package html.list

import android.text.Editable
import android.text.Spanned
import html.list.ListSpan.BulletSpanHolder
import html.list.ListSpan.NumberedSpanHolder
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import style.StyleDefaults

class HtmlListHandler(

  delegate: ContentHandler,
  private val output: Editable

) : ContentHandler {

  /**
   * The innermost open list is last, and the stack's size is the indentation level given to new
   * spans.
   */
  private val listStack = ArrayDeque<ListState>()
  private var pendingSpan: ListSpan? = null
  private val delegate = ContentDelegate(delegate, output)

  /**
   * Sets the held span from its recorded start to the current end of the output, then clears it so
   * it is set only once; does nothing if no span is held.
   */
  private fun applyPendingSpan() {

    pendingSpan?.let {

      when (it) {

        is NumberedSpanHolder -> output.setSpan(it.span, it.span.start,
          output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        is BulletSpanHolder -> output.setSpan(it.span, it.span.start,
          output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }

      pendingSpan = null
    }
  }

  private fun endListItem() {
    applyPendingSpan()
  }

  private fun startListItem() {

    applyPendingSpan()

    val currentIndent = listStack.size
    val currentList = listStack.lastOrNull()

    // Ordered lists count their items and append the number text, so the second item appends "2.
    // ". Unordered lists, or an li outside any list, get a bullet span instead.
    pendingSpan = currentList?.takeIf(ListState::isOrdered)?.let {

      it.itemNumber++
      val spanStart = output.length
      output.append("${it.itemNumber}. ")

      NumberedSpanHolder(NumberedSpan(currentIndent, spanStart))

    } ?: BulletSpanHolder(BulletSpanWithLevel(StyleDefaults.bulletGapWidth, currentIndent, output.length))
  }

  private fun endList(ordered: Boolean) {

    applyPendingSpan()
    listStack.removeLastOrNull()
  }

  private fun startList(ordered: Boolean) {

    // Closing the pending span here ends an outer item's span where a nested list begins, so the
    // nested items get their own spans.
    applyPendingSpan()
    listStack.addLast(ListState(ordered))
  }

  override fun characters(ch: CharArray?, start: Int, length: Int) {
    delegate.characters(ch, start, length)
  }

  override fun endDocument() {
    delegate.endDocument()
  }

  /**
   * Elements are matched by localName only, and list tags are consumed here and never reach the
   * delegate.
   */
  override fun endElement(uri: String?, localName: String?, qName: String?) {

    when (localName) {

      "ul" -> endList(false)
      "ol" -> endList(true)
      "li" -> endListItem()

      else -> delegate.endElement(uri, localName, qName)
    }
  }

  override fun endPrefixMapping(prefix: String?) {
    delegate.endPrefixMapping(prefix)
  }

  override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int) {
    delegate.ignorableWhitespace(ch, start, length)
  }

  override fun processingInstruction(target: String?, data: String?) {
    delegate.processingInstruction(target, data)
  }

  override fun setDocumentLocator(locator: Locator?) {
    delegate.setDocumentLocator(locator)
  }

  override fun skippedEntity(name: String?) {
    delegate.skippedEntity(name)
  }

  override fun startDocument() {
    delegate.startDocument()
  }

  override fun startElement(
    uri: String?,
    localName: String?,
    qName: String?,
    atts: Attributes?
  ) {
    
    when (localName) {

      "ul" -> startList(false)
      "ol" -> startList(true)
      "li" -> startListItem()

      else -> delegate.startElement(uri, localName, qName, atts)
    }
  }

  override fun startPrefixMapping(prefix: String?, uri: String?) {
    delegate.startPrefixMapping(prefix, uri)
  }
}
