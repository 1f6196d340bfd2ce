package app.feed2

/** Text of a post as a feed card shows it: line breaks and runs of blanks become one space. */
object FeedTextFormatter {
    fun format(text: String): String = text.trim().replace(Regex("\\s+"), " ")
}
