package app.text

/**
 * A tab's title as shown (written from its caller, the order-file pages' tabs with their counts):
 * the given text as it is.
 */
fun formatTabTitle(title: String): String = title
