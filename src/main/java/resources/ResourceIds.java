/*
 * Holds two kinds of static int data for other code to combine: arrays of ids, and position fields
 * that pick one id out of the array with the same number. A lookup is a plain array read such as
 * styleable04[styleable04Index19], which yields 2130969345. Nothing here checks that a position
 * fits its array, so a position at or past the length throws ArrayIndexOutOfBoundsException at the
 * read. Every member is public, static and not final, so any code can reassign a field or
 * overwrite an array element, and every later reader sees the change. Positions and array contents
 * must be edited together, because inserting or removing an id shifts every later position in that
 * array.
 */
package resources;

// Each int[] holds the attribute ids of one styleable; each styleableNNIndexK field is the position K of an attribute in array styleableNN.
public final class ResourceIds {
    /**
     * Has no initializer, so Java gives it 0, the first position; every Index0 field below relies
     * on the same default. styleable01 holds nine ids, so positions 0 to 8 are in range, and this
     * group names each of them. For example, styleable01Index3 selects 2130969074.
     */
    public static int styleable01Index0;
    /**
     * These are not final, so they are not compile-time constants. Other classes read the current
     * value at run time rather than a copy fixed when they were compiled, and none of these fields
     * can serve as a switch case label.
     */
    public static int styleable01Index1 = 1;
    public static int styleable01Index2 = 2;
    public static int styleable01Index3 = 3;
    public static int styleable01Index4 = 4;
    public static int styleable01Index5 = 5;
    public static int styleable01Index6 = 6;
    public static int styleable01Index7 = 7;
    public static int styleable01Index8 = 8;

    /**
     * styleable03 holds three ids, so positions 0 to 2 cover it fully; styleable03Index2 selects
     * 2130969518. A position must be used with the array of the same number, since the arrays
     * differ in length and content.
     */
    public static int styleable03Index0;
    public static int styleable03Index1 = 1;
    public static int styleable03Index2 = 2;

    /**
     * styleable04 holds 28 ids, and positions 0 to 27 are all named. For example,
     * styleable04Index26 selects 2130970314, and Index27 selects the last entry, 2130970315.
     */
    public static int styleable04Index0;
    public static int styleable04Index1 = 1;
    public static int styleable04Index2 = 2;
    public static int styleable04Index3 = 3;
    public static int styleable04Index4 = 4;
    public static int styleable04Index5 = 5;
    public static int styleable04Index6 = 6;
    public static int styleable04Index7 = 7;
    public static int styleable04Index8 = 8;
    public static int styleable04Index9 = 9;
    public static int styleable04Index10 = 10;
    public static int styleable04Index11 = 11;
    public static int styleable04Index12 = 12;
    public static int styleable04Index13 = 13;
    public static int styleable04Index14 = 14;
    public static int styleable04Index15 = 15;
    public static int styleable04Index16 = 16;
    public static int styleable04Index17 = 17;
    public static int styleable04Index18 = 18;
    public static int styleable04Index19 = 19;
    public static int styleable04Index20 = 20;
    public static int styleable04Index21 = 21;
    public static int styleable04Index22 = 22;
    public static int styleable04Index23 = 23;
    public static int styleable04Index24 = 24;
    public static int styleable04Index25 = 25;
    public static int styleable04Index26 = 26;
    public static int styleable04Index27 = 27;

    /**
     * styleable08 holds 25 ids, so positions 0 to 24 are in range. This group names 0 to 22 and
     * 24; position 23, which holds 2130969899, has no field in this class.
     */
    public static int styleable08Index0;
    public static int styleable08Index1 = 1;
    public static int styleable08Index2 = 2;
    public static int styleable08Index3 = 3;
    public static int styleable08Index4 = 4;
    public static int styleable08Index5 = 5;
    public static int styleable08Index6 = 6;
    public static int styleable08Index7 = 7;
    public static int styleable08Index8 = 8;
    public static int styleable08Index9 = 9;
    public static int styleable08Index10 = 10;
    public static int styleable08Index11 = 11;
    public static int styleable08Index12 = 12;
    public static int styleable08Index13 = 13;
    public static int styleable08Index14 = 14;
    public static int styleable08Index15 = 15;
    public static int styleable08Index16 = 16;
    public static int styleable08Index17 = 17;
    public static int styleable08Index18 = 18;
    public static int styleable08Index19 = 19;
    public static int styleable08Index20 = 20;
    public static int styleable08Index21 = 21;
    public static int styleable08Index22 = 22;
    /**
     * Follows Index22 directly. styleable08Index24 reads the last of the 25 entries, 2130969911,
     * not the entry at position 23.
     */
    public static int styleable08Index24 = 24;

    /**
     * styleable09 holds eleven ids, but only position 0 is named here; it selects 2130968760.
     */
    public static int styleable09Index0;

    /**
     * styleable10 holds 42 ids. This group names every position except 2 and 38: Index1 selects
     * 16842901, and the next field, Index3, selects 16842923.
     */
    public static int styleable10Index0;
    public static int styleable10Index1 = 1;
    public static int styleable10Index3 = 3;
    public static int styleable10Index4 = 4;
    public static int styleable10Index5 = 5;
    public static int styleable10Index6 = 6;
    public static int styleable10Index7 = 7;
    public static int styleable10Index8 = 8;
    public static int styleable10Index9 = 9;
    public static int styleable10Index10 = 10;
    public static int styleable10Index11 = 11;
    public static int styleable10Index12 = 12;
    public static int styleable10Index13 = 13;
    public static int styleable10Index14 = 14;
    public static int styleable10Index15 = 15;
    public static int styleable10Index16 = 16;
    public static int styleable10Index17 = 17;
    public static int styleable10Index18 = 18;
    public static int styleable10Index19 = 19;
    public static int styleable10Index20 = 20;
    public static int styleable10Index21 = 21;
    public static int styleable10Index22 = 22;
    public static int styleable10Index23 = 23;
    public static int styleable10Index24 = 24;
    public static int styleable10Index25 = 25;
    public static int styleable10Index26 = 26;
    public static int styleable10Index27 = 27;
    public static int styleable10Index28 = 28;
    public static int styleable10Index29 = 29;
    public static int styleable10Index30 = 30;
    public static int styleable10Index31 = 31;
    public static int styleable10Index32 = 32;
    public static int styleable10Index33 = 33;
    public static int styleable10Index34 = 34;
    public static int styleable10Index35 = 35;
    public static int styleable10Index36 = 36;
    public static int styleable10Index37 = 37;
    /**
     * Position 38 is skipped. It holds 2130969899, while Index39 selects 2130969922 and Index41
     * selects the last entry, 2130970147.
     */
    public static int styleable10Index39 = 39;
    public static int styleable10Index40 = 40;
    public static int styleable10Index41 = 41;

    /**
     * styleable13 has two ids, so Index1 selects 2130968823, the last valid position.
     */
    public static int styleable13Index0;
    public static int styleable13Index1 = 1;

    /**
     * styleable14Index1 selects 2130969623, the same id that styleable52 holds at position 0. One
     * id can sit at different positions in different arrays, so position fields are never
     * interchangeable across arrays.
     */
    public static int styleable14Index0;
    public static int styleable14Index1 = 1;
    public static int styleable14Index2 = 2;

    /**
     * styleable15 holds 33 ids, and positions 0 to 32 are all named. Index32 selects the final
     * entry, 2130970202.
     */
    public static int styleable15Index0;
    public static int styleable15Index1 = 1;
    public static int styleable15Index2 = 2;
    public static int styleable15Index3 = 3;
    public static int styleable15Index4 = 4;
    public static int styleable15Index5 = 5;
    public static int styleable15Index6 = 6;
    public static int styleable15Index7 = 7;
    public static int styleable15Index8 = 8;
    public static int styleable15Index9 = 9;
    public static int styleable15Index10 = 10;
    public static int styleable15Index11 = 11;
    public static int styleable15Index12 = 12;
    public static int styleable15Index13 = 13;
    public static int styleable15Index14 = 14;
    public static int styleable15Index15 = 15;
    public static int styleable15Index16 = 16;
    public static int styleable15Index17 = 17;
    public static int styleable15Index18 = 18;
    public static int styleable15Index19 = 19;
    public static int styleable15Index20 = 20;
    public static int styleable15Index21 = 21;
    public static int styleable15Index22 = 22;
    public static int styleable15Index23 = 23;
    public static int styleable15Index24 = 24;
    public static int styleable15Index25 = 25;
    public static int styleable15Index26 = 26;
    public static int styleable15Index27 = 27;
    public static int styleable15Index28 = 28;
    public static int styleable15Index29 = 29;
    public static int styleable15Index30 = 30;
    public static int styleable15Index31 = 31;
    public static int styleable15Index32 = 32;

    /**
     * styleable16 has two ids, so only positions 0 and 1 exist.
     */
    public static int styleable16Index0;
    public static int styleable16Index1 = 1;

    /**
     * styleable19 is {2130968692, 2130968693}. Its Index0 and styleable21Index0 select the same
     * id, 2130968692, from different arrays.
     */
    public static int styleable19Index0;
    public static int styleable19Index1 = 1;

    /**
     * styleable21 has one element, so position 0 is the only valid index.
     */
    public static int styleable21Index0;

    /**
     * styleable24 has three ids; Index0 selects 16843017.
     */
    public static int styleable24Index0;
    public static int styleable24Index1 = 1;
    public static int styleable24Index2 = 2;

    /**
     * styleable30 holds seven ids, named as positions 0 to 6. Index2 selects 2130969054.
     */
    public static int styleable30Index0;
    public static int styleable30Index1 = 1;
    public static int styleable30Index2 = 2;
    public static int styleable30Index3 = 3;
    public static int styleable30Index4 = 4;
    public static int styleable30Index5 = 5;
    public static int styleable30Index6 = 6;

    /**
     * styleable31 holds 24 ids. Positions 0 to 19 and 21 to 23 are named; position 20, which holds
     * 2130969899, has none.
     */
    public static int styleable31Index0;
    public static int styleable31Index1 = 1;
    public static int styleable31Index2 = 2;
    public static int styleable31Index3 = 3;
    public static int styleable31Index4 = 4;
    public static int styleable31Index5 = 5;
    public static int styleable31Index6 = 6;
    public static int styleable31Index7 = 7;
    public static int styleable31Index8 = 8;
    public static int styleable31Index9 = 9;
    public static int styleable31Index10 = 10;
    public static int styleable31Index11 = 11;
    public static int styleable31Index12 = 12;
    public static int styleable31Index13 = 13;
    public static int styleable31Index14 = 14;
    public static int styleable31Index15 = 15;
    public static int styleable31Index16 = 16;
    public static int styleable31Index17 = 17;
    public static int styleable31Index18 = 18;
    public static int styleable31Index19 = 19;
    /**
     * After the skip, styleable31Index21 selects 2130970007.
     */
    public static int styleable31Index21 = 21;
    public static int styleable31Index22 = 22;
    public static int styleable31Index23 = 23;

    /**
     * styleable32 holds six ids, all named. Index5 selects the last, 2130969899.
     */
    public static int styleable32Index0;
    public static int styleable32Index1 = 1;
    public static int styleable32Index2 = 2;
    public static int styleable32Index3 = 3;
    public static int styleable32Index4 = 4;
    public static int styleable32Index5 = 5;

    /**
     * styleable33 holds eight ids, but only positions 0, 2, 4 and 7 are named. They select
     * 16842766, 2130968778, 2130969885 and 2130969936.
     */
    public static int styleable33Index0;
    public static int styleable33Index2 = 2;
    public static int styleable33Index4 = 4;
    public static int styleable33Index7 = 7;

    /**
     * This group starts at 1 because styleable34 has no Index0 field here; position 0 (16843277)
     * and position 6 (2130969742) are unnamed. Index1 selects 2130968668, and Index10 selects the
     * last of the eleven ids, 2130970362.
     */
    public static int styleable34Index1 = 1;
    public static int styleable34Index2 = 2;
    public static int styleable34Index3 = 3;
    public static int styleable34Index4 = 4;
    public static int styleable34Index5 = 5;
    public static int styleable34Index7 = 7;
    public static int styleable34Index8 = 8;
    public static int styleable34Index9 = 9;
    public static int styleable34Index10 = 10;

    /**
     * styleable35 holds ten ids, all named. Its first four ids, 16843191 to 16843194, are the same
     * ids styleable31 keeps at positions 2 to 5. This is why a position is only meaningful for its
     * own array.
     */
    public static int styleable35Index0;
    public static int styleable35Index1 = 1;
    public static int styleable35Index2 = 2;
    public static int styleable35Index3 = 3;
    public static int styleable35Index4 = 4;
    public static int styleable35Index5 = 5;
    public static int styleable35Index6 = 6;
    public static int styleable35Index7 = 7;
    public static int styleable35Index8 = 8;
    public static int styleable35Index9 = 9;

    /**
     * styleable37 holds eleven ids, and positions 0 to 4 and 6 to 10 are named. Position 5 holds
     * 2130968749, which styleable40 keeps at position 0. Index10 selects 2130970312.
     */
    public static int styleable37Index0;
    public static int styleable37Index1 = 1;
    public static int styleable37Index2 = 2;
    public static int styleable37Index3 = 3;
    public static int styleable37Index4 = 4;
    public static int styleable37Index6 = 6;
    public static int styleable37Index7 = 7;
    public static int styleable37Index8 = 8;
    public static int styleable37Index9 = 9;
    public static int styleable37Index10 = 10;

    /**
     * styleable39 holds five ids; the fields cover 0 to 3, leaving the last entry, 2130969435,
     * unnamed.
     */
    public static int styleable39Index0;
    public static int styleable39Index1 = 1;
    public static int styleable39Index2 = 2;
    public static int styleable39Index3 = 3;

    /**
     * styleable40 is {2130968749, 2130970312}.
     */
    public static int styleable40Index0;
    public static int styleable40Index1 = 1;

    /**
     * styleable41Index0 selects 2130969888, which styleable08 holds at position 22 and styleable10
     * at position 37.
     */
    public static int styleable41Index0;
    public static int styleable41Index1 = 1;

    /**
     * styleable42 has two ids; Index1 selects 2130970006.
     */
    public static int styleable42Index0;
    public static int styleable42Index1 = 1;

    /**
     * styleable44 holds five ids, all named; Index0 selects 16843958.
     */
    public static int styleable44Index0;
    public static int styleable44Index1 = 1;
    public static int styleable44Index2 = 2;
    public static int styleable44Index3 = 3;
    public static int styleable44Index4 = 4;

    /**
     * styleable45Index2 selects 2130969528, the same id as styleable44Index4.
     */
    public static int styleable45Index0;
    public static int styleable45Index1 = 1;
    public static int styleable45Index2 = 2;

    /**
     * styleable47 holds five ids, all named; Index4 selects 2130970186.
     */
    public static int styleable47Index0;
    public static int styleable47Index1 = 1;
    public static int styleable47Index2 = 2;
    public static int styleable47Index3 = 3;
    public static int styleable47Index4 = 4;

    /**
     * styleable52 has a single element, 2130969623.
     */
    public static int styleable52Index0;

    /**
     * styleable55 has a single element, 2130968700.
     */
    public static int styleable55Index0;

    /**
     * styleable58 holds ten ids, named as positions 0 to 9.
     */
    public static int styleable58Index0;
    public static int styleable58Index1 = 1;
    public static int styleable58Index2 = 2;
    public static int styleable58Index3 = 3;
    public static int styleable58Index4 = 4;
    public static int styleable58Index5 = 5;
    public static int styleable58Index6 = 6;
    public static int styleable58Index7 = 7;
    public static int styleable58Index8 = 8;
    public static int styleable58Index9 = 9;

    /**
     * styleable59 holds eleven ids, with positions 0 to 6, 9 and 10 named. Positions 7 and 8 hold
     * 2130969888 and 2130969899.
     */
    public static int styleable59Index0;
    public static int styleable59Index1 = 1;
    public static int styleable59Index2 = 2;
    public static int styleable59Index3 = 3;
    public static int styleable59Index4 = 4;
    public static int styleable59Index5 = 5;
    public static int styleable59Index6 = 6;
    public static int styleable59Index9 = 9;
    public static int styleable59Index10 = 10;

    /**
     * styleable60 has no fields for positions 0, 1 or 7. Index2 selects 16843840, and Index6
     * selects 2130969888; the last entry, 2130969899, is at position 7.
     */
    public static int styleable60Index2 = 2;
    public static int styleable60Index3 = 3;
    public static int styleable60Index4 = 4;
    public static int styleable60Index5 = 5;
    public static int styleable60Index6 = 6;

    /**
     * styleable63 holds ten ids, all named; Index0 selects 16843039.
     */
    public static int styleable63Index0;
    public static int styleable63Index1 = 1;
    public static int styleable63Index2 = 2;
    public static int styleable63Index3 = 3;
    public static int styleable63Index4 = 4;
    public static int styleable63Index5 = 5;
    public static int styleable63Index6 = 6;
    public static int styleable63Index7 = 7;
    public static int styleable63Index8 = 8;
    public static int styleable63Index9 = 9;

    /**
     * styleable64 has a single element, 2130970349.
     */
    public static int styleable64Index0;

    /**
     * styleable67 holds 27 ids, and positions 0 to 26 are all named.
     */
    public static int styleable67Index0;
    public static int styleable67Index1 = 1;
    public static int styleable67Index2 = 2;
    public static int styleable67Index3 = 3;
    public static int styleable67Index4 = 4;
    public static int styleable67Index5 = 5;
    public static int styleable67Index6 = 6;
    public static int styleable67Index7 = 7;
    public static int styleable67Index8 = 8;
    public static int styleable67Index9 = 9;
    public static int styleable67Index10 = 10;
    public static int styleable67Index11 = 11;
    public static int styleable67Index12 = 12;
    public static int styleable67Index13 = 13;
    public static int styleable67Index14 = 14;
    public static int styleable67Index15 = 15;
    public static int styleable67Index16 = 16;
    public static int styleable67Index17 = 17;
    public static int styleable67Index18 = 18;
    public static int styleable67Index19 = 19;
    public static int styleable67Index20 = 20;
    public static int styleable67Index21 = 21;
    public static int styleable67Index22 = 22;
    public static int styleable67Index23 = 23;
    public static int styleable67Index24 = 24;
    public static int styleable67Index25 = 25;
    public static int styleable67Index26 = 26;

    /**
     * styleable68 has a single element, 2130970136.
     */
    public static int styleable68Index0;

    /**
     * styleable69 holds 75 ids. Positions 0 to 62 and 65 to 74 are named; positions 63 and 64 hold
     * 2130969888 and 2130969899. Index74 selects the last entry, 2130970024.
     */
    public static int styleable69Index0;
    public static int styleable69Index1 = 1;
    public static int styleable69Index2 = 2;
    public static int styleable69Index3 = 3;
    public static int styleable69Index4 = 4;
    public static int styleable69Index5 = 5;
    public static int styleable69Index6 = 6;
    public static int styleable69Index7 = 7;
    public static int styleable69Index8 = 8;
    public static int styleable69Index9 = 9;
    public static int styleable69Index10 = 10;
    public static int styleable69Index11 = 11;
    public static int styleable69Index12 = 12;
    public static int styleable69Index13 = 13;
    public static int styleable69Index14 = 14;
    public static int styleable69Index15 = 15;
    public static int styleable69Index16 = 16;
    public static int styleable69Index17 = 17;
    public static int styleable69Index18 = 18;
    public static int styleable69Index19 = 19;
    public static int styleable69Index20 = 20;
    public static int styleable69Index21 = 21;
    public static int styleable69Index22 = 22;
    public static int styleable69Index23 = 23;
    public static int styleable69Index24 = 24;
    public static int styleable69Index25 = 25;
    public static int styleable69Index26 = 26;
    public static int styleable69Index27 = 27;
    public static int styleable69Index28 = 28;
    public static int styleable69Index29 = 29;
    public static int styleable69Index30 = 30;
    public static int styleable69Index31 = 31;
    public static int styleable69Index32 = 32;
    public static int styleable69Index33 = 33;
    public static int styleable69Index34 = 34;
    public static int styleable69Index35 = 35;
    public static int styleable69Index36 = 36;
    public static int styleable69Index37 = 37;
    public static int styleable69Index38 = 38;
    public static int styleable69Index39 = 39;
    public static int styleable69Index40 = 40;
    public static int styleable69Index41 = 41;
    public static int styleable69Index42 = 42;
    public static int styleable69Index43 = 43;
    public static int styleable69Index44 = 44;
    public static int styleable69Index45 = 45;
    public static int styleable69Index46 = 46;
    public static int styleable69Index47 = 47;
    public static int styleable69Index48 = 48;
    public static int styleable69Index49 = 49;
    public static int styleable69Index50 = 50;
    public static int styleable69Index51 = 51;
    public static int styleable69Index52 = 52;
    public static int styleable69Index53 = 53;
    public static int styleable69Index54 = 54;
    public static int styleable69Index55 = 55;
    public static int styleable69Index56 = 56;
    public static int styleable69Index57 = 57;
    public static int styleable69Index58 = 58;
    public static int styleable69Index59 = 59;
    public static int styleable69Index60 = 60;
    public static int styleable69Index61 = 61;
    public static int styleable69Index62 = 62;
    /**
     * Follows Index62 directly. styleable69Index65 selects 2130969984.
     */
    public static int styleable69Index65 = 65;
    public static int styleable69Index66 = 66;
    public static int styleable69Index67 = 67;
    public static int styleable69Index68 = 68;
    public static int styleable69Index69 = 69;
    public static int styleable69Index70 = 70;
    public static int styleable69Index71 = 71;
    public static int styleable69Index72 = 72;
    public static int styleable69Index73 = 73;
    public static int styleable69Index74 = 74;

    /**
     * styleable70Index0 selects 16842804, which is also position 0 of styleable10, styleable45 and
     * styleable71.
     */
    public static int styleable70Index0;
    public static int styleable70Index1 = 1;
    public static int styleable70Index2 = 2;

    /**
     * styleable71 holds nine ids, all named; Index8 selects 2130969921.
     */
    public static int styleable71Index0;
    public static int styleable71Index1 = 1;
    public static int styleable71Index2 = 2;
    public static int styleable71Index3 = 3;
    public static int styleable71Index4 = 4;
    public static int styleable71Index5 = 5;
    public static int styleable71Index6 = 6;
    public static int styleable71Index7 = 7;
    public static int styleable71Index8 = 8;

    /**
     * The array fields are not final either. Any code can replace the reference or overwrite an
     * element, and since each array is shared, every reader sees the change. This array has nine
     * entries, matching styleable01Index0 to Index8.
     */
    public static int[] styleable01 = {
       16842964, 16843919, 16844096, 2130969074, 2130969193, 2130969524, 2130969525, 2130969526, 2130970003
    };
    /**
     * There are no position fields for styleable02 here. Reads into it need an index from 0 to 3.
     */
    public static int[] styleable02 = { 2130969994, 2130969995, 2130969999, 2130970000 };
    public static int[] styleable03 = { 2130969516, 2130969517, 2130969518 };
    /**
     * Has 28 entries, listed in rising numeric order. Changing the order would move ids away from
     * the positions styleable04Index0 to Index27 name.
     */
    public static int[] styleable04 = {
       2130968648, 2130968660, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675,
       2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684,
       2130968685, 2130968686, 2130968687, 2130969345, 2130969346, 2130969433, 2130969652, 2130969657,
       2130969745, 2130969747, 2130970314, 2130970315
    };
    /**
     * Has 16 entries, so valid positions run from 0 to 15.
     */
    public static int[] styleable05 = {
       16843065, 2130969330, 2130969370, 2130969373, 2130969378, 2130969669, 2130969912, 2130969915,
       2130970217, 2130970220, 2130970237, 2130970324, 2130970330, 2130970332, 2130970333, 2130970334
    };
    /**
     * Has 17 entries; the last, at position 16, is 2130969845.
     */
    public static int[] styleable06 = {
       2130968620, 2130968668, 2130969074, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
       2130969232, 2130969233, 2130969334, 2130969663, 2130969736, 2130969760, 2130969762, 2130969763,
       2130969845
    };
    public static int[] styleable07 = { 16843072, 2130968913, 2130969394, 2130969888, 2130969899 };
    /**
     * Has 25 entries. Position 22 holds 2130969888 and position 23 holds 2130969899.
     */
    public static int[] styleable08 = {
       16843039, 16843040, 16843840, 2130968668, 2130968694, 2130968695, 2130968696, 2130968697,
       2130968698, 2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969302, 2130969588,
       2130969589, 2130969590, 2130969760, 2130969762, 2130969763, 2130969767, 2130969888, 2130969899,
       2130969911
    };
    /**
     * The eleven ids rise by exactly one at each step, so position k holds 2130968760 + k. For
     * example, position 5 holds 2130968765.
     */
    public static int[] styleable09 = {
       2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767,
       2130968768, 2130968769, 2130968770
    };
    /**
     * Has 42 entries. Position 32 holds 2130969096, and position 41 holds 2130970147.
     */
    public static int[] styleable10 = {
       16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968780,
       2130968781, 2130968785, 2130968786, 2130968789, 2130968790, 2130968791, 2130968793, 2130968794,
       2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968804, 2130968805, 2130968806,
       2130968808, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830,
       2130969096, 2130969331, 2130969349, 2130969354, 2130969852, 2130969888, 2130969899, 2130969922,
       2130970131, 2130970147
    };
    public static int[] styleable11 = { 2130968779, 2130968800, 2130968801, 2130968802, 2130969885, 2130969935, 2130969936 };
    public static int[] styleable12 = { 2130969369, 2130969372, 2130969374, 2130969376, 2130969377 };
    public static int[] styleable13 = { 2130968820, 2130968823 };
    public static int[] styleable14 = { 2130968821, 2130969623, 2130969886 };
    /**
     * Has 33 entries, so positions 0 to 32 are valid, matching the styleable15 fields.
     */
    public static int[] styleable15 = {
       2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968954, 2130969204,
       2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
       2130969213, 2130969214, 2130969226, 2130969297, 2130969656, 2130969871, 2130969873, 2130970004,
       2130970016, 2130970018, 2130970185, 2130970187, 2130970188, 2130970195, 2130970196, 2130970199,
       2130970202
    };
    public static int[] styleable16 = { 2130969445, 2130969446 };
    public static int[] styleable17 = { 2130968668, 2130969760, 2130969767 };
    public static int[] styleable18 = {
       2130968835, 2130969074, 2130969216, 2130969217, 2130969331, 2130969922, 2130969927
    };
    public static int[] styleable19 = { 2130968692, 2130968693 };
    public static int[] styleable20 = {
       16842766, 2130968668, 2130968669, 2130968710, 2130969074, 2130969096, 2130969234, 2130969235,
       2130969331, 2130969347, 2130969654, 2130969815, 2130969852, 2130969888, 2130969899, 2130969922,
       2130970310
    };
    /**
     * Has one element, so index 1 or higher throws ArrayIndexOutOfBoundsException.
     */
    public static int[] styleable21 = { 2130968692 };
    public static int[] styleable22 = { 2130968668, 2130969586, 2130969588, 2130969589, 2130969590 };
    public static int[] styleable23 = { 2130969342, 2130969529 };
    /**
     * Has three entries; position 2 holds 2130969299.
     */
    public static int[] styleable24 = { 16843017, 16843264, 2130969299 };
    public static int[] styleable25 = {
       2130969586, 2130969588, 2130969589, 2130969590, 2130969760, 2130969762, 2130969763, 2130969765,
       2130969767
    };
    public static int[] styleable26 = { 2130969368, 2130969375, 2130970233, 2130970235, 2130970236 };
    public static int[] styleable27 = { 2130968921, 2130968922, 2130968937, 2130969373, 2130969377 };
    public static int[] styleable28 = { 2130968661, 2130968662, 2130968663, 2130968664, 2130968668 };
    public static int[] styleable29 = {
       2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597
    };
    public static int[] styleable30 = { 16843296, 16843916, 2130969054, 2130969930, 2130969931, 2130969932, 2130969933 };
    /**
     * Has 24 entries. Position 9 holds 2130968965, which styleable58 does not contain.
     */
    public static int[] styleable31 = {
       16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968668,
       2130968669, 2130968965, 2130969074, 2130969348, 2130969350, 2130969352, 2130969353, 2130969355,
       2130969356, 2130969755, 2130969852, 2130969888, 2130969899, 2130970007, 2130970008, 2130970201
    };
    public static int[] styleable32 = { 16842766, 16843027, 2130968746, 2130969380, 2130969888, 2130969899 };
    public static int[] styleable33 = { 16842766, 16843027, 2130968778, 2130969380, 2130969885, 2130969888, 2130969899, 2130969936 };
    /**
     * Has eleven entries. Position 0 holds 16843277, which no field in this class names.
     */
    public static int[] styleable34 = {
       16843277, 2130968668, 2130969006, 2130969007, 2130969008, 2130969009, 2130969742, 2130969829,
       2130970360, 2130970361, 2130970362
    };
    /**
     * Has ten entries; the last, at position 9, is 2130969420.
     */
    public static int[] styleable35 = { 16843191, 16843192, 16843193, 16843194, 2130969391, 2130969406, 2130969407, 2130969414, 2130969415, 2130969420 };
    public static int[] styleable36 = {
       16843237, 2130968755, 2130968780, 2130968782, 2130968783, 2130968784, 2130968785, 2130969852,
       2130969888, 2130969899, 2130969996, 2130970007, 2130970008
    };
    public static int[] styleable37 = {
       16843015, 2130968738, 2130968740, 2130968742, 2130968743, 2130968749, 2130968771, 2130968787,
       2130969180, 2130969187, 2130970312
    };
    public static int[] styleable38 = { 2130969997, 2130969998 };
    public static int[] styleable39 = { 2130969024, 2130969029, 2130969030, 2130969032, 2130969435 };
    public static int[] styleable40 = { 2130968749, 2130970312 };
    public static int[] styleable41 = { 2130969888, 2130969899 };
    public static int[] styleable42 = { 2130969003, 2130970006 };
    public static int[] styleable43 = { 2130970158, 2130970159, 2130970160, 2130970161, 2130970222, 2130970223, 2130970224 };
    public static int[] styleable44 = { 16843958, 16844144, 16844159, 2130969295, 2130969528 };
    public static int[] styleable45 = { 16842804, 16844159, 2130969528 };
    public static int[] styleable46 = { 2130968668, 2130968822, 2130969424 };
    public static int[] styleable47 = { 2130969559, 2130969561, 2130969736, 2130970017, 2130970186 };
    public static int[] styleable48 = {
       16843093, 16843097, 16843173, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
       2130969201, 2130969215, 2130969587, 2130969888
    };
    public static int[] styleable49 = {
       2130968616, 2130968668, 2130969074, 2130969343, 2130969344, 2130969351, 2130969389, 2130969390,
       2130969392, 2130969395, 2130969397, 2130969398, 2130969403, 2130969404, 2130969405, 2130969417,
       2130969418, 2130969419, 2130969420, 2130969428, 2130969429, 2130969432, 2130969660, 2130969662
    };
    public static int[] styleable50 = {
       2130968834, 2130968946, 2130969193, 2130969200, 2130969202, 2130969203, 2130969323, 2130969324,
       2130969401, 2130969413, 2130969664, 2130969760, 2130969765, 2130969767, 2130969874, 2130969888,
       2130969899, 2130970014
    };
    /**
     * Has 38 entries and no position fields in this class. Valid indexes run from 0 to 37.
     */
    public static int[] styleable51 = {
       16842931, 16842964, 16842973, 16843039, 2130968715, 2130969029, 2130969030, 2130969052,
       2130969074, 2130969093, 2130969323, 2130969390, 2130969393, 2130969396, 2130969397, 2130969398,
       2130969400, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411,
       2130969412, 2130969416, 2130969418, 2130969420, 2130969421, 2130969662, 2130969888, 2130969899,
       2130969991, 2130970010, 2130970011, 2130970012, 2130970013, 2130970210
    };
    /**
     * Has one element, so only position 0 is valid.
     */
    public static int[] styleable52 = { 2130969623 };
    public static int[] styleable53 = { 2130969670, 2130970313 };
    public static int[] styleable54 = { 2130969381 };
    public static int[] styleable55 = { 2130968700 };
    public static int[] styleable56 = {
       16842804, 16843039, 16843087, 16843088, 2130968668, 2130969011, 2130969013, 2130969074,
       2130969298, 2130969332, 2130969524, 2130969525, 2130969736, 2130970007, 2130970008, 2130970126,
       2130970183
    };
    public static int[] styleable57 = {
       16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968634,
       2130968635, 2130968651, 2130968658, 2130968668, 2130968824, 2130968912, 2130969012, 2130969307,
       2130969323, 2130969332, 2130969357, 2130969437, 2130969823, 2130969824, 2130969875, 2130969876,
       2130969877, 2130970015, 2130970025, 2130970311, 2130970322
    };
    /**
     * Has ten entries that run 2130968960 to 2130968964 and then 2130968966 to 2130968970. Because
     * of that step, an id's position cannot be found by subtracting a base past position 4.
     */
    public static int[] styleable58 = {
       2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968966, 2130968967, 2130968968,
       2130968969, 2130968970
    };
    public static int[] styleable59 = {
       2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130969888,
       2130969899, 2130970007, 2130970008
    };
    public static int[] styleable60 = { 16843039, 16843040, 16843840, 2130968668, 2130968694, 2130968959, 2130969888, 2130969899 };
    public static int[] styleable61 = {
       16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968772, 2130969321,
       2130969322, 2130969427, 2130969430, 2130969671, 2130970155, 2130970156, 2130970157, 2130970162,
       2130970163, 2130970164, 2130970168, 2130970169, 2130970170, 2130970171, 2130970172, 2130970176,
       2130970177, 2130970178, 2130970179, 2130970217, 2130970218, 2130970219, 2130970221, 2130970225,
       2130970226, 2130970227, 2130970228, 2130970229, 2130970230, 2130970231, 2130970232, 2130970234,
       2130970236
    };
    public static int[] styleable62 = { 2130969939, 2130969940, 2130969941 };
    public static int[] styleable63 = {
       16843039, 2130968614, 2130968639, 2130968665, 2130968668, 2130968669, 2130969074, 2130969650,
       2130969888, 2130969899
    };
    public static int[] styleable64 = { 2130970349 };
    public static int[] styleable65 = { 2130970312 };
    public static int[] styleable66 = { 16842754, 16842994, 16843087 };
    /**
     * The ids rise by one from position 0 (2130970032) to position 21 (2130970053). Position 22 is
     * 2130970055 and position 24 is 2130970058, so a position can be computed from an id only up
     * to position 21.
     */
    public static int[] styleable67 = {
       2130970032, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039,
       2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047,
       2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970055, 2130970056,
       2130970058, 2130970059, 2130970060
    };
    public static int[] styleable68 = { 2130970136 };
    /**
     * Has 75 entries, so positions 0 to 74 are valid. The styleable69 fields name all of them
     * except 63 and 64.
     */
    public static int[] styleable69 = {
       16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968720,
       2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728,
       2130968729, 2130968730, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977,
       2130968989, 2130968990, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090,
       2130969091, 2130969092, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
       2130969188, 2130969189, 2130969199, 2130969326, 2130969327, 2130969328, 2130969329, 2130969335,
       2130969336, 2130969337, 2130969338, 2130969339, 2130969772, 2130969773, 2130969774, 2130969775,
       2130969776, 2130969796, 2130969797, 2130969798, 2130969811, 2130969812, 2130969813, 2130969888,
       2130969899, 2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990,
       2130970022, 2130970023, 2130970024
    };
    public static int[] styleable70 = { 16842804, 2130969094, 2130969095 };
    /**
     * Has nine entries, named by styleable71Index0 to Index8.
     */
    public static int[] styleable71 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968668, 2130969921 };
}
