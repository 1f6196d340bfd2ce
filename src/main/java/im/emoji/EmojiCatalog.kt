/*
 * Maps bracketed text codes to emoji strings and offers the subset that the running device
 * supports. emojiSpecs is the single source for everything else. availableSpecs filters it by API
 * level, while the code-to-emoji map and the placeholder regex are both built from the full list.
 * replaceEmojiCodes finds candidates with the regex and swaps each match found in the map, leaving
 * all other text unchanged. Every derived value is lazy, so each one is built once on first use
 * and then reused.
 */
package im.emoji

import android.os.Build

object EmojiCatalog {
    /**
     * availableSpecs keeps the order of this list. Every oldCode includes its brackets. The
     * longest inner part sets the regex bound, so adding a code longer than four inner characters
     * widens what the regex accepts. Entries without minApiLevel get the M default.
     */
    private val emojiSpecs =
        listOf(
            EmojiSpec("[可爱]", decoded = "\uD83D\uDE0A"),
            EmojiSpec("[大笑]", decoded = "\uD83D\uDE00"),
            EmojiSpec("[色]", decoded = "\uD83D\uDE0D"),
            EmojiSpec("[嘘]", decoded = "\uD83E\uDD2B", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[亲]", decoded = "\uD83D\uDE1A"),
            EmojiSpec("[呆]", decoded = "\uD83D\uDE33"),
            EmojiSpec("[口水]", decoded = "\uD83E\uDD24", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[汗]", decoded = "\uD83D\uDE13"),
            EmojiSpec("[呲牙]", decoded = "\uD83D\uDE2C"),
            EmojiSpec("[鬼脸]", decoded = "\uD83D\uDE1C"),
            EmojiSpec("[害羞]", decoded = "\u263A"),
            EmojiSpec("[偷笑]", decoded = "\uD83E\uDD2D", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[调皮]", decoded = "\uD83D\uDE09"),
            EmojiSpec("[可怜]", decoded = "\uD83E\uDD7A", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[敲]", decoded = "\uD83D\uDD28"),
            EmojiSpec("[惊讶]", decoded = "\uD83D\uDE32"),
            EmojiSpec("[流感]", decoded = "\uD83E\uDD27", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[委屈]", decoded = "\uD83D\uDE41", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[流泪]", decoded = "\uD83D\uDE22"),
            EmojiSpec("[嚎哭]", decoded = "\uD83D\uDE2D"),
            EmojiSpec("[惊恐]", decoded = "\uD83D\uDE31"),
            EmojiSpec("[怒]", decoded = "\uD83D\uDE21"),
            EmojiSpec("[酷]", decoded = "\uD83D\uDE0E"),
            EmojiSpec("[不说]", decoded = "\uD83D\uDE4A"),
            EmojiSpec("[鄙视]", decoded = "\uD83D\uDE12"),
            EmojiSpec("[奸笑]", decoded = "\uD83D\uDE0F"),
            EmojiSpec("[睡着]", decoded = "\uD83D\uDE34"),
            EmojiSpec("[口罩]", decoded = "\uD83D\uDE37"),
            EmojiSpec("[努力]", decoded = "\uD83D\uDCAA"),
            EmojiSpec("[抠鼻孔]", decoded = "\uD83D\uDC43"),
            EmojiSpec("[疑问]", decoded = "\uD83E\uDD14", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[怒骂]", decoded = "\uD83E\uDD2C", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[晕]", decoded = "\uD83D\uDE35"),
            EmojiSpec("[呕吐]", decoded = "\uD83E\uDD2E", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[惊喜]", decoded = "\uD83E\uDD29", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[流汗]", decoded = "\uD83D\uDE05"),
            EmojiSpec("[卖萌]", decoded = "\uD83D\uDE1D"),
            EmojiSpec("[强]", decoded = "\uD83D\uDC4D"),
            EmojiSpec("[弱]", decoded = "\uD83D\uDC4E"),
            EmojiSpec("[OK]", decoded = "\uD83D\uDC4C"),
            EmojiSpec("[拳头]", decoded = "\u270A"),
            EmojiSpec("[胜利]", decoded = "\u270C"),
            EmojiSpec("[鼓掌]", decoded = "\uD83D\uDC4F"),
            EmojiSpec("[握手]", decoded = "\uD83E\uDD1D", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[发怒]", decoded = "\uD83D\uDE08"),
            EmojiSpec("[骷髅]", decoded = "\uD83D\uDC80"),
            EmojiSpec("[便便]", decoded = "\uD83D\uDCA9"),
            EmojiSpec("[火]", decoded = "\uD83D\uDD25"),
            EmojiSpec("[溜]", decoded = "\uD83D\uDCA8"),
            EmojiSpec("[爱心]", decoded = "\u2764"),
            EmojiSpec("[心碎]", decoded = "\uD83D\uDC94"),
            EmojiSpec("[钟情]", decoded = "\uD83D\uDC98"),
            EmojiSpec("[唇]", decoded = "\uD83D\uDC8B"),
            EmojiSpec("[戒指]", decoded = "\uD83D\uDC8D"),
            EmojiSpec("[钻石]", decoded = "\uD83D\uDCA0"),
            EmojiSpec("[太阳]", decoded = "\u2600"),
            EmojiSpec("[有时晴]", decoded = "\u26C5"),
            EmojiSpec("[多云]", decoded = "\u2601"),
            EmojiSpec("[雷]", decoded = "\u26A1"),
            EmojiSpec("[雨]", decoded = "\uD83C\uDF27", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[雪花]", decoded = "\u2744", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[爱人]", decoded = "\uD83D\uDC91"),
            EmojiSpec("[帽子]", decoded = "\uD83C\uDFA9"),
            EmojiSpec("[皇冠]", decoded = "\uD83D\uDC51"),
            EmojiSpec("[篮球]", decoded = "\uD83C\uDFC0"),
            EmojiSpec("[足球]", decoded = "\u26BD"),
            EmojiSpec("[垒球]", decoded = "\u26BE"),
            EmojiSpec("[网球]", decoded = "\uD83C\uDFBE"),
            EmojiSpec("[台球]", decoded = "\uD83C\uDFB1"),
            EmojiSpec("[咖啡]", decoded = "\u2615"),
            EmojiSpec("[啤酒]", decoded = "\uD83C\uDF7A"),
            EmojiSpec("[干杯]", decoded = "\uD83C\uDF7B"),
            EmojiSpec("[柠檬汁]", decoded = "\uD83C\uDF79"),
            EmojiSpec("[餐具]", decoded = "\uD83C\uDF74"),
            EmojiSpec("[汉堡]", decoded = "\uD83C\uDF54"),
            EmojiSpec("[鸡腿]", decoded = "\uD83C\uDF57"),
            EmojiSpec("[面条]", decoded = "\uD83C\uDF5C"),
            EmojiSpec("[冰淇淋]", decoded = "\uD83C\uDF66"),
            EmojiSpec("[沙冰]", decoded = "\uD83C\uDF68"),
            EmojiSpec("[生日蛋糕]", decoded = "\uD83C\uDF82"),
            EmojiSpec("[蛋糕]", decoded = "\uD83C\uDF70"),
            EmojiSpec("[糖果]", decoded = "\uD83C\uDF6D"),
            EmojiSpec("[葡萄]", decoded = "\uD83C\uDF47"),
            EmojiSpec("[西瓜]", decoded = "\uD83C\uDF49"),
            EmojiSpec("[光碟]", decoded = "\uD83D\uDCC0"),
            EmojiSpec("[手机]", decoded = "\uD83D\uDCF1"),
            EmojiSpec("[电话]", decoded = "\uD83D\uDCDE"),
            EmojiSpec("[电视]", decoded = "\uD83D\uDCFA"),
            EmojiSpec("[声音开启]", decoded = "\uD83D\uDD0A"),
            EmojiSpec("[声音关闭]", decoded = "\uD83D\uDD07"),
            EmojiSpec("[铃铛]", decoded = "\uD83D\uDD14"),
            EmojiSpec("[锁头]", decoded = "\uD83D\uDD12"),
            EmojiSpec("[放大镜]", decoded = "\uD83D\uDD0E"),
            EmojiSpec("[灯泡]", decoded = "\uD83D\uDCA1"),
            EmojiSpec("[烟]", decoded = "\uD83D\uDEAC"),
            EmojiSpec("[炸弹]", decoded = "\uD83D\uDCA3"),
            EmojiSpec("[枪]", decoded = "\uD83D\uDD2B"),
            EmojiSpec("[刀]", decoded = "\uD83D\uDD2A"),
            EmojiSpec("[药]", decoded = "\uD83D\uDC8A"),
            EmojiSpec("[打针]", decoded = "\uD83D\uDC89"),
            EmojiSpec("[钱袋]", decoded = "\uD83D\uDCB0"),
            EmojiSpec("[钞票]", decoded = "\uD83D\uDCB5"),
            EmojiSpec("[银行卡]", decoded = "\uD83D\uDCB3"),
            EmojiSpec("[手柄]", decoded = "\uD83C\uDFAE"),
            EmojiSpec("[麻将]", decoded = "\uD83C\uDC04"),
            EmojiSpec("[调色板]", decoded = "\uD83C\uDFA8"),
            EmojiSpec("[电影]", decoded = "\uD83C\uDFAC"),
            EmojiSpec("[麦克风]", decoded = "\uD83C\uDFA4"),
            EmojiSpec("[耳机]", decoded = "\uD83C\uDFA7"),
            EmojiSpec("[音乐]", decoded = "\uD83C\uDFB5"),
            EmojiSpec("[吉他]", decoded = "\uD83C\uDFB8"),
            EmojiSpec("[火箭]", decoded = "\uD83D\uDE80"),
            EmojiSpec("[飞机]", decoded = "\u2708", minApiLevel = Build.VERSION_CODES.O_MR1),
            EmojiSpec("[火车]", decoded = "\uD83D\uDE86"),
            EmojiSpec("[公交]", decoded = "\uD83D\uDE8C"),
            EmojiSpec("[轿车]", decoded = "\uD83D\uDE97"),
            EmojiSpec("[出租车]", decoded = "\uD83D\uDE95"),
            EmojiSpec("[警车]", decoded = "\uD83D\uDE93"),
            EmojiSpec("[自行车]", decoded = "\uD83D\uDEB2"),
        )

    /**
     * Filtered once, with the SDK level read on first access. The result then stays fixed for the
     * life of the process.
     */
    val availableSpecs: List<EmojiSpec> by lazy {
        filterSpecsByApi()
    }

    /**
     * Keyed by the full bracketed code. It is built from emojiSpecs, not availableSpecs, so codes
     * whose minApiLevel is above the device level are still replaced in text.
     */
    private val codeToEmojiMap: Map<String, String> by lazy { buildCodeToEmojiMap() }

    private val placeholderRegex: Regex by lazy { buildPlaceholderRegex() }

    private fun buildCodeToEmojiMap(): Map<String, String> {
        // associate keeps the last entry when two specs share an oldCode.
        return emojiSpecs.associate { it.oldCode to it.decoded }
    }

    private fun buildPlaceholderRegex(): Regex {
        // Subtracts the two bracket characters. The longest inner codes here have four characters,
        // so the bound is 4. Length counts UTF-16 units, and each Chinese character in these codes
        // is one unit.
        val patternLength = emojiSpecs.maxOf { it.oldCode.length - 2 }
        // With bound 4 the pattern is \[[^\[\]]{1,4}]. "[OK]" and "[大笑]" match, while "[]" and a
        // bracket holding five characters do not. In "[[大笑]" the match starts at the second
        // bracket, because the inside may not hold brackets.
        return Regex("""\[[^\[\]]{1,$patternLength}]""")
    }

    fun replaceEmojiCodes(original: CharSequence): CharSequence {
        // A quick precheck: text lacking either bracket is returned as the same object without
        // running the regex. Having both brackets does not guarantee a match; "]x[" still goes
        // through the regex and comes back unchanged.
        return if (original.contains('[') && original.contains(']')) {
            // Matches are found left to right without overlapping, and each is replaced by what
            // replaceMatch returns.
            placeholderRegex.replace(original) { replaceMatch(it) }
        } else {
            original
        }
    }

    private fun replaceMatch(match: MatchResult): CharSequence {
        // A match that fits the pattern but is not a known code, such as "[abc]", is put back as
        // it was.
        return codeToEmojiMap[match.value] ?: match.value
    }

    private fun filterSpecsByApi(): List<EmojiSpec> {
        val currentApi = Build.VERSION.SDK_INT
        // Keeps specs whose minApiLevel is at most the current level. On API 26 the entries marked
        // O_MR1 (27) are left out. On 27 and above every entry stays, and below 23 (M) none do.
        return emojiSpecs.filter { it.minApiLevel <= currentApi }
    }

    /**
     * decoded is the text that replaces oldCode. minApiLevel affects only availableSpecs, not
     * replacement.
     */
    data class EmojiSpec(
        val oldCode: String,
        val decoded: String,
        val minApiLevel: Int = Build.VERSION_CODES.M,
    )
}
