/*
 * Holds 599 public static int fields and nothing else, each named resourceId, then an optional
 * Lower, then one letter, then an optional suffix that is a digit from 0 to 9 or the letter a. No
 * two fields share a value. Sorted by value, the fields run suffix by suffix: first no suffix,
 * then 0 through 9, then a, with the Lower fields of each suffix below its uppercase ones. Within
 * each of these blocks the value rises by one from letter to letter, except at a few jumps noted
 * below. Because the fields are not final, they are not compile-time constants, so every reader
 * loads the current value at run time.
 */
package app.ids;

/**
 * Being final, this class cannot be subclassed. It declares no constructor, so Java gives it a
 * public no-argument one, but an instance would hold no state, since every field is static.
 */
public final class ResourceIds {
    /**
     * The A group sets the base for each uppercase block: every A entry is one above the LowerZ
     * entry with the same suffix. For example, resourceIdA at 2131558485 follows resourceIdLowerZ
     * at 2131558484, and resourceIdA0 at 2131558627 follows resourceIdLowerZ0 at 2131558626.
     */
    static public int resourceIdA = 2131558485;
    static public int resourceIdA0 = 2131558627;
    static public int resourceIdA1 = 2131558709;
    static public int resourceIdA2 = 2131559025;
    static public int resourceIdA3 = 2131559081;
    static public int resourceIdA4 = 2131559133;
    static public int resourceIdA5 = 2131559185;
    static public int resourceIdA6 = 2131559242;
    static public int resourceIdA7 = 2131559294;
    static public int resourceIdA8 = 2131559491;
    static public int resourceIdA9 = 2131559543;
    /**
     * This is the only uppercase field with the a suffix. At 2131560030 it is the largest value in
     * the class, one above resourceIdLowerZa at 2131560029.
     */
    static public int resourceIdAa = 2131560030;
    /**
     * Every B entry is the A entry with the same suffix plus one, such as 2131558486 against
     * 2131558485 with no suffix and 2131559544 against 2131559543 for suffix 9. Unlike A, the B
     * group has no a suffix.
     */
    static public int resourceIdB = 2131558486;
    static public int resourceIdB0 = 2131558628;
    static public int resourceIdB1 = 2131558710;
    static public int resourceIdB2 = 2131559026;
    static public int resourceIdB3 = 2131559082;
    static public int resourceIdB4 = 2131559134;
    static public int resourceIdB5 = 2131559186;
    static public int resourceIdB6 = 2131559243;
    static public int resourceIdB7 = 2131559295;
    static public int resourceIdB8 = 2131559492;
    static public int resourceIdB9 = 2131559544;
    /**
     * Each C entry is one above the B entry with the same suffix, so resourceIdC0 at 2131558629
     * follows resourceIdB0 at 2131558628 and resourceIdC9 at 2131559545 follows resourceIdB9.
     */
    static public int resourceIdC = 2131558487;
    static public int resourceIdC0 = 2131558629;
    static public int resourceIdC1 = 2131558711;
    static public int resourceIdC2 = 2131559027;
    static public int resourceIdC3 = 2131559083;
    static public int resourceIdC4 = 2131559135;
    static public int resourceIdC5 = 2131559187;
    static public int resourceIdC6 = 2131559244;
    static public int resourceIdC7 = 2131559296;
    static public int resourceIdC8 = 2131559493;
    static public int resourceIdC9 = 2131559545;
    /**
     * The D group keeps the plus-one step over C for all eleven of its entries. resourceIdD9 at
     * 2131559546 is the last suffix-9 value before that run breaks at E.
     */
    static public int resourceIdD = 2131558488;
    static public int resourceIdD0 = 2131558630;
    static public int resourceIdD1 = 2131558712;
    static public int resourceIdD2 = 2131559028;
    static public int resourceIdD3 = 2131559084;
    static public int resourceIdD4 = 2131559136;
    static public int resourceIdD5 = 2131559188;
    static public int resourceIdD6 = 2131559245;
    static public int resourceIdD7 = 2131559297;
    static public int resourceIdD8 = 2131559494;
    static public int resourceIdD9 = 2131559546;
    /**
     * The E group is one above D for every suffix except 9, from resourceIdE at 2131558489 through
     * resourceIdE8 at 2131559495.
     */
    static public int resourceIdE = 2131558489;
    static public int resourceIdE0 = 2131558631;
    static public int resourceIdE1 = 2131558713;
    static public int resourceIdE2 = 2131559029;
    static public int resourceIdE3 = 2131559085;
    static public int resourceIdE4 = 2131559137;
    static public int resourceIdE5 = 2131559189;
    static public int resourceIdE6 = 2131559246;
    static public int resourceIdE7 = 2131559298;
    static public int resourceIdE8 = 2131559495;
    /**
     * This entry breaks the suffix-9 run: 2131559945 is 399 above resourceIdD9 at 2131559546
     * rather than one above it.
     */
    static public int resourceIdE9 = 2131559945;
    /**
     * The F group is one above E for suffixes none through 8, for example resourceIdF8 at
     * 2131559496 after resourceIdE8 at 2131559495.
     */
    static public int resourceIdF = 2131558490;
    static public int resourceIdF0 = 2131558632;
    static public int resourceIdF1 = 2131558714;
    static public int resourceIdF2 = 2131559030;
    static public int resourceIdF3 = 2131559086;
    static public int resourceIdF4 = 2131559138;
    static public int resourceIdF5 = 2131559190;
    static public int resourceIdF6 = 2131559247;
    static public int resourceIdF7 = 2131559299;
    static public int resourceIdF8 = 2131559496;
    /**
     * At 2131559950 this is five above resourceIdE9 at 2131559945, so no field in this class holds
     * 2131559946 through 2131559949.
     */
    static public int resourceIdF9 = 2131559950;
    /**
     * The G group steps by exactly one over F for every suffix, including resourceIdG9 at
     * 2131559951 right after resourceIdF9.
     */
    static public int resourceIdG = 2131558491;
    static public int resourceIdG0 = 2131558633;
    static public int resourceIdG1 = 2131558715;
    static public int resourceIdG2 = 2131559031;
    static public int resourceIdG3 = 2131559087;
    static public int resourceIdG4 = 2131559139;
    static public int resourceIdG5 = 2131559191;
    static public int resourceIdG6 = 2131559248;
    static public int resourceIdG7 = 2131559300;
    static public int resourceIdG8 = 2131559497;
    static public int resourceIdG9 = 2131559951;
    /**
     * The H group is one above G for all eleven entries. resourceIdH9 at 2131559952 closes a run
     * of three consecutive suffix-9 values that starts at resourceIdF9.
     */
    static public int resourceIdH = 2131558492;
    static public int resourceIdH0 = 2131558634;
    static public int resourceIdH1 = 2131558716;
    static public int resourceIdH2 = 2131559032;
    static public int resourceIdH3 = 2131559088;
    static public int resourceIdH4 = 2131559140;
    static public int resourceIdH5 = 2131559192;
    static public int resourceIdH6 = 2131559249;
    static public int resourceIdH7 = 2131559301;
    static public int resourceIdH8 = 2131559498;
    static public int resourceIdH9 = 2131559952;
    static public int resourceIdI = 2131558493;
    static public int resourceIdI0 = 2131558635;
    static public int resourceIdI1 = 2131558717;
    static public int resourceIdI2 = 2131559033;
    static public int resourceIdI3 = 2131559089;
    static public int resourceIdI4 = 2131559141;
    static public int resourceIdI5 = 2131559193;
    static public int resourceIdI6 = 2131559250;
    static public int resourceIdI7 = 2131559302;
    static public int resourceIdI8 = 2131559499;
    /**
     * This entry jumps to 2131559983, 31 above resourceIdH9 at 2131559952. From here through
     * resourceIdZ9 the suffix-9 values are consecutive again.
     */
    static public int resourceIdI9 = 2131559983;
    static public int resourceIdJ = 2131558494;
    static public int resourceIdJ0 = 2131558636;
    static public int resourceIdJ1 = 2131558718;
    static public int resourceIdJ2 = 2131559034;
    static public int resourceIdJ3 = 2131559090;
    static public int resourceIdJ4 = 2131559142;
    static public int resourceIdJ5 = 2131559194;
    static public int resourceIdJ6 = 2131559251;
    static public int resourceIdJ7 = 2131559303;
    static public int resourceIdJ8 = 2131559500;
    static public int resourceIdJ9 = 2131559984;
    /**
     * resourceIdK is 2131558585, 91 above resourceIdJ at 2131558494, while resourceIdK0 through
     * resourceIdK9 stay exactly one above resourceIdJ0 through resourceIdJ9. The no-suffix run
     * restarted here ends at resourceIdZ with 2131558600.
     */
    static public int resourceIdK = 2131558585;
    static public int resourceIdK0 = 2131558637;
    static public int resourceIdK1 = 2131558719;
    static public int resourceIdK2 = 2131559035;
    static public int resourceIdK3 = 2131559091;
    static public int resourceIdK4 = 2131559143;
    static public int resourceIdK5 = 2131559195;
    static public int resourceIdK6 = 2131559252;
    static public int resourceIdK7 = 2131559304;
    static public int resourceIdK8 = 2131559501;
    static public int resourceIdK9 = 2131559985;
    /**
     * Every L entry is one above the K entry with the same suffix, for example resourceIdL at
     * 2131558586 and resourceIdL9 at 2131559986.
     */
    static public int resourceIdL = 2131558586;
    static public int resourceIdL0 = 2131558638;
    static public int resourceIdL1 = 2131558720;
    static public int resourceIdL2 = 2131559036;
    static public int resourceIdL3 = 2131559092;
    static public int resourceIdL4 = 2131559144;
    static public int resourceIdL5 = 2131559196;
    static public int resourceIdL6 = 2131559253;
    static public int resourceIdL7 = 2131559305;
    static public int resourceIdL8 = 2131559502;
    static public int resourceIdL9 = 2131559986;
    /**
     * The M group keeps the plus-one step over L across all suffixes, from resourceIdM at
     * 2131558587 to resourceIdM9 at 2131559987.
     */
    static public int resourceIdM = 2131558587;
    static public int resourceIdM0 = 2131558639;
    static public int resourceIdM1 = 2131558721;
    static public int resourceIdM2 = 2131559037;
    static public int resourceIdM3 = 2131559093;
    static public int resourceIdM4 = 2131559145;
    static public int resourceIdM5 = 2131559197;
    static public int resourceIdM6 = 2131559254;
    static public int resourceIdM7 = 2131559306;
    static public int resourceIdM8 = 2131559503;
    static public int resourceIdM9 = 2131559987;
    /**
     * The N group is one above M for each suffix, so resourceIdN5 at 2131559198 follows
     * resourceIdM5 at 2131559197.
     */
    static public int resourceIdN = 2131558588;
    static public int resourceIdN0 = 2131558640;
    static public int resourceIdN1 = 2131558722;
    static public int resourceIdN2 = 2131559038;
    static public int resourceIdN3 = 2131559094;
    static public int resourceIdN4 = 2131559146;
    static public int resourceIdN5 = 2131559198;
    static public int resourceIdN6 = 2131559255;
    static public int resourceIdN7 = 2131559307;
    static public int resourceIdN8 = 2131559504;
    static public int resourceIdN9 = 2131559988;
    /**
     * The O group is one above N for each suffix. resourceIdO5 at 2131559199 is the last value of
     * the suffix-5 run that begins at resourceIdA5 with 2131559185.
     */
    static public int resourceIdO = 2131558589;
    static public int resourceIdO0 = 2131558641;
    static public int resourceIdO1 = 2131558723;
    static public int resourceIdO2 = 2131559039;
    static public int resourceIdO3 = 2131559095;
    static public int resourceIdO4 = 2131559147;
    static public int resourceIdO5 = 2131559199;
    static public int resourceIdO6 = 2131559256;
    static public int resourceIdO7 = 2131559308;
    static public int resourceIdO8 = 2131559505;
    static public int resourceIdO9 = 2131559989;
    /**
     * The P group is one above O for every suffix except 5, for example resourceIdP2 at 2131559040
     * after resourceIdO2 at 2131559039.
     */
    static public int resourceIdP = 2131558590;
    static public int resourceIdP0 = 2131558642;
    static public int resourceIdP1 = 2131558724;
    static public int resourceIdP2 = 2131559040;
    static public int resourceIdP3 = 2131559096;
    static public int resourceIdP4 = 2131559148;
    /**
     * At 2131559205 this is six above resourceIdO5 at 2131559199, so no field here holds
     * 2131559200 through 2131559204. From Q5 onward the values step by one again, up to
     * resourceIdZ5 at 2131559215.
     */
    static public int resourceIdP5 = 2131559205;
    static public int resourceIdP6 = 2131559257;
    static public int resourceIdP7 = 2131559309;
    static public int resourceIdP8 = 2131559506;
    static public int resourceIdP9 = 2131559990;
    /**
     * The Q group is one above P for all eleven entries, for example resourceIdQ5 at 2131559206
     * after resourceIdP5 at 2131559205.
     */
    static public int resourceIdQ = 2131558591;
    static public int resourceIdQ0 = 2131558643;
    static public int resourceIdQ1 = 2131558725;
    static public int resourceIdQ2 = 2131559041;
    static public int resourceIdQ3 = 2131559097;
    static public int resourceIdQ4 = 2131559149;
    static public int resourceIdQ5 = 2131559206;
    static public int resourceIdQ6 = 2131559258;
    static public int resourceIdQ7 = 2131559310;
    static public int resourceIdQ8 = 2131559507;
    static public int resourceIdQ9 = 2131559991;
    /**
     * The R group keeps the plus-one step over Q for every suffix, with resourceIdR7 at 2131559311
     * after resourceIdQ7 at 2131559310.
     */
    static public int resourceIdR = 2131558592;
    static public int resourceIdR0 = 2131558644;
    static public int resourceIdR1 = 2131558726;
    static public int resourceIdR2 = 2131559042;
    static public int resourceIdR3 = 2131559098;
    static public int resourceIdR4 = 2131559150;
    static public int resourceIdR5 = 2131559207;
    static public int resourceIdR6 = 2131559259;
    static public int resourceIdR7 = 2131559311;
    static public int resourceIdR8 = 2131559508;
    static public int resourceIdR9 = 2131559992;
    /**
     * The S group is one above R for every suffix. resourceIdS7 at 2131559312 closes the suffix-7
     * run that begins at resourceIdA7 with 2131559294.
     */
    static public int resourceIdS = 2131558593;
    static public int resourceIdS0 = 2131558645;
    static public int resourceIdS1 = 2131558727;
    static public int resourceIdS2 = 2131559043;
    static public int resourceIdS3 = 2131559099;
    static public int resourceIdS4 = 2131559151;
    static public int resourceIdS5 = 2131559208;
    static public int resourceIdS6 = 2131559260;
    static public int resourceIdS7 = 2131559312;
    static public int resourceIdS8 = 2131559509;
    static public int resourceIdS9 = 2131559993;
    /**
     * The T group is one above S for every suffix except 7, for example resourceIdT2 at 2131559044
     * after resourceIdS2 at 2131559043.
     */
    static public int resourceIdT = 2131558594;
    static public int resourceIdT0 = 2131558646;
    static public int resourceIdT1 = 2131558728;
    static public int resourceIdT2 = 2131559044;
    static public int resourceIdT3 = 2131559100;
    static public int resourceIdT4 = 2131559152;
    static public int resourceIdT5 = 2131559209;
    static public int resourceIdT6 = 2131559261;
    /**
     * At 2131559458 this is 146 above resourceIdS7 at 2131559312. resourceIdU7 through
     * resourceIdZ7 then follow it one by one, up to 2131559464.
     */
    static public int resourceIdT7 = 2131559458;
    static public int resourceIdT8 = 2131559510;
    static public int resourceIdT9 = 2131559994;
    /**
     * The U group is one above T for every suffix except 2, for example resourceIdU7 at 2131559459
     * after resourceIdT7.
     */
    static public int resourceIdU = 2131558595;
    static public int resourceIdU0 = 2131558647;
    static public int resourceIdU1 = 2131558729;
    /**
     * At 2131559046 this is two above resourceIdT2 at 2131559044, so no field here holds
     * 2131559045.
     */
    static public int resourceIdU2 = 2131559046;
    static public int resourceIdU3 = 2131559101;
    static public int resourceIdU4 = 2131559153;
    static public int resourceIdU5 = 2131559210;
    static public int resourceIdU6 = 2131559262;
    static public int resourceIdU7 = 2131559459;
    static public int resourceIdU8 = 2131559511;
    static public int resourceIdU9 = 2131559995;
    /**
     * The V group is one above U for each suffix, with resourceIdV2 at 2131559047 right after
     * resourceIdU2.
     */
    static public int resourceIdV = 2131558596;
    static public int resourceIdV0 = 2131558648;
    static public int resourceIdV1 = 2131558730;
    static public int resourceIdV2 = 2131559047;
    static public int resourceIdV3 = 2131559102;
    static public int resourceIdV4 = 2131559154;
    static public int resourceIdV5 = 2131559211;
    static public int resourceIdV6 = 2131559263;
    static public int resourceIdV7 = 2131559460;
    static public int resourceIdV8 = 2131559512;
    static public int resourceIdV9 = 2131559996;
    /**
     * The W group keeps the plus-one step over V for all eleven entries. resourceIdW2 at
     * 2131559048 ends the suffix-2 run that resumed at U2.
     */
    static public int resourceIdW = 2131558597;
    static public int resourceIdW0 = 2131558649;
    static public int resourceIdW1 = 2131558731;
    static public int resourceIdW2 = 2131559048;
    static public int resourceIdW3 = 2131559103;
    static public int resourceIdW4 = 2131559155;
    static public int resourceIdW5 = 2131559212;
    static public int resourceIdW6 = 2131559264;
    static public int resourceIdW7 = 2131559461;
    static public int resourceIdW8 = 2131559513;
    static public int resourceIdW9 = 2131559997;
    /**
     * The X group is one above W for every suffix except 2, for example resourceIdX7 at 2131559462
     * after resourceIdW7 at 2131559461.
     */
    static public int resourceIdX = 2131558598;
    static public int resourceIdX0 = 2131558650;
    static public int resourceIdX1 = 2131558732;
    /**
     * At 2131559051 this is three above resourceIdW2 at 2131559048, so 2131559049 and 2131559050
     * belong to no field here.
     */
    static public int resourceIdX2 = 2131559051;
    static public int resourceIdX3 = 2131559104;
    static public int resourceIdX4 = 2131559156;
    static public int resourceIdX5 = 2131559213;
    static public int resourceIdX6 = 2131559265;
    static public int resourceIdX7 = 2131559462;
    static public int resourceIdX8 = 2131559514;
    static public int resourceIdX9 = 2131559998;
    /**
     * The Y group is one above X for each suffix, for example resourceIdY2 at 2131559052 and
     * resourceIdY9 at 2131559999.
     */
    static public int resourceIdY = 2131558599;
    static public int resourceIdY0 = 2131558651;
    static public int resourceIdY1 = 2131558733;
    static public int resourceIdY2 = 2131559052;
    static public int resourceIdY3 = 2131559105;
    static public int resourceIdY4 = 2131559157;
    static public int resourceIdY5 = 2131559214;
    static public int resourceIdY6 = 2131559266;
    static public int resourceIdY7 = 2131559463;
    static public int resourceIdY8 = 2131559515;
    static public int resourceIdY9 = 2131559999;
    /**
     * The Z group ends each uppercase block one above Y. Every Z entry is also one below the
     * LowerA entry of the next suffix, such as resourceIdZ at 2131558600 before resourceIdLowerA0
     * at 2131558601, and resourceIdZ9 at 2131560000 before resourceIdLowerAa at 2131560001.
     */
    static public int resourceIdZ = 2131558600;
    static public int resourceIdZ0 = 2131558652;
    static public int resourceIdZ1 = 2131558734;
    static public int resourceIdZ2 = 2131559053;
    static public int resourceIdZ3 = 2131559106;
    static public int resourceIdZ4 = 2131559158;
    static public int resourceIdZ5 = 2131559215;
    static public int resourceIdZ6 = 2131559267;
    static public int resourceIdZ7 = 2131559464;
    static public int resourceIdZ8 = 2131559516;
    static public int resourceIdZ9 = 2131560000;
    /**
     * The LowerA group opens each lowercase block. resourceIdLowerA at 2131558459 is the smallest
     * value in the class, and each later LowerA entry is one above the uppercase Z entry of the
     * suffix before it.
     */
    static public int resourceIdLowerA = 2131558459;
    static public int resourceIdLowerA0 = 2131558601;
    static public int resourceIdLowerA1 = 2131558653;
    static public int resourceIdLowerA2 = 2131558735;
    static public int resourceIdLowerA3 = 2131559054;
    static public int resourceIdLowerA4 = 2131559107;
    static public int resourceIdLowerA5 = 2131559159;
    static public int resourceIdLowerA6 = 2131559216;
    static public int resourceIdLowerA7 = 2131559268;
    static public int resourceIdLowerA8 = 2131559465;
    static public int resourceIdLowerA9 = 2131559517;
    /**
     * Every Lower group has an a-suffix entry. These run from 2131560001 here up to 2131560029 at
     * resourceIdLowerZa, with one jump at LowerX.
     */
    static public int resourceIdLowerAa = 2131560001;
    /**
     * Each LowerB entry is one above the LowerA entry with the same suffix, across all twelve
     * entries.
     */
    static public int resourceIdLowerB = 2131558460;
    static public int resourceIdLowerB0 = 2131558602;
    static public int resourceIdLowerB1 = 2131558654;
    static public int resourceIdLowerB2 = 2131558736;
    static public int resourceIdLowerB3 = 2131559055;
    static public int resourceIdLowerB4 = 2131559108;
    static public int resourceIdLowerB5 = 2131559160;
    static public int resourceIdLowerB6 = 2131559217;
    static public int resourceIdLowerB7 = 2131559269;
    static public int resourceIdLowerB8 = 2131559466;
    static public int resourceIdLowerB9 = 2131559518;
    static public int resourceIdLowerBa = 2131560002;
    /**
     * The LowerC group keeps the plus-one step over LowerB for every suffix, for example
     * resourceIdLowerC2 at 2131558737 after resourceIdLowerB2 at 2131558736.
     */
    static public int resourceIdLowerC = 2131558461;
    static public int resourceIdLowerC0 = 2131558603;
    static public int resourceIdLowerC1 = 2131558655;
    static public int resourceIdLowerC2 = 2131558737;
    static public int resourceIdLowerC3 = 2131559056;
    static public int resourceIdLowerC4 = 2131559109;
    static public int resourceIdLowerC5 = 2131559161;
    static public int resourceIdLowerC6 = 2131559218;
    static public int resourceIdLowerC7 = 2131559270;
    static public int resourceIdLowerC8 = 2131559467;
    static public int resourceIdLowerC9 = 2131559519;
    static public int resourceIdLowerCa = 2131560003;
    /**
     * The LowerD group is one above LowerC for each suffix, such as resourceIdLowerD8 at
     * 2131559468 after resourceIdLowerC8 at 2131559467.
     */
    static public int resourceIdLowerD = 2131558462;
    static public int resourceIdLowerD0 = 2131558604;
    static public int resourceIdLowerD1 = 2131558656;
    static public int resourceIdLowerD2 = 2131558738;
    static public int resourceIdLowerD3 = 2131559057;
    static public int resourceIdLowerD4 = 2131559110;
    static public int resourceIdLowerD5 = 2131559162;
    static public int resourceIdLowerD6 = 2131559219;
    static public int resourceIdLowerD7 = 2131559271;
    static public int resourceIdLowerD8 = 2131559468;
    static public int resourceIdLowerD9 = 2131559520;
    static public int resourceIdLowerDa = 2131560004;
    /**
     * The LowerE group is one above LowerD for all twelve entries, for instance resourceIdLowerEa
     * at 2131560005 after resourceIdLowerDa at 2131560004.
     */
    static public int resourceIdLowerE = 2131558463;
    static public int resourceIdLowerE0 = 2131558605;
    static public int resourceIdLowerE1 = 2131558657;
    static public int resourceIdLowerE2 = 2131558739;
    static public int resourceIdLowerE3 = 2131559058;
    static public int resourceIdLowerE4 = 2131559111;
    static public int resourceIdLowerE5 = 2131559163;
    static public int resourceIdLowerE6 = 2131559220;
    static public int resourceIdLowerE7 = 2131559272;
    static public int resourceIdLowerE8 = 2131559469;
    static public int resourceIdLowerE9 = 2131559521;
    static public int resourceIdLowerEa = 2131560005;
    /**
     * The LowerF group is one above LowerE for every suffix, from 2131558464 with no suffix to
     * 2131560006 with suffix a.
     */
    static public int resourceIdLowerF = 2131558464;
    static public int resourceIdLowerF0 = 2131558606;
    static public int resourceIdLowerF1 = 2131558658;
    static public int resourceIdLowerF2 = 2131558740;
    static public int resourceIdLowerF3 = 2131559059;
    static public int resourceIdLowerF4 = 2131559112;
    static public int resourceIdLowerF5 = 2131559164;
    static public int resourceIdLowerF6 = 2131559221;
    static public int resourceIdLowerF7 = 2131559273;
    static public int resourceIdLowerF8 = 2131559470;
    static public int resourceIdLowerF9 = 2131559522;
    static public int resourceIdLowerFa = 2131560006;
    /**
     * The LowerG group keeps the plus-one step over LowerF, so resourceIdLowerG5 at 2131559165
     * follows resourceIdLowerF5 at 2131559164.
     */
    static public int resourceIdLowerG = 2131558465;
    static public int resourceIdLowerG0 = 2131558607;
    static public int resourceIdLowerG1 = 2131558659;
    static public int resourceIdLowerG2 = 2131558741;
    static public int resourceIdLowerG3 = 2131559060;
    static public int resourceIdLowerG4 = 2131559113;
    static public int resourceIdLowerG5 = 2131559165;
    static public int resourceIdLowerG6 = 2131559222;
    static public int resourceIdLowerG7 = 2131559274;
    static public int resourceIdLowerG8 = 2131559471;
    static public int resourceIdLowerG9 = 2131559523;
    static public int resourceIdLowerGa = 2131560007;
    /**
     * The LowerH group is one above LowerG for each of its twelve entries, for example
     * resourceIdLowerH3 at 2131559061 after resourceIdLowerG3 at 2131559060.
     */
    static public int resourceIdLowerH = 2131558466;
    static public int resourceIdLowerH0 = 2131558608;
    static public int resourceIdLowerH1 = 2131558660;
    static public int resourceIdLowerH2 = 2131558742;
    static public int resourceIdLowerH3 = 2131559061;
    static public int resourceIdLowerH4 = 2131559114;
    static public int resourceIdLowerH5 = 2131559166;
    static public int resourceIdLowerH6 = 2131559223;
    static public int resourceIdLowerH7 = 2131559275;
    static public int resourceIdLowerH8 = 2131559472;
    static public int resourceIdLowerH9 = 2131559524;
    static public int resourceIdLowerHa = 2131560008;
    /**
     * The LowerI group is one above LowerH for every suffix, with resourceIdLowerI1 at 2131558661
     * after resourceIdLowerH1 at 2131558660.
     */
    static public int resourceIdLowerI = 2131558467;
    static public int resourceIdLowerI0 = 2131558609;
    static public int resourceIdLowerI1 = 2131558661;
    static public int resourceIdLowerI2 = 2131558743;
    static public int resourceIdLowerI3 = 2131559062;
    static public int resourceIdLowerI4 = 2131559115;
    static public int resourceIdLowerI5 = 2131559167;
    static public int resourceIdLowerI6 = 2131559224;
    static public int resourceIdLowerI7 = 2131559276;
    static public int resourceIdLowerI8 = 2131559473;
    static public int resourceIdLowerI9 = 2131559525;
    static public int resourceIdLowerIa = 2131560009;
    /**
     * The LowerJ group is one above LowerI for each suffix. resourceIdLowerJ3 at 2131559063 is the
     * last value before the suffix-3 step breaks at LowerK.
     */
    static public int resourceIdLowerJ = 2131558468;
    static public int resourceIdLowerJ0 = 2131558610;
    static public int resourceIdLowerJ1 = 2131558662;
    static public int resourceIdLowerJ2 = 2131558744;
    static public int resourceIdLowerJ3 = 2131559063;
    static public int resourceIdLowerJ4 = 2131559116;
    static public int resourceIdLowerJ5 = 2131559168;
    static public int resourceIdLowerJ6 = 2131559225;
    static public int resourceIdLowerJ7 = 2131559277;
    static public int resourceIdLowerJ8 = 2131559474;
    static public int resourceIdLowerJ9 = 2131559526;
    static public int resourceIdLowerJa = 2131560010;
    /**
     * The LowerK group is one above LowerJ for every suffix except 3, for example
     * resourceIdLowerK0 at 2131558611 after resourceIdLowerJ0 at 2131558610.
     */
    static public int resourceIdLowerK = 2131558469;
    static public int resourceIdLowerK0 = 2131558611;
    static public int resourceIdLowerK1 = 2131558663;
    static public int resourceIdLowerK2 = 2131558745;
    /**
     * At 2131559065 this is two above resourceIdLowerJ3 at 2131559063, so no field here holds
     * 2131559064. resourceIdLowerL3 through resourceIdLowerZ3 then step by one, up to 2131559080.
     */
    static public int resourceIdLowerK3 = 2131559065;
    static public int resourceIdLowerK4 = 2131559117;
    static public int resourceIdLowerK5 = 2131559169;
    static public int resourceIdLowerK6 = 2131559226;
    static public int resourceIdLowerK7 = 2131559278;
    static public int resourceIdLowerK8 = 2131559475;
    static public int resourceIdLowerK9 = 2131559527;
    static public int resourceIdLowerKa = 2131560011;
    /**
     * The LowerL group is one above LowerK for every suffix, for example resourceIdLowerL3 at
     * 2131559066 right after resourceIdLowerK3.
     */
    static public int resourceIdLowerL = 2131558470;
    static public int resourceIdLowerL0 = 2131558612;
    static public int resourceIdLowerL1 = 2131558664;
    static public int resourceIdLowerL2 = 2131558746;
    static public int resourceIdLowerL3 = 2131559066;
    static public int resourceIdLowerL4 = 2131559118;
    static public int resourceIdLowerL5 = 2131559170;
    static public int resourceIdLowerL6 = 2131559227;
    static public int resourceIdLowerL7 = 2131559279;
    static public int resourceIdLowerL8 = 2131559476;
    static public int resourceIdLowerL9 = 2131559528;
    static public int resourceIdLowerLa = 2131560012;
    /**
     * The LowerM group keeps the plus-one step over LowerL for all twelve entries, such as
     * resourceIdLowerM7 at 2131559280 after resourceIdLowerL7 at 2131559279.
     */
    static public int resourceIdLowerM = 2131558471;
    static public int resourceIdLowerM0 = 2131558613;
    static public int resourceIdLowerM1 = 2131558665;
    static public int resourceIdLowerM2 = 2131558747;
    static public int resourceIdLowerM3 = 2131559067;
    static public int resourceIdLowerM4 = 2131559119;
    static public int resourceIdLowerM5 = 2131559171;
    static public int resourceIdLowerM6 = 2131559228;
    static public int resourceIdLowerM7 = 2131559280;
    static public int resourceIdLowerM8 = 2131559477;
    static public int resourceIdLowerM9 = 2131559529;
    static public int resourceIdLowerMa = 2131560013;
    /**
     * The LowerN group is one above LowerM for each suffix. resourceIdLowerN2 at 2131558748 ends
     * the first lowercase suffix-2 run, which begins at resourceIdLowerA2 with 2131558735.
     */
    static public int resourceIdLowerN = 2131558472;
    static public int resourceIdLowerN0 = 2131558614;
    static public int resourceIdLowerN1 = 2131558666;
    static public int resourceIdLowerN2 = 2131558748;
    static public int resourceIdLowerN3 = 2131559068;
    static public int resourceIdLowerN4 = 2131559120;
    static public int resourceIdLowerN5 = 2131559172;
    static public int resourceIdLowerN6 = 2131559229;
    static public int resourceIdLowerN7 = 2131559281;
    static public int resourceIdLowerN8 = 2131559478;
    static public int resourceIdLowerN9 = 2131559530;
    static public int resourceIdLowerNa = 2131560014;
    /**
     * The LowerO group is one above LowerN for every suffix except 2, for example
     * resourceIdLowerO0 at 2131558615 after resourceIdLowerN0 at 2131558614.
     */
    static public int resourceIdLowerO = 2131558473;
    static public int resourceIdLowerO0 = 2131558615;
    static public int resourceIdLowerO1 = 2131558667;
    /**
     * This entry jumps to 2131559013, 265 above resourceIdLowerN2 at 2131558748. resourceIdLowerP2
     * through resourceIdLowerZ2 follow it one by one, up to 2131559024.
     */
    static public int resourceIdLowerO2 = 2131559013;
    static public int resourceIdLowerO3 = 2131559069;
    static public int resourceIdLowerO4 = 2131559121;
    static public int resourceIdLowerO5 = 2131559173;
    static public int resourceIdLowerO6 = 2131559230;
    static public int resourceIdLowerO7 = 2131559282;
    static public int resourceIdLowerO8 = 2131559479;
    static public int resourceIdLowerO9 = 2131559531;
    static public int resourceIdLowerOa = 2131560015;
    /**
     * The LowerP group is one above LowerO for every suffix, with resourceIdLowerP2 at 2131559014
     * right after resourceIdLowerO2.
     */
    static public int resourceIdLowerP = 2131558474;
    static public int resourceIdLowerP0 = 2131558616;
    static public int resourceIdLowerP1 = 2131558668;
    static public int resourceIdLowerP2 = 2131559014;
    static public int resourceIdLowerP3 = 2131559070;
    static public int resourceIdLowerP4 = 2131559122;
    static public int resourceIdLowerP5 = 2131559174;
    static public int resourceIdLowerP6 = 2131559231;
    static public int resourceIdLowerP7 = 2131559283;
    static public int resourceIdLowerP8 = 2131559480;
    static public int resourceIdLowerP9 = 2131559532;
    static public int resourceIdLowerPa = 2131560016;
    /**
     * The LowerQ group keeps the plus-one step over LowerP for all twelve entries, for example
     * resourceIdLowerQ9 at 2131559533 after resourceIdLowerP9 at 2131559532.
     */
    static public int resourceIdLowerQ = 2131558475;
    static public int resourceIdLowerQ0 = 2131558617;
    static public int resourceIdLowerQ1 = 2131558669;
    static public int resourceIdLowerQ2 = 2131559015;
    static public int resourceIdLowerQ3 = 2131559071;
    static public int resourceIdLowerQ4 = 2131559123;
    static public int resourceIdLowerQ5 = 2131559175;
    static public int resourceIdLowerQ6 = 2131559232;
    static public int resourceIdLowerQ7 = 2131559284;
    static public int resourceIdLowerQ8 = 2131559481;
    static public int resourceIdLowerQ9 = 2131559533;
    static public int resourceIdLowerQa = 2131560017;
    /**
     * The LowerR group is one above LowerQ for each suffix, such as resourceIdLowerR0 at
     * 2131558618 after resourceIdLowerQ0 at 2131558617.
     */
    static public int resourceIdLowerR = 2131558476;
    static public int resourceIdLowerR0 = 2131558618;
    static public int resourceIdLowerR1 = 2131558670;
    static public int resourceIdLowerR2 = 2131559016;
    static public int resourceIdLowerR3 = 2131559072;
    static public int resourceIdLowerR4 = 2131559124;
    static public int resourceIdLowerR5 = 2131559176;
    static public int resourceIdLowerR6 = 2131559233;
    static public int resourceIdLowerR7 = 2131559285;
    static public int resourceIdLowerR8 = 2131559482;
    static public int resourceIdLowerR9 = 2131559534;
    static public int resourceIdLowerRa = 2131560018;
    /**
     * The LowerS group is one above LowerR for every suffix, from 2131558477 with no suffix to
     * 2131560019 with suffix a.
     */
    static public int resourceIdLowerS = 2131558477;
    static public int resourceIdLowerS0 = 2131558619;
    static public int resourceIdLowerS1 = 2131558671;
    static public int resourceIdLowerS2 = 2131559017;
    static public int resourceIdLowerS3 = 2131559073;
    static public int resourceIdLowerS4 = 2131559125;
    static public int resourceIdLowerS5 = 2131559177;
    static public int resourceIdLowerS6 = 2131559234;
    static public int resourceIdLowerS7 = 2131559286;
    static public int resourceIdLowerS8 = 2131559483;
    static public int resourceIdLowerS9 = 2131559535;
    static public int resourceIdLowerSa = 2131560019;
    /**
     * The LowerT group is one above LowerS for each suffix. resourceIdLowerT1 at 2131558672 closes
     * the first lowercase suffix-1 run, which begins at resourceIdLowerA1 with 2131558653.
     */
    static public int resourceIdLowerT = 2131558478;
    static public int resourceIdLowerT0 = 2131558620;
    static public int resourceIdLowerT1 = 2131558672;
    static public int resourceIdLowerT2 = 2131559018;
    static public int resourceIdLowerT3 = 2131559074;
    static public int resourceIdLowerT4 = 2131559126;
    static public int resourceIdLowerT5 = 2131559178;
    static public int resourceIdLowerT6 = 2131559235;
    static public int resourceIdLowerT7 = 2131559287;
    static public int resourceIdLowerT8 = 2131559484;
    static public int resourceIdLowerT9 = 2131559536;
    static public int resourceIdLowerTa = 2131560020;
    /**
     * The LowerU group is one above LowerT for every suffix except 1, for example
     * resourceIdLowerU2 at 2131559019 after resourceIdLowerT2 at 2131559018.
     */
    static public int resourceIdLowerU = 2131558479;
    static public int resourceIdLowerU0 = 2131558621;
    /**
     * This entry jumps to 2131558703, 31 above resourceIdLowerT1 at 2131558672. resourceIdLowerV1
     * through resourceIdLowerZ1 then step by one, up to 2131558708.
     */
    static public int resourceIdLowerU1 = 2131558703;
    static public int resourceIdLowerU2 = 2131559019;
    static public int resourceIdLowerU3 = 2131559075;
    static public int resourceIdLowerU4 = 2131559127;
    static public int resourceIdLowerU5 = 2131559179;
    static public int resourceIdLowerU6 = 2131559236;
    static public int resourceIdLowerU7 = 2131559288;
    static public int resourceIdLowerU8 = 2131559485;
    static public int resourceIdLowerU9 = 2131559537;
    static public int resourceIdLowerUa = 2131560021;
    /**
     * The LowerV group is one above LowerU for each suffix, with resourceIdLowerV1 at 2131558704
     * right after resourceIdLowerU1.
     */
    static public int resourceIdLowerV = 2131558480;
    static public int resourceIdLowerV0 = 2131558622;
    static public int resourceIdLowerV1 = 2131558704;
    static public int resourceIdLowerV2 = 2131559020;
    static public int resourceIdLowerV3 = 2131559076;
    static public int resourceIdLowerV4 = 2131559128;
    static public int resourceIdLowerV5 = 2131559180;
    static public int resourceIdLowerV6 = 2131559237;
    static public int resourceIdLowerV7 = 2131559289;
    static public int resourceIdLowerV8 = 2131559486;
    static public int resourceIdLowerV9 = 2131559538;
    static public int resourceIdLowerVa = 2131560022;
    /**
     * The LowerW group keeps the plus-one step over LowerV for all twelve entries. Its a-suffix
     * value, 2131560023, is the last of a consecutive run that begins at resourceIdLowerAa.
     */
    static public int resourceIdLowerW = 2131558481;
    static public int resourceIdLowerW0 = 2131558623;
    static public int resourceIdLowerW1 = 2131558705;
    static public int resourceIdLowerW2 = 2131559021;
    static public int resourceIdLowerW3 = 2131559077;
    static public int resourceIdLowerW4 = 2131559129;
    static public int resourceIdLowerW5 = 2131559181;
    static public int resourceIdLowerW6 = 2131559238;
    static public int resourceIdLowerW7 = 2131559290;
    static public int resourceIdLowerW8 = 2131559487;
    static public int resourceIdLowerW9 = 2131559539;
    static public int resourceIdLowerWa = 2131560023;
    /**
     * The LowerX group is one above LowerW for every suffix except a, for example
     * resourceIdLowerX6 at 2131559239 after resourceIdLowerW6 at 2131559238.
     */
    static public int resourceIdLowerX = 2131558482;
    static public int resourceIdLowerX0 = 2131558624;
    static public int resourceIdLowerX1 = 2131558706;
    static public int resourceIdLowerX2 = 2131559022;
    static public int resourceIdLowerX3 = 2131559078;
    static public int resourceIdLowerX4 = 2131559130;
    static public int resourceIdLowerX5 = 2131559182;
    static public int resourceIdLowerX6 = 2131559239;
    static public int resourceIdLowerX7 = 2131559291;
    static public int resourceIdLowerX8 = 2131559488;
    static public int resourceIdLowerX9 = 2131559540;
    /**
     * At 2131560027 this is four above resourceIdLowerWa at 2131560023, so no field here holds
     * 2131560024 through 2131560026.
     */
    static public int resourceIdLowerXa = 2131560027;
    /**
     * The LowerY group is one above LowerX for every suffix, for example resourceIdLowerYa at
     * 2131560028 right after resourceIdLowerXa.
     */
    static public int resourceIdLowerY = 2131558483;
    static public int resourceIdLowerY0 = 2131558625;
    static public int resourceIdLowerY1 = 2131558707;
    static public int resourceIdLowerY2 = 2131559023;
    static public int resourceIdLowerY3 = 2131559079;
    static public int resourceIdLowerY4 = 2131559131;
    static public int resourceIdLowerY5 = 2131559183;
    static public int resourceIdLowerY6 = 2131559240;
    static public int resourceIdLowerY7 = 2131559292;
    static public int resourceIdLowerY8 = 2131559489;
    static public int resourceIdLowerY9 = 2131559541;
    static public int resourceIdLowerYa = 2131560028;
    /**
     * The LowerZ group ends each lowercase block one above LowerY. Every LowerZ entry is one below
     * the uppercase A entry with the same suffix, for instance 2131558484 here against 2131558485
     * for resourceIdA.
     */
    static public int resourceIdLowerZ = 2131558484;
    static public int resourceIdLowerZ0 = 2131558626;
    static public int resourceIdLowerZ1 = 2131558708;
    static public int resourceIdLowerZ2 = 2131559024;
    static public int resourceIdLowerZ3 = 2131559080;
    static public int resourceIdLowerZ4 = 2131559132;
    static public int resourceIdLowerZ5 = 2131559184;
    static public int resourceIdLowerZ6 = 2131559241;
    static public int resourceIdLowerZ7 = 2131559293;
    static public int resourceIdLowerZ8 = 2131559490;
    static public int resourceIdLowerZ9 = 2131559542;
    static public int resourceIdLowerZa = 2131560029;
}
