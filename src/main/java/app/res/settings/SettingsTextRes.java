/*
 * Holds public static int fields named settingsText plus a number or a letter. The values mostly
 * rise by one, with a few gaps.
 */
package app.res.settings;

public final class SettingsTextRes {

    /**
     * Fields are listed in string order of their names, so settingsText10 follows settingsText1.
     * By value, settingsText1 to settingsText26 run consecutively from 2131887631 to 2131887656.
     */
    public static int settingsText1 = 2131887631;
    public static int settingsText10 = 2131887640;
    public static int settingsText11 = 2131887641;
    public static int settingsText12 = 2131887642;
    public static int settingsText13 = 2131887643;
    public static int settingsText14 = 2131887644;
    public static int settingsText15 = 2131887645;
    public static int settingsText16 = 2131887646;
    public static int settingsText17 = 2131887647;
    public static int settingsText18 = 2131887648;
    public static int settingsText19 = 2131887649;
    public static int settingsText2 = 2131887632;
    public static int settingsText20 = 2131887650;
    public static int settingsText21 = 2131887651;
    public static int settingsText22 = 2131887652;
    public static int settingsText23 = 2131887653;
    public static int settingsText24 = 2131887654;
    public static int settingsText25 = 2131887655;
    public static int settingsText26 = 2131887656;
    public static int settingsText3 = 2131887633;
    public static int settingsText4 = 2131887634;
    public static int settingsText5 = 2131887635;
    public static int settingsText6 = 2131887636;
    public static int settingsText7 = 2131887637;
    public static int settingsText8 = 2131887638;
    public static int settingsText9 = 2131887639;
    /**
     * The lettered fields continue the numbered run: settingsTextA is 2131887657, one past
     * settingsText26, and the step of one holds through settingsTextI.
     */
    public static int settingsTextA = 2131887657;
    public static int settingsTextB = 2131887658;
    public static int settingsTextC = 2131887659;
    public static int settingsTextD = 2131887660;
    public static int settingsTextE = 2131887661;
    public static int settingsTextF = 2131887662;
    public static int settingsTextG = 2131887663;
    public static int settingsTextH = 2131887664;
    public static int settingsTextI = 2131887665;
    /**
     * The step breaks here: settingsTextI is 2131887665 and settingsTextJ is 2131887667, so no
     * field here holds 2131887666.
     */
    public static int settingsTextJ = 2131887667;
    public static int settingsTextK = 2131887668;
    public static int settingsTextL = 2131887669;
    public static int settingsTextM = 2131887670;
    public static int settingsTextN = 2131887671;
    /**
     * A second gap: settingsTextN ends at 2131887671 and settingsTextO starts at 2131887675, so
     * three values between them belong to no field.
     */
    public static int settingsTextO = 2131887675;
    public static int settingsTextP = 2131887676;

    /**
     * Public no-argument constructor with an empty body, so instances can be created although
     * every field is static.
     */
    public SettingsTextRes() {
    }
}
