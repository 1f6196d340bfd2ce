/*
 * Masks text against two word lists, ignoring case; setWords replaces both lists, and null counts
 * as an empty list.
 */
package app.im.download

object WordFilter {

    private var exactWords = emptyList<String>()
    private var containsWords = emptyList<String>()

    fun setWords(exactWords: List<String>?, containsWords: List<String>?) {
        this.exactWords = exactWords ?: emptyList()
        this.containsWords = containsWords ?: emptyList()
    }

    fun mask(content: String, replace: String): String {
        var ret = content
        // An exact word anywhere in the content masks the whole content
        exactWords.forEach { word ->
            if(ret.contains(word, ignoreCase = true)) {
               // The mask length follows the matched word, not the content: 'xxabcxx' with word
               // 'abc' and replace '*' becomes '***'.
               ret = buildString {
                   for(index in word.indices) {
                       append(replace)
                   }
               }
            }
        }
        // Each occurrence becomes one replace string per character, so 'bad' with '*' turns 'so
        // bad' into 'so ***'.
        containsWords.forEach { word ->
            ret = ret.replace(word, replace.repeat(word.length), ignoreCase = true)
        }
        return ret
    }

}
