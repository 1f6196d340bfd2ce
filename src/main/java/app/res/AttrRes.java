/*
 * Lists attribute sets as int arrays, most paired with index fields that give a position in their
 * array, followed by sets taken from the app's R.styleable. An index field is named after its
 * array, an underscore, then the hex of the entry it points at. For example,
 * styleable_7f040317_7f0403a2 is 1, and entry 1 of styleable_7f040317 is 2130969506, which is
 * 0x7f0403a2.
 */
package app.res;

public final class AttrRes {
    public static int[] styleable_7f040000 = {2130968576};
    /**
     * Entries are in ascending order and the index fields depend on their positions, so inserting,
     * removing or reordering an entry shifts every later index.
     */
    public static int[] styleable_7f040317 = {2130969367, 2130969506, 2130969591, 2130970184};
    public static int styleable_7f040317_7f040317 = 0;
    public static int styleable_7f040317_7f0403a2 = 1;
    public static int styleable_7f040317_7f0403f7 = 2;
    public static int styleable_7f040317_7f040648 = 3;
    public static int[] styleable_7f0404c1 = {2130969793};
    public static int styleable_7f0404c1_7f0404c1 = 0;
    public static int[] styleable_7f0404b9 = {2130969785, 2130969786, 2130969787};
    public static int[] styleable_7f040611 = {2130970129};
    public static int styleable_7f040611_7f040611 = 0;
    /**
     * Twelve consecutive ids from 0x7f04068a to 0x7f040695, with indexes 0 through 11 in the same
     * order.
     */
    public static int[] styleable_7f04068a = {2130970250, 2130970251, 2130970252, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261};
    public static int styleable_7f04068a_7f04068a = 0;
    public static int styleable_7f04068a_7f04068b = 1;
    public static int styleable_7f04068a_7f04068c = 2;
    public static int styleable_7f04068a_7f04068d = 3;
    public static int styleable_7f04068a_7f04068e = 4;
    public static int styleable_7f04068a_7f04068f = 5;
    public static int styleable_7f04068a_7f040690 = 6;
    public static int styleable_7f04068a_7f040691 = 7;
    public static int styleable_7f04068a_7f040692 = 8;
    public static int styleable_7f04068a_7f040693 = 9;
    public static int styleable_7f04068a_7f040694 = 10;
    public static int styleable_7f04068a_7f040695 = 11;
    public static int[] styleable_7f0401e3 = {2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064};
    public static int styleable_7f0401e3_7f0401e3 = 0;
    public static int styleable_7f0401e3_7f0401e4 = 1;
    public static int styleable_7f0401e3_7f0401e5 = 2;
    public static int styleable_7f0401e3_7f0401e6 = 3;
    public static int styleable_7f0401e3_7f0401e7 = 4;
    public static int styleable_7f0401e3_7f0401e8 = 5;

    // The older views' own attribute sets (res/values/post_detail.xml), read by their names.
    public static int[] emptyView = com.netease.huajia.R.styleable.EmptyView;
    /**
     * emptyView holds the same array object as the R field, not a copy, so a write into either one
     * changes both. The int fields mirror R's indexes with the EmptyView_ prefix dropped from
     * their names.
     */
    public static int emptyViewIcon = com.netease.huajia.R.styleable.EmptyView_emptyViewIcon;
    public static int emptyViewTips = com.netease.huajia.R.styleable.EmptyView_emptyViewTips;
    public static int emptyViewTipsMarginBottom = com.netease.huajia.R.styleable.EmptyView_emptyViewTipsMarginBottom;
    public static int emptyViewIconPosition = com.netease.huajia.R.styleable.EmptyView_emptyViewIconPosition;
    public static int[] postInputPanel = com.netease.huajia.R.styleable.PostInputPanel;
    public static int postInputPanelShowLike = com.netease.huajia.R.styleable.PostInputPanel_postInputPanelShowLike;
    public static int[] ruleEditTextView = com.netease.huajia.R.styleable.RuleEditTextView;
    public static int ruleEditTextViewHighlightColor = com.netease.huajia.R.styleable.RuleEditTextView_ruleEditTextViewHighlightColor;
}
