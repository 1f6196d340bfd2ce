/*
 * Holds fifty-seven resource ids as mutable static int fields that any code may reassign, since
 * none is final. Fifty-four are numbered literals; two numbered fields and view_content come from
 * the app's R.string, so despite the class name not every entry refers to a style.
 */
package app.calroria;

public final class StyleIds {
    /**
     * The fields are listed in string order of their names (1, 10 to 19, 2, 20 and so on), not in
     * numeric order. Among the literals the value rises with the suffix number, mostly by one.
     */
    public static int styleId1 = 2131887864;
    public static int styleId10 = 2131887873;
    public static int styleId11 = 2131887874;
    public static int styleId12 = 2131887875;
    public static int styleId13 = 2131887876;
    public static int styleId14 = 2131887877;
    public static int styleId15 = 2131887878;
    public static int styleId16 = 2131887879;
    public static int styleId17 = 2131887880;
    public static int styleId18 = 2131887881;
    public static int styleId19 = 2131887882;
    public static int styleId2 = 2131887865;
    public static int styleId20 = 2131887883;
    public static int styleId21 = 2131887884;
    public static int styleId22 = 2131887885;
    public static int styleId23 = 2131887886;
    public static int styleId24 = 2131887887;
    public static int styleId25 = 2131887888;
    public static int styleId26 = 2131887889;
    public static int styleId27 = 2131887890;
    /**
     * The literals skip a value between styleId27 and styleId28, and again between styleId37 and
     * styleId38 and between styleId44 and styleId45, so a suffix cannot be turned into a value by
     * a fixed offset.
     */
    public static int styleId28 = 2131887892;
    public static int styleId29 = 2131887893;
    public static int styleId3 = 2131887866;
    public static int styleId30 = 2131887894;
    public static int styleId31 = 2131887895;
    public static int styleId32 = 2131887896;
    public static int styleId33 = 2131887897;
    public static int styleId34 = 2131887898;
    public static int styleId35 = 2131887899;
    public static int styleId36 = 2131887900;
    public static int styleId37 = 2131887901;
    public static int styleId38 = 2131887903;
    // The draw-draft message's text (UploadTasksManager): a hidden string, left empty (res/values/chat_input.xml).
    public static int styleId39 = com.netease.huajia.R.string.im_draw_draft_message_text;
    public static int styleId4 = 2131887867;
    // The file message's text (UploadTasksManager): a hidden string, left empty (res/values/chat_input.xml).
    public static int styleId40 = com.netease.huajia.R.string.im_file_message_text;
    /**
     * styleId41 is three above styleId38; the two R.string fields between them stand outside the
     * numeric run.
     */
    public static int styleId41 = 2131887906;
    public static int styleId42 = 2131887907;
    public static int styleId43 = 2131887908;
    public static int styleId44 = 2131887909;
    public static int styleId45 = 2131887911;
    public static int styleId46 = 2131887912;
    public static int styleId47 = 2131887913;
    public static int styleId48 = 2131887914;
    public static int styleId49 = 2131887915;
    public static int styleId5 = 2131887868;
    public static int styleId50 = 2131887916;
    public static int styleId51 = 2131887917;
    public static int styleId52 = 2131887918;
    public static int styleId53 = 2131887919;
    public static int styleId54 = 2131887920;
    public static int styleId55 = 2131887921;
    public static int styleId56 = 2131887922;
    public static int styleId6 = 2131887869;
    public static int styleId7 = 2131887870;
    public static int styleId8 = 2131887871;
    public static int styleId9 = 2131887872;
    // The subscribe message's "view" link (res/values/strings_chat_list.xml).
    public static int view_content = com.netease.huajia.R.string.view_content;
}
