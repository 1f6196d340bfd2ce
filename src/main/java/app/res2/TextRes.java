/*
 * Maps field names to Android string resource ids as public static ints. The letter-named families
 * hold integer literals that stay fixed whatever ids the resource build assigns. The named fields
 * copy R.string constants when TextRes initializes. No field is final, so a reassignment anywhere
 * is seen by every later reader.
 */
package app.res2;

public final class TextRes {
    /**
     * textA is 2131886775 and textB is 2131886776, one apart, even though collapse is declared
     * between them; declaration order says nothing about id order.
     */
    public static int textA = 2131886775;
    /**
     * Reads an R.string constant, so unlike its literal neighbours it follows the resource build.
     */
    public static int collapse = com.netease.huajia.R.string.premium_service_tip_collapse;
    public static int textB = 2131886776;
    public static int textC = 2131886777;
    /**
     * textD is 2131886779, two above textC, so the family is not a simple offset from textA. From
     * textE onward it steps by one up to textZ at 2131886801.
     */
    public static int textD = 2131886779;
    public static int textE = 2131886780;
    public static int textF = 2131886781;
    public static int textG = 2131886782;
    public static int textH = 2131886783;
    public static int textI = 2131886784;
    public static int textJ = 2131886785;
    public static int textK = 2131886786;
    public static int textL = 2131886787;
    public static int textM = 2131886788;
    public static int textN = 2131886789;
    public static int textO = 2131886790;
    public static int textP = 2131886791;
    public static int textQ = 2131886792;
    public static int textR = 2131886793;
    public static int textS = 2131886794;
    public static int textT = 2131886795;
    public static int textU = 2131886796;
    public static int textV = 2131886797;
    public static int textW = 2131886798;
    public static int textX = 2131886799;
    public static int textY = 2131886800;
    public static int textZ = 2131886801;

    /**
     * Contiguous from 2131886830 to 2131886855, so here a letter's id equals textA0 plus its
     * alphabet position.
     */
    public static int textA0 = 2131886830;
    public static int textB0 = 2131886831;
    public static int textC0 = 2131886832;
    public static int textD0 = 2131886833;
    public static int textE0 = 2131886834;
    public static int textF0 = 2131886835;
    public static int textG0 = 2131886836;
    public static int textH0 = 2131886837;
    public static int textI0 = 2131886838;
    public static int textJ0 = 2131886839;
    public static int textK0 = 2131886840;
    public static int textL0 = 2131886841;
    public static int textM0 = 2131886842;
    public static int textN0 = 2131886843;
    public static int textO0 = 2131886844;
    public static int textP0 = 2131886845;
    public static int textQ0 = 2131886846;
    public static int textR0 = 2131886847;
    public static int textS0 = 2131886848;
    public static int textT0 = 2131886849;
    public static int textU0 = 2131886850;
    public static int textV0 = 2131886851;
    public static int textW0 = 2131886852;
    public static int textX0 = 2131886853;
    public static int textY0 = 2131886854;
    public static int textZ0 = 2131886855;

    /**
     * The lowercase family begins at 2131886748, the lowest literal in this class. textLowerZ
     * (2131886774) skips one value after textLowerY, and textA follows directly at 2131886775.
     */
    public static int textLowerA = 2131886748;
    public static int textLowerB = 2131886749;
    public static int textLowerC = 2131886750;
    public static int textLowerD = 2131886751;
    public static int textLowerE = 2131886752;
    public static int textLowerF = 2131886753;
    public static int textLowerG = 2131886754;
    public static int textLowerH = 2131886755;
    public static int textLowerI = 2131886756;
    public static int textLowerJ = 2131886757;
    public static int textLowerK = 2131886758;
    public static int textLowerL = 2131886759;
    public static int textLowerM = 2131886760;
    public static int textLowerN = 2131886761;
    public static int textLowerO = 2131886762;
    public static int textLowerP = 2131886763;
    public static int textLowerQ = 2131886764;
    public static int textLowerR = 2131886765;
    public static int textLowerS = 2131886766;
    public static int textLowerT = 2131886767;
    public static int textLowerU = 2131886768;
    public static int textLowerV = 2131886769;
    public static int textLowerW = 2131886770;
    public static int textLowerX = 2131886771;
    public static int textLowerY = 2131886772;
    public static int textLowerZ = 2131886774;

    /**
     * Starts one above textZ (2131886801). textLowerE0 skips two values (2131886805 to
     * 2131886808), after which the family is contiguous up to 2131886829, one below textA0.
     */
    public static int textLowerA0 = 2131886802;
    public static int textLowerB0 = 2131886803;
    public static int textLowerC0 = 2131886804;
    public static int textLowerD0 = 2131886805;
    public static int textLowerE0 = 2131886808;
    public static int textLowerF0 = 2131886809;
    public static int textLowerG0 = 2131886810;
    public static int textLowerH0 = 2131886811;
    public static int textLowerI0 = 2131886812;
    public static int textLowerJ0 = 2131886813;
    public static int textLowerK0 = 2131886814;
    public static int textLowerL0 = 2131886815;
    public static int textLowerM0 = 2131886816;
    public static int textLowerN0 = 2131886817;
    public static int textLowerO0 = 2131886818;
    public static int textLowerP0 = 2131886819;
    public static int textLowerQ0 = 2131886820;
    public static int textLowerR0 = 2131886821;
    public static int textLowerS0 = 2131886822;
    public static int textLowerT0 = 2131886823;
    public static int textLowerU0 = 2131886824;
    public static int textLowerV0 = 2131886825;
    public static int textLowerW0 = 2131886826;
    public static int textLowerX0 = 2131886827;
    public static int textLowerY0 = 2131886828;
    public static int textLowerZ0 = 2131886829;

    /**
     * textLowerA1 and textLowerB1 continue one above textZ0 (2131886855) and are the only two
     * fields in their family.
     */
    public static int textLowerA1 = 2131886856;
    public static int textLowerB1 = 2131886857;
    /**
     * Seven separate weekday strings and no array, so code that picks a weekday by number has to
     * choose the field itself, for example 3 to weekday3.
     */
    public static int weekday1 = com.netease.huajia.R.string.schedule_weekday1;
    public static int weekday2 = com.netease.huajia.R.string.schedule_weekday2;
    public static int weekday3 = com.netease.huajia.R.string.schedule_weekday3;
    public static int weekday4 = com.netease.huajia.R.string.schedule_weekday4;
    public static int weekday5 = com.netease.huajia.R.string.schedule_weekday5;
    public static int weekday6 = com.netease.huajia.R.string.schedule_weekday6;
    public static int weekday7 = com.netease.huajia.R.string.schedule_weekday7;
    /**
     * Two distinct messages, one for an image still converting and one for a failed conversion,
     * both read from R.string.
     */
    public static int imageStillConverting = com.netease.huajia.R.string.price_list_image_still_converting;
    public static int imageConvertFailed = com.netease.huajia.R.string.price_list_image_convert_failed;
    public static int numberInputTitle = com.netease.huajia.R.string.number_input_title;
    /** The collected-items search's empty result (collection/ui/search). */
    public static int collectedSearchEmpty = com.netease.huajia.R.string.home_search_empty;
}
