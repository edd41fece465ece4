/*
 * Holds tables of integer attribute ids as public static final int arrays, together with int
 * constants that each name one position in one of those arrays. A caller reads an id by indexing
 * an array with a constant of the same name prefix, so ATTRS_7F040045_7[ATTRS_7F040045_7_INDEX_5]
 * yields 2130969275. The class has no methods and no instance state; every array is built once
 * when the class is initialized and is then shared by all readers. Position constants come first
 * and arrays after, both in no per-array order, so one array's positions are found by searching
 * for its name prefix.
 */
package app.resources;

// Attribute id arrays are named after their first attribute id and their length, plus their
// last id where that alone would be ambiguous. Each int constant is a position within one of
// those arrays and is named after that array.
public final class ResourceIds {
    /**
     * A position is only meaningful with the array whose name it extends: ATTRS_7F040045_7 has
     * seven ids, so its valid positions are 0 to 6, and position 5 holds 2130969275. Because both
     * sides are plain ints, pairing this constant with another array still compiles. It then reads
     * an unrelated id, or throws ArrayIndexOutOfBoundsException if that array has five or fewer
     * entries.
     */
    public static final int ATTRS_7F040045_7_INDEX_5 = 5;
    /**
     * Counting from zero in ATTRS_01010034_42, position 25 holds 2130968773. The run that follows,
     * 2130968774 to 2130968779 at positions 26 to 31, is named by INDEX_26 to INDEX_31 below.
     */
    public static final int ATTRS_01010034_42_INDEX_25 = 25;
    /**
     * ATTRS_0101000E_17 is one of four arrays whose first id is 16842766 (0x0101000E); the others
     * have 6, 22 and 65 entries, and only the length in the name tells them apart. In this
     * 17-entry array position 3 holds 2130968676.
     */
    public static final int ATTRS_0101000E_17_INDEX_3 = 3;
    /**
     * Belongs to the 21-entry ATTRS_010100D4_21, not to ATTRS_010100D4_23, ATTRS_010100D4_8 or
     * ATTRS_010100D4_3, which open with the same id 16842964. In the 21-entry array position 10
     * holds 2130969024.
     */
    public static final int ATTRS_010100D4_21_INDEX_10 = 10;
    /**
     * Position 1 of ATTRS_01010095_16 holds 16842902, one more than position 0's 16842901. The
     * array's first six ids jump from 16842904 to 16842906, so a position cannot be turned into an
     * id by arithmetic alone.
     */
    public static final int ATTRS_01010095_16_INDEX_1 = 1;
    /**
     * In ATTRS_0101000E_65, whose valid positions run 0 to 64, position 37 holds 2130969009. Its
     * constants are scattered through this list: INDEX_37 is the first of them to appear, and
     * INDEX_0 only shows up much further down.
     */
    public static final int ATTRS_0101000E_65_INDEX_37 = 37;
    public static final int ATTRS_7F040045_7_INDEX_6 = 6;
    public static final int ATTRS_01010034_42_INDEX_26 = 26;
    public static final int ATTRS_0101000E_17_INDEX_4 = 4;
    public static final int ATTRS_010100D4_21_INDEX_11 = 11;
    /**
     * The name follows the rule in the class comment: 0x7F0402B3 equals 2130969267, the first id
     * of ATTRS_7F0402B3_3, and 3 is its entry count. Position 0 therefore returns the very id that
     * names the array.
     */
    public static final int ATTRS_7F0402B3_3_INDEX_0 = 0;
    public static final int ATTRS_01010095_16_INDEX_2 = 2;
    public static final int ATTRS_0101000E_65_INDEX_38 = 38;
    public static final int ATTRS_01010034_42_INDEX_27 = 27;
    public static final int ATTRS_0101000E_17_INDEX_5 = 5;
    public static final int ATTRS_010100D4_21_INDEX_12 = 12;
    public static final int ATTRS_7F0402B3_3_INDEX_1 = 1;
    public static final int ATTRS_01010095_16_INDEX_3 = 3;
    public static final int ATTRS_0101000E_65_INDEX_39 = 39;
    public static final int ATTRS_01010034_42_INDEX_28 = 28;
    public static final int ATTRS_0101000E_17_INDEX_6 = 6;
    public static final int ATTRS_010100D4_21_INDEX_13 = 13;
    public static final int ATTRS_7F0402B3_3_INDEX_2 = 2;
    public static final int ATTRS_01010095_16_INDEX_4 = 4;
    public static final int ATTRS_0101000E_65_INDEX_40 = 40;
    public static final int ATTRS_01010034_42_INDEX_29 = 29;
    public static final int ATTRS_0101000E_17_INDEX_7 = 7;
    public static final int ATTRS_010100D4_21_INDEX_14 = 14;
    /**
     * Two arrays begin with 16843039 (0x0101011F), ATTRS_0101011F_8 and ATTRS_0101011F_18, and
     * this constant belongs to the 8-entry one. Their position 0 coincides, but from position 1
     * they differ: the 8-entry array holds 2130968612 there, the 18-entry array 16843840.
     */
    public static final int ATTRS_0101011F_8_INDEX_0 = 0;
    public static final int ATTRS_01010095_16_INDEX_5 = 5;
    public static final int ATTRS_0101000E_65_INDEX_41 = 41;
    /**
     * ATTRS_7F0401E1_1 holds one id, 2130969057, so 0 is its only valid position and any larger
     * index throws.
     */
    public static final int ATTRS_7F0401E1_1_INDEX_0 = 0;
    public static final int ATTRS_01010034_42_INDEX_30 = 30;
    public static final int ATTRS_0101000E_17_INDEX_8 = 8;
    public static final int ATTRS_010100D4_21_INDEX_15 = 15;
    public static final int ATTRS_0101011F_8_INDEX_1 = 1;
    public static final int ATTRS_01010095_16_INDEX_6 = 6;
    public static final int ATTRS_0101000E_65_INDEX_42 = 42;
    public static final int ATTRS_01010034_42_INDEX_31 = 31;
    public static final int ATTRS_0101000E_17_INDEX_9 = 9;
    public static final int ATTRS_010100D4_21_INDEX_16 = 16;
    public static final int ATTRS_0101011F_8_INDEX_2 = 2;
    public static final int ATTRS_01010095_16_INDEX_7 = 7;
    public static final int ATTRS_0101000E_65_INDEX_43 = 43;
    /**
     * Constants for ATTRS_0101011F_18 run without a gap from INDEX_0 to INDEX_16. Position 17, its
     * last, holds 2130969384 and has no constant here.
     */
    public static final int ATTRS_0101011F_18_INDEX_0 = 0;
    public static final int ATTRS_01010034_42_INDEX_32 = 32;
    public static final int ATTRS_0101000E_17_INDEX_10 = 10;
    /**
     * The constants for ATTRS_010100D4_21 jump from INDEX_16 to INDEX_19, so positions 17 and 18,
     * holding 2130969381 and 2130969384, have no name here. Position 19 holds 2130969434, and
     * position 20, the last, holds 2130969435.
     */
    public static final int ATTRS_010100D4_21_INDEX_19 = 19;
    public static final int ATTRS_0101011F_8_INDEX_3 = 3;
    public static final int ATTRS_01010095_16_INDEX_8 = 8;
    public static final int ATTRS_0101000E_65_INDEX_44 = 44;
    public static final int ATTRS_0101011F_18_INDEX_1 = 1;
    public static final int ATTRS_01010034_42_INDEX_33 = 33;
    public static final int ATTRS_0101000E_17_INDEX_11 = 11;
    public static final int ATTRS_010100D4_21_INDEX_20 = 20;
    public static final int ATTRS_0101011F_8_INDEX_4 = 4;
    public static final int ATTRS_01010095_16_INDEX_9 = 9;
    public static final int ATTRS_0101000E_65_INDEX_45 = 45;
    public static final int ATTRS_0101011F_18_INDEX_2 = 2;
    public static final int ATTRS_01010034_42_INDEX_34 = 34;
    public static final int ATTRS_0101000E_17_INDEX_12 = 12;
    public static final int ATTRS_0101011F_8_INDEX_5 = 5;
    public static final int ATTRS_01010095_16_INDEX_10 = 10;
    public static final int ATTRS_0101000E_65_INDEX_46 = 46;
    public static final int ATTRS_0101011F_18_INDEX_3 = 3;
    public static final int ATTRS_01010034_42_INDEX_35 = 35;
    /**
     * ATTRS_0101000E_17 has constants for positions 0 to 12, 15 and 16. Positions 13 and 14 hold
     * 2130969381 and 2130969384 without a name, and position 15 holds 2130969392.
     */
    public static final int ATTRS_0101000E_17_INDEX_15 = 15;
    /**
     * ATTRS_7F04009B_3 and ATTRS_7F04009C_7 share the ids 2130969378 and 2130969401. These sit at
     * positions 1 and 2 in the three-entry array but at 4 and 6 in the seven-entry one. A constant
     * therefore has to come from the array being indexed, even when the wanted id is present in
     * both.
     */
    public static final int ATTRS_7F04009B_3_INDEX_0 = 0;
    public static final int ATTRS_0101011F_8_INDEX_6 = 6;
    /**
     * ATTRS_01010095_16 has constants for positions 0 to 10, 12 and 14 only. Positions 11, 13 and
     * 15, holding 16844165, 2130968995 and 2130969523, have no name here, and position 12 holds
     * 2130968986.
     */
    public static final int ATTRS_01010095_16_INDEX_12 = 12;
    public static final int ATTRS_0101000E_65_INDEX_47 = 47;
    public static final int ATTRS_0101011F_18_INDEX_4 = 4;
    public static final int ATTRS_01010034_42_INDEX_36 = 36;
    public static final int ATTRS_0101000E_17_INDEX_16 = 16;
    public static final int ATTRS_7F04009B_3_INDEX_1 = 1;
    public static final int ATTRS_0101011F_8_INDEX_7 = 7;
    public static final int ATTRS_01010095_16_INDEX_14 = 14;
    public static final int ATTRS_0101000E_65_INDEX_48 = 48;
    public static final int ATTRS_0101011F_18_INDEX_5 = 5;
    public static final int ATTRS_01010034_42_INDEX_37 = 37;
    public static final int ATTRS_7F04009B_3_INDEX_2 = 2;
    public static final int ATTRS_0101000E_65_INDEX_49 = 49;
    public static final int ATTRS_0101011F_18_INDEX_6 = 6;
    /**
     * ATTRS_01010034_42 has no INDEX_38 here. Position 38 holds 2130969384 and sits between
     * INDEX_37 (2130969381) and this INDEX_39 (2130969392).
     */
    public static final int ATTRS_01010034_42_INDEX_39 = 39;
    /**
     * ATTRS_7F040056_1 holds only 2130968662, while ATTRS_7F040056_2 holds it and 2130968663. Both
     * have an INDEX_0 constant with value 0, and only the two-entry array can take position 1.
     */
    public static final int ATTRS_7F040056_1_INDEX_0 = 0;
    public static final int ATTRS_7F0403B1_1_INDEX_0 = 0;
    public static final int ATTRS_0101000E_65_INDEX_50 = 50;
    public static final int ATTRS_0101011F_18_INDEX_7 = 7;
    public static final int ATTRS_01010034_42_INDEX_40 = 40;
    /**
     * ATTRS_0101020D_10 has constants for positions 1 to 4 and 6 to 9. Position 0, holding
     * 16843277 (0x0101020D), and position 5, holding 2130969274, have no name here; position 1
     * holds 2130968866.
     */
    public static final int ATTRS_0101020D_10_INDEX_1 = 1;
    /**
     * Two 11-entry arrays start with 2130968653, so the name adds the last id. 0x7F040284 is
     * 2130969220, the final entry of ATTRS_7F04004D_11_7F040284, while its twin
     * ATTRS_7F04004D_11_7F0402CC ends in 2130969292. This constant indexes the first; the two
     * arrays agree at positions 0 and 1 and part ways from position 2.
     */
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_0 = 0;
    public static final int ATTRS_0101000E_65_INDEX_51 = 51;
    public static final int ATTRS_0101011F_18_INDEX_8 = 8;
    public static final int ATTRS_01010034_42_INDEX_41 = 41;
    public static final int ATTRS_7F0401EF_2_INDEX_0 = 0;
    public static final int ATTRS_0101020D_10_INDEX_2 = 2;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_1 = 1;
    public static final int ATTRS_0101000E_65_INDEX_0 = 0;
    public static final int ATTRS_0101000E_65_INDEX_52 = 52;
    public static final int ATTRS_0101011F_18_INDEX_9 = 9;
    public static final int ATTRS_7F0401EF_2_INDEX_1 = 1;
    public static final int ATTRS_0101020D_10_INDEX_3 = 3;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_2 = 2;
    public static final int ATTRS_0101000E_65_INDEX_1 = 1;
    public static final int ATTRS_0101000E_65_INDEX_53 = 53;
    public static final int ATTRS_0101011F_18_INDEX_10 = 10;
    public static final int ATTRS_7F04009C_7_INDEX_0 = 0;
    public static final int ATTRS_0101020D_10_INDEX_4 = 4;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_3 = 3;
    public static final int ATTRS_0101000E_65_INDEX_2 = 2;
    public static final int ATTRS_0101000E_65_INDEX_54 = 54;
    public static final int ATTRS_0101011F_18_INDEX_11 = 11;
    public static final int ATTRS_7F04009C_7_INDEX_1 = 1;
    public static final int ATTRS_0101020D_10_INDEX_6 = 6;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_4 = 4;
    public static final int ATTRS_0101000E_65_INDEX_3 = 3;
    /**
     * ATTRS_0101000E_65 has a constant at every position except 55 and 56, which hold 2130969381
     * and 2130969384. Position 57 holds 2130969420.
     */
    public static final int ATTRS_0101000E_65_INDEX_57 = 57;
    public static final int ATTRS_0101011F_18_INDEX_12 = 12;
    public static final int ATTRS_7F04009C_7_INDEX_2 = 2;
    public static final int ATTRS_0101020D_10_INDEX_7 = 7;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_5 = 5;
    public static final int ATTRS_0101000E_65_INDEX_4 = 4;
    public static final int ATTRS_0101000E_65_INDEX_58 = 58;
    public static final int ATTRS_0101011F_18_INDEX_13 = 13;
    public static final int ATTRS_7F04009C_7_INDEX_3 = 3;
    /**
     * ATTRS_01010109_3 holds 16843017, 16843264 and 2130968998, and all three positions have a
     * constant. 0x01010109 is 16843017, so position 0 is the id in the name.
     */
    public static final int ATTRS_01010109_3_INDEX_0 = 0;
    public static final int ATTRS_0101020D_10_INDEX_8 = 8;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_6 = 6;
    /**
     * ATTRS_01010002_3 and ATTRS_01010002_23 both open with 16842754 and differ from position 1
     * on, where the short array holds 16842994 and the long one 16842766. These constants serve
     * only the three-entry array.
     */
    public static final int ATTRS_01010002_3_INDEX_0 = 0;
    public static final int ATTRS_0101000E_65_INDEX_5 = 5;
    public static final int ATTRS_0101000E_65_INDEX_59 = 59;
    public static final int ATTRS_0101011F_18_INDEX_14 = 14;
    public static final int ATTRS_7F04009C_7_INDEX_4 = 4;
    public static final int ATTRS_01010109_3_INDEX_1 = 1;
    public static final int ATTRS_0101020D_10_INDEX_9 = 9;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_7 = 7;
    public static final int ATTRS_01010002_3_INDEX_1 = 1;
    public static final int ATTRS_0101000E_65_INDEX_6 = 6;
    public static final int ATTRS_0101000E_65_INDEX_60 = 60;
    public static final int ATTRS_0101011F_18_INDEX_15 = 15;
    public static final int ATTRS_7F04009C_7_INDEX_5 = 5;
    public static final int ATTRS_01010109_3_INDEX_2 = 2;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_8 = 8;
    public static final int ATTRS_01010002_3_INDEX_2 = 2;
    public static final int ATTRS_0101000E_65_INDEX_7 = 7;
    public static final int ATTRS_0101000E_65_INDEX_61 = 61;
    public static final int ATTRS_0101011F_18_INDEX_16 = 16;
    public static final int ATTRS_7F04009C_7_INDEX_6 = 6;
    /**
     * Positions 0 to 3 of ATTRS_010101B7_10 hold 16843191 to 16843194, the same ids found at
     * positions 1 to 4 of ATTRS_010100D4_21. Because of that offset of one, each array carries its
     * own constants. All ten positions here have one.
     */
    public static final int ATTRS_010101B7_10_INDEX_0 = 0;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_9 = 9;
    public static final int ATTRS_0101000E_65_INDEX_8 = 8;
    public static final int ATTRS_0101000E_65_INDEX_62 = 62;
    public static final int ATTRS_010101B7_10_INDEX_1 = 1;
    public static final int ATTRS_7F04004D_11_7F040284_INDEX_10 = 10;
    /**
     * ATTRS_7F040372_26 holds 2130969458 to 2130969480 without a gap at positions 0 to 22, then
     * 2130969482 to 2130969484 at positions 23 to 25. The id is therefore 2130969458 plus the
     * position only up to 22; position 23 gives 2130969482, not 2130969481. Every position from 0
     * to 25 has a constant.
     */
    public static final int ATTRS_7F040372_26_INDEX_0 = 0;
    public static final int ATTRS_0101000E_65_INDEX_9 = 9;
    public static final int ATTRS_0101000E_65_INDEX_63 = 63;
    public static final int ATTRS_010101B7_10_INDEX_2 = 2;
    public static final int ATTRS_7F040372_26_INDEX_1 = 1;
    public static final int ATTRS_0101000E_65_INDEX_10 = 10;
    public static final int ATTRS_0101000E_65_INDEX_64 = 64;
    public static final int ATTRS_7F0400C1_2_INDEX_0 = 0;
    public static final int ATTRS_010101B7_10_INDEX_3 = 3;
    public static final int ATTRS_7F040372_26_INDEX_2 = 2;
    public static final int ATTRS_0101000E_65_INDEX_11 = 11;
    public static final int ATTRS_01010034_42_INDEX_0 = 0;
    public static final int ATTRS_7F0400C1_2_INDEX_1 = 1;
    public static final int ATTRS_010101B7_10_INDEX_4 = 4;
    public static final int ATTRS_7F040372_26_INDEX_3 = 3;
    public static final int ATTRS_0101000E_65_INDEX_12 = 12;
    /**
     * Two three-entry arrays begin with 16842804, so the name also carries the last id. 0x7F040160
     * is 2130968928, the end of ATTRS_01010034_3_7F040160, while ATTRS_01010034_3_7F04024A ends in
     * 2130969162. The two arrays share only position 0.
     */
    public static final int ATTRS_01010034_3_7F040160_INDEX_0 = 0;
    public static final int ATTRS_01010034_42_INDEX_1 = 1;
    public static final int ATTRS_010101B7_10_INDEX_5 = 5;
    public static final int ATTRS_7F040372_26_INDEX_4 = 4;
    public static final int ATTRS_0101000E_65_INDEX_13 = 13;
    public static final int ATTRS_01010034_3_7F040160_INDEX_1 = 1;
    public static final int ATTRS_01010034_42_INDEX_2 = 2;
    public static final int ATTRS_7F0400C2_3_INDEX_0 = 0;
    public static final int ATTRS_010101B7_10_INDEX_6 = 6;
    public static final int ATTRS_7F040372_26_INDEX_5 = 5;
    public static final int ATTRS_0101000E_65_INDEX_14 = 14;
    public static final int ATTRS_01010034_3_7F040160_INDEX_2 = 2;
    public static final int ATTRS_01010034_42_INDEX_3 = 3;
    public static final int ATTRS_7F0400C2_3_INDEX_1 = 1;
    public static final int ATTRS_010101B7_10_INDEX_7 = 7;
    public static final int ATTRS_7F040372_26_INDEX_6 = 6;
    public static final int ATTRS_0101000E_65_INDEX_15 = 15;
    public static final int ATTRS_01010034_42_INDEX_4 = 4;
    public static final int ATTRS_7F0400C2_3_INDEX_2 = 2;
    public static final int ATTRS_010101B7_10_INDEX_8 = 8;
    public static final int ATTRS_7F040372_26_INDEX_7 = 7;
    public static final int ATTRS_0101000E_65_INDEX_16 = 16;
    public static final int ATTRS_01010034_42_INDEX_5 = 5;
    public static final int ATTRS_010101B7_10_INDEX_9 = 9;
    public static final int ATTRS_7F040372_26_INDEX_8 = 8;
    public static final int ATTRS_0101000E_65_INDEX_17 = 17;
    public static final int ATTRS_01010034_42_INDEX_6 = 6;
    public static final int ATTRS_7F040275_1_INDEX_0 = 0;
    public static final int ATTRS_7F040372_26_INDEX_9 = 9;
    public static final int ATTRS_0101000E_65_INDEX_18 = 18;
    public static final int ATTRS_01010034_42_INDEX_7 = 7;
    public static final int ATTRS_7F040372_26_INDEX_10 = 10;
    public static final int ATTRS_0101000E_65_INDEX_19 = 19;
    public static final int ATTRS_01010034_42_INDEX_8 = 8;
    /**
     * ATTRS_7F040081_2 holds 2130968705 at position 0 and 2130969598 at position 1.
     */
    public static final int ATTRS_7F040081_2_INDEX_0 = 0;
    public static final int ATTRS_7F040372_26_INDEX_11 = 11;
    public static final int ATTRS_0101000E_65_INDEX_20 = 20;
    public static final int ATTRS_01010034_42_INDEX_9 = 9;
    public static final int ATTRS_7F040081_2_INDEX_1 = 1;
    public static final int ATTRS_7F040372_26_INDEX_12 = 12;
    public static final int ATTRS_0101000E_65_INDEX_21 = 21;
    public static final int ATTRS_01010034_42_INDEX_10 = 10;
    public static final int ATTRS_7F040372_26_INDEX_13 = 13;
    public static final int ATTRS_0101000E_65_INDEX_22 = 22;
    public static final int ATTRS_01010034_42_INDEX_11 = 11;
    /**
     * ATTRS_7F040081_2_COPY holds the same two ids in the same order as ATTRS_7F040081_2, so these
     * constants read the same values from either array. The COPY suffix is what keeps apart two
     * arrays with equal first id, length and last id.
     */
    public static final int ATTRS_7F040081_2_COPY_INDEX_0 = 0;
    public static final int ATTRS_7F040372_26_INDEX_14 = 14;
    public static final int ATTRS_0101000E_65_INDEX_23 = 23;
    public static final int ATTRS_7F040244_2_INDEX_0 = 0;
    public static final int ATTRS_01010034_42_INDEX_12 = 12;
    public static final int ATTRS_7F040081_2_COPY_INDEX_1 = 1;
    public static final int ATTRS_7F04005D_1_INDEX_0 = 0;
    public static final int ATTRS_7F040372_26_INDEX_15 = 15;
    public static final int ATTRS_0101000E_65_INDEX_24 = 24;
    public static final int ATTRS_7F040244_2_INDEX_1 = 1;
    public static final int ATTRS_01010034_42_INDEX_13 = 13;
    public static final int ATTRS_01010220_1_INDEX_0 = 0;
    public static final int ATTRS_7F040372_26_INDEX_16 = 16;
    public static final int ATTRS_0101000E_65_INDEX_25 = 25;
    public static final int ATTRS_01010034_42_INDEX_14 = 14;
    /**
     * Position 0 of ATTRS_7F040325_2 holds 2130969381, the same id that sits at position 37 of
     * ATTRS_01010034_42. Using this constant on that array would instead read 16842804.
     */
    public static final int ATTRS_7F040325_2_INDEX_0 = 0;
    public static final int ATTRS_7F040372_26_INDEX_17 = 17;
    public static final int ATTRS_0101000E_65_INDEX_26 = 26;
    public static final int ATTRS_01010034_42_INDEX_15 = 15;
    public static final int ATTRS_010100D4_21_INDEX_0 = 0;
    public static final int ATTRS_7F040325_2_INDEX_1 = 1;
    /**
     * ATTRS_7F040104_10 holds 2130968836 to 2130968840 at positions 0 to 4 and 2130968842 to
     * 2130968846 at positions 5 to 9. The id is 2130968836 plus the position below 5, and
     * 2130968837 plus it from 5 on, so position 5 gives 2130968842.
     */
    public static final int ATTRS_7F040104_10_INDEX_0 = 0;
    public static final int ATTRS_7F040372_26_INDEX_18 = 18;
    public static final int ATTRS_0101000E_65_INDEX_27 = 27;
    public static final int ATTRS_01010034_42_INDEX_16 = 16;
    public static final int ATTRS_010100D4_21_INDEX_1 = 1;
    public static final int ATTRS_7F040104_10_INDEX_1 = 1;
    public static final int ATTRS_7F040372_26_INDEX_19 = 19;
    public static final int ATTRS_0101000E_65_INDEX_28 = 28;
    public static final int ATTRS_01010034_42_INDEX_17 = 17;
    public static final int ATTRS_010100D4_21_INDEX_2 = 2;
    /**
     * ATTRS_010104B6_3 and ATTRS_01010034_3_7F04024A agree at positions 1 and 2, both holding
     * 16844159 and 2130969162. They differ only at position 0, with 16843958 in the first and
     * 16842804 in the second.
     */
    public static final int ATTRS_010104B6_3_INDEX_0 = 0;
    public static final int ATTRS_7F040104_10_INDEX_2 = 2;
    public static final int ATTRS_7F040372_26_INDEX_20 = 20;
    public static final int ATTRS_0101000E_65_INDEX_29 = 29;
    public static final int ATTRS_01010034_42_INDEX_18 = 18;
    public static final int ATTRS_010100D4_21_INDEX_3 = 3;
    public static final int ATTRS_010104B6_3_INDEX_1 = 1;
    public static final int ATTRS_7F040104_10_INDEX_3 = 3;
    public static final int ATTRS_7F040372_26_INDEX_21 = 21;
    public static final int ATTRS_0101000E_65_INDEX_30 = 30;
    public static final int ATTRS_01010034_42_INDEX_19 = 19;
    public static final int ATTRS_7F040056_2_INDEX_0 = 0;
    public static final int ATTRS_010100D4_21_INDEX_4 = 4;
    public static final int ATTRS_010104B6_3_INDEX_2 = 2;
    public static final int ATTRS_7F040104_10_INDEX_4 = 4;
    public static final int ATTRS_7F040372_26_INDEX_22 = 22;
    public static final int ATTRS_0101000E_65_INDEX_31 = 31;
    /**
     * All seven positions of ATTRS_7F040045_7 have constants. Position 0 holds 2130968645, which
     * is 0x7F040045 as the name records.
     */
    public static final int ATTRS_7F040045_7_INDEX_0 = 0;
    public static final int ATTRS_01010034_42_INDEX_20 = 20;
    public static final int ATTRS_7F040056_2_INDEX_1 = 1;
    public static final int ATTRS_010100D4_21_INDEX_5 = 5;
    public static final int ATTRS_7F040104_10_INDEX_5 = 5;
    public static final int ATTRS_7F040372_26_INDEX_23 = 23;
    public static final int ATTRS_0101000E_65_INDEX_32 = 32;
    public static final int ATTRS_7F040045_7_INDEX_1 = 1;
    public static final int ATTRS_01010034_42_INDEX_21 = 21;
    public static final int ATTRS_010100D4_21_INDEX_6 = 6;
    public static final int ATTRS_01010034_3_7F04024A_INDEX_0 = 0;
    public static final int ATTRS_7F040104_10_INDEX_6 = 6;
    public static final int ATTRS_7F040372_26_INDEX_24 = 24;
    public static final int ATTRS_0101000E_65_INDEX_33 = 33;
    public static final int ATTRS_7F040045_7_INDEX_2 = 2;
    public static final int ATTRS_01010034_42_INDEX_22 = 22;
    public static final int ATTRS_0101000E_17_INDEX_0 = 0;
    public static final int ATTRS_010100D4_21_INDEX_7 = 7;
    public static final int ATTRS_01010034_3_7F04024A_INDEX_1 = 1;
    public static final int ATTRS_7F040104_10_INDEX_7 = 7;
    public static final int ATTRS_7F040372_26_INDEX_25 = 25;
    public static final int ATTRS_0101000E_65_INDEX_34 = 34;
    public static final int ATTRS_7F040045_7_INDEX_3 = 3;
    public static final int ATTRS_01010034_42_INDEX_23 = 23;
    public static final int ATTRS_0101000E_17_INDEX_1 = 1;
    public static final int ATTRS_010100D4_21_INDEX_8 = 8;
    public static final int ATTRS_01010034_3_7F04024A_INDEX_2 = 2;
    public static final int ATTRS_7F040104_10_INDEX_8 = 8;
    public static final int ATTRS_0101000E_65_INDEX_35 = 35;
    public static final int ATTRS_7F040045_7_INDEX_4 = 4;
    public static final int ATTRS_01010034_42_INDEX_24 = 24;
    public static final int ATTRS_0101000E_17_INDEX_2 = 2;
    public static final int ATTRS_010100D4_21_INDEX_9 = 9;
    public static final int ATTRS_7F040104_10_INDEX_9 = 9;
    public static final int ATTRS_01010095_16_INDEX_0 = 0;
    /**
     * This is the last position constant, and the arrays follow. Nothing but the shared name
     * prefix links a constant to its array, so renaming an array means renaming its constants by
     * hand.
     */
    public static final int ATTRS_0101000E_65_INDEX_36 = 36;
    /**
     * 0x7F040044 is 2130968644, this array's first id, and 29 is its entry count. ATTRS_7F040044_6
     * opens with the same id, so the length alone separates the names. Like every array here it is
     * declared final, which fixes only the reference. Its elements stay writable, and a write
     * through any reference is seen by every later reader.
     */
    public static final int[] ATTRS_7F040044_29 = new int[]{2130968644, 2130968651, 2130968652, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968862, 2130968887, 2130968888, 2130968914, 2130969007, 2130969014, 2130969020, 2130969021, 2130969024, 2130969042, 2130969062, 2130969180, 2130969268, 2130969320, 2130969337, 2130969338, 2130969438, 2130969442, 2130969553, 2130969565};
    /**
     * 0x010100B3 is 16842931, the single id here. ATTRS_010100B3_7 and ATTRS_010100B3_4 also start
     * with it, and in each of the three it sits at position 0.
     */
    public static final int[] ATTRS_010100B3_1 = new int[]{16842931};
    public static final int[] ATTRS_0101013F_1 = new int[]{16843071};
    /**
     * Has no entries, so any index, 0 included, throws ArrayIndexOutOfBoundsException, and no
     * position constant names it. A loop over it runs zero times.
     */
    public static final int[] ATTRS_EMPTY = new int[0];
    public static final int[] ATTRS_7F040044_6 = new int[]{2130968644, 2130968651, 2130968780, 2130969007, 2130969442, 2130969565};
    public static final int[] ATTRS_7F04016B_2 = new int[]{2130968939, 2130969048};
    public static final int[] ATTRS_010100F2_8 = new int[]{16842994, 2130968701, 2130968702, 2130969169, 2130969170, 2130969264, 2130969396, 2130969398};
    /**
     * ATTRS_0101011C_6 and ATTRS_0101011C_6_COPY hold the same six ids in the same order, yet each
     * is its own array created by its own new expression. So == between them is false while
     * Arrays.equals is true.
     */
    public static final int[] ATTRS_0101011C_6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Two two-entry arrays start with 16842960, so the name adds the last id. 0x01010199 is
     * 16843161, the second entry here, whereas ATTRS_010100D0_2_7F0400F0 ends in 2130968816.
     */
    public static final int[] ATTRS_010100D0_2_01010199 = new int[]{16842960, 16843161};
    /**
     * Starts with 16843161, the id that closes ATTRS_010100D0_2_01010199 and the only id in
     * ATTRS_01010199_1. In this four-entry array it is at position 0.
     */
    public static final int[] ATTRS_01010199_4 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_010100D4_8 = new int[]{16842964, 16843919, 16844096, 2130968914, 2130968940, 2130969159, 2130969160, 2130969432};
    public static final int[] ATTRS_7F040352_4 = new int[]{2130969426, 2130969427, 2130969429, 2130969430};
    public static final int[] ATTRS_7F040244_2 = new int[]{2130969156, 2130969157};
    public static final int[] ATTRS_01010119_4 = new int[]{16843033, 2130969417, 2130969551, 2130969552};
    public static final int[] ATTRS_01010142_4 = new int[]{16843074, 2130969547, 2130969548, 2130969549};
    /**
     * Shares first id 16842804 and length 7 with ATTRS_01010034_7_7F04004D. The two agree only at
     * position 0 and are told apart by their last ids; here that is 0x01010393, which is 16843667.
     */
    public static final int[] ATTRS_01010034_7_01010393 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ATTRS_01010034_22 = new int[]{16842804, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968896, 2130968897, 2130968898, 2130968899, 2130968901, 2130968902, 2130968903, 2130968904, 2130968917, 2130968964, 2130968986, 2130968995, 2130969086, 2130969162, 2130969489, 2130969523};
    /**
     * The largest table here, with 127 ids and valid positions 0 to 126. No position constant in
     * this class names it.
     */
    public static final int[] ATTRS_01010057_127 = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968637, 2130968677, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968703, 2130968704, 2130968730, 2130968739, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968801, 2130968802, 2130968808, 2130968834, 2130968878, 2130968883, 2130968884, 2130968889, 2130968891, 2130968906, 2130968907, 2130968910, 2130968911, 2130968913, 2130969020, 2130969036, 2130969165, 2130969166, 2130969167, 2130969168, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969296, 2130969297, 2130969298, 2130969319, 2130969321, 2130969345, 2130969347, 2130969348, 2130969349, 2130969371, 2130969374, 2130969376, 2130969377, 2130969409, 2130969410, 2130969454, 2130969500, 2130969502, 2130969503, 2130969504, 2130969506, 2130969507, 2130969508, 2130969509, 2130969517, 2130969518, 2130969567, 2130969568, 2130969569, 2130969570, 2130969602, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626};
    public static final int[] ATTRS_7F040045_7 = new int[]{2130968645, 2130968655, 2130968657, 2130969022, 2130969213, 2130969275, 2130969601};
    public static final int[] ATTRS_01010139_9 = new int[]{16843065, 2130969012, 2130969043, 2130969225, 2130969388, 2130969390, 2130969577, 2130969580, 2130969582};
    /**
     * Twin of ATTRS_7F04004D_11_7F040284 by first id and length; its last id, 0x7F0402CC, is
     * 2130969292. The position constants for that prefix all name the other twin. Its entries
     * differ from this array's from position 2 on, so those constants do not describe this one.
     */
    public static final int[] ATTRS_7F04004D_11_7F0402CC = new int[]{2130968653, 2130968914, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130969015, 2130969289, 2130969291, 2130969292};
    public static final int[] ATTRS_7F0401E1_1 = new int[]{2130969057};
    /**
     * Shares its first id 16843039 with ATTRS_0101011F_8, and from position 1 on the two differ.
     * Both still hold 2130968653, at position 2 here and at position 4 there.
     */
    public static final int[] ATTRS_0101011F_18 = new int[]{16843039, 16843840, 2130968653, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968670, 2130968671, 2130968672, 2130969002, 2130969289, 2130969291, 2130969292, 2130969295, 2130969381, 2130969384};
    public static final int[] ATTRS_7F04002F_1 = new int[]{2130968623};
    public static final int[] ATTRS_0101013F_13 = new int[]{16843071, 16843072, 2130968707, 2130968708, 2130968709, 2130968711, 2130968712, 2130968713, 2130968825, 2130968826, 2130968828, 2130968829, 2130968831};
    /**
     * The 42-entry table the ATTRS_01010034_42 constants index. 0x01010034 is 16842804, its first
     * entry, and its last, at position 41, is 2130969528.
     */
    public static final int[] ATTRS_01010034_42 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968733, 2130968734, 2130968737, 2130968738, 2130968740, 2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968755, 2130968756, 2130968757, 2130968759, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968929, 2130969013, 2130969025, 2130969030, 2130969360, 2130969381, 2130969384, 2130969392, 2130969519, 2130969528};
    public static final int[] ATTRS_7F04009C_7 = new int[]{2130968732, 2130968751, 2130968752, 2130968753, 2130969378, 2130969399, 2130969401};
    public static final int[] ATTRS_7F0401D4_3 = new int[]{2130969044, 2130969046, 2130969047};
    public static final int[] ATTRS_7F0400C1_2 = new int[]{2130968769, 2130968772};
    public static final int[] ATTRS_7F0400C2_3 = new int[]{2130968770, 2130969205, 2130969379};
    public static final int[] ATTRS_7F0400D0_20 = new int[]{2130968784, 2130968785, 2130968832, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968951, 2130968997, 2130969216, 2130969366, 2130969368, 2130969433, 2130969553, 2130969555, 2130969556, 2130969566};
    public static final int[] ATTRS_7F040206_2 = new int[]{2130969094, 2130969095};
    public static final int[] ATTRS_010101A5_5 = new int[]{16843173, 16843551, 16844359, 2130968624, 2130969082};
    public static final int[] ATTRS_01010107_4 = new int[]{16843015, 2130968699, 2130968705, 2130968706};
    /**
     * ATTRS_010100C4_123, ATTRS_010100C4_114 and ATTRS_010100C4_121 overlap heavily yet place
     * shared ids at different positions. 16843039 is at position 9 here and in the 121-entry
     * array, but at position 14 in the 114-entry one. No position constant in this class names any
     * of the three.
     */
    public static final int[] ATTRS_010100C4_123 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968628, 2130968659, 2130968660, 2130968661, 2130968725, 2130968814, 2130968815, 2130968895, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969154, 2130969158, 2130969258, 2130969259, 2130969304, 2130969312, 2130969317, 2130969339, 2130969340, 2130969341, 2130969585, 2130969587, 2130969589, 2130969607};
    public static final int[] ATTRS_010100C4_114 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968659, 2130968660, 2130968661, 2130968725, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968811, 2130968814, 2130968815, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130969088, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969154, 2130969155, 2130969158};
    public static final int[] ATTRS_7F0400F1_2 = new int[]{2130968817, 2130969316};
    public static final int[] ATTRS_010100C4_121 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968628, 2130968659, 2130968660, 2130968661, 2130968725, 2130968810, 2130968814, 2130968815, 2130968877, 2130968895, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969138, 2130969139, 2130969140, 2130969141, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969154, 2130969158, 2130969258, 2130969259, 2130969304, 2130969312, 2130969317, 2130969341, 2130969587, 2130969589};
    public static final int[] ATTRS_7F0401F9_2 = new int[]{2130969081, 2130969431};
    public static final int[] ATTRS_010100B3_7 = new int[]{16842931, 2130969091, 2130969092, 2130969093, 2130969142, 2130969152, 2130969153};
    public static final int[] ATTRS_7F04003B_11 = new int[]{2130968635, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968863, 2130968864, 2130968865, 2130969222};
    public static final int[] ATTRS_7F040039_8 = new int[]{2130968633, 2130968634, 2130968658, 2130968787, 2130968900, 2130969001, 2130969408, 2130969535};
    public static final int[] ATTRS_7F0400CF_6 = new int[]{2130968783, 2130968914, 2130968949, 2130969013, 2130969392, 2130969397};
    public static final int[] ATTRS_7F040056_2 = new int[]{2130968662, 2130968663};
    /**
     * The 17-entry table for the ATTRS_0101000E_17 constants. Position 16, its last, holds
     * 2130969597.
     */
    public static final int[] ATTRS_0101000E_17 = new int[]{16842766, 2130968653, 2130968654, 2130968676, 2130968914, 2130968929, 2130968957, 2130968958, 2130969013, 2130969023, 2130969215, 2130969336, 2130969360, 2130969381, 2130969384, 2130969392, 2130969597};
    public static final int[] ATTRS_7F040056_1 = new int[]{2130968662};
    public static final int[] ATTRS_7F0401EF_2 = new int[]{2130969071, 2130969163};
    public static final int[] ATTRS_7F04019B_7 = new int[]{2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993};
    public static final int[] ATTRS_01010532_10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968985, 2130968994, 2130968995, 2130968996, 2130969594};
    public static final int[] ATTRS_01010109_3 = new int[]{16843017, 16843264, 2130968998};
    public static final int[] ATTRS_0101019D_12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_010101A5_2 = new int[]{16843173, 16844052};
    public static final int[] ATTRS_7F040032_14 = new int[]{2130968626, 2130968673, 2130968693, 2130968833, 2130968853, 2130969037, 2130969038, 2130969039, 2130969040, 2130969287, 2130969362, 2130969363, 2130969364, 2130969609};
    public static final int[] ATTRS_7F0402C9_4 = new int[]{2130969289, 2130969291, 2130969292, 2130969295};
    public static final int[] ATTRS_0101031F_19 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968855, 2130969000, 2130969258, 2130969260, 2130969585, 2130969587, 2130969589};
    /**
     * Twin of ATTRS_0101031F_21_7F04040E below: both have 21 entries and the same ids at positions
     * 0 to 15. Then this one holds 2130969611 to 2130969615 at positions 16 to 20, and the other
     * holds 2130969610 to 2130969614. Position 16 thus gives a different id in each. 0x7F04040F is
     * 2130969615.
     */
    public static final int[] ATTRS_0101031F_21_7F04040F = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968855, 2130969000, 2130969258, 2130969260, 2130969587, 2130969589, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615};
    public static final int[] ATTRS_7F040117_12 = new int[]{2130968855, 2130968895, 2130969000, 2130969079, 2130969260, 2130969304, 2130969306, 2130969307, 2130969308, 2130969309, 2130969402, 2130969587};
    public static final int[] ATTRS_0101031F_21_7F04040E = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968855, 2130969000, 2130969258, 2130969260, 2130969587, 2130969589, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614};
    public static final int[] ATTRS_7F0401A8_13 = new int[]{2130969000, 2130969260, 2130969261, 2130969262, 2130969277, 2130969279, 2130969280, 2130969591, 2130969592, 2130969593, 2130969604, 2130969605, 2130969606};
    /**
     * The shortest of the long ATTRS_010100C4 tables. Its last four entries, 2130969214,
     * 2130969218, 2130969224 and 2130969228 at positions 71 to 74, appear in none of the other
     * five arrays with that prefix.
     */
    public static final int[] ATTRS_010100C4_75 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968659, 2130968660, 2130968661, 2130968725, 2130968814, 2130968815, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969154, 2130969158, 2130969214, 2130969218, 2130969224, 2130969228};
    public static final int[] ATTRS_010100AF_9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968888, 2130968890, 2130969219, 2130969391};
    public static final int[] ATTRS_010100B3_4 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_7F0401D1_2 = new int[]{2130969041, 2130969045};
    public static final int[] ATTRS_010102AC_2 = new int[]{16843436, 16843437};
    public static final int[] ATTRS_7F040046_4 = new int[]{2130968646, 2130968647, 2130968648, 2130968649};
    public static final int[] ATTRS_7F04025E_5 = new int[]{2130969182, 2130969183, 2130969184, 2130969185, 2130969186};
    public static final int[] ATTRS_01010220_1 = new int[]{16843296};
    /**
     * The ATTRS_010100D4_21 table. 2130969381 and 2130969384 appear in it at positions 17 and 18,
     * as they do in several other arrays here, such as ATTRS_7F040325_2, where they are the only
     * two entries.
     */
    public static final int[] ATTRS_010100D4_21 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968841, 2130968914, 2130969024, 2130969026, 2130969027, 2130969028, 2130969031, 2130969032, 2130969360, 2130969381, 2130969384, 2130969434, 2130969435};
    public static final int[] ATTRS_7F04009B_3 = new int[]{2130968731, 2130969378, 2130969401};
    public static final int[] ATTRS_0101020D_10 = new int[]{16843277, 2130968866, 2130968867, 2130968868, 2130968869, 2130969274, 2130969346, 2130969627, 2130969628, 2130969629};
    public static final int[] ATTRS_010101B7_10 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969055, 2130969064, 2130969065, 2130969072, 2130969073, 2130969077};
    public static final int[] ATTRS_010101E5_12 = new int[]{16843237, 2130968710, 2130968733, 2130968735, 2130968736, 2130968737, 2130969360, 2130969381, 2130969384, 2130969428, 2130969434, 2130969435};
    /**
     * ATTRS_7F040081_2 and the next array, ATTRS_7F040081_2_COPY, are equal by content but are
     * separate objects, so writing into one leaves the other unchanged.
     */
    public static final int[] ATTRS_7F040081_2 = new int[]{2130968705, 2130969598};
    public static final int[] ATTRS_7F040081_2_COPY = new int[]{2130968705, 2130969598};
    public static final int[] ATTRS_7F040325_2 = new int[]{2130969381, 2130969384};
    public static final int[] ATTRS_010104B6_3 = new int[]{16843958, 16844159, 2130969162};
    public static final int[] ATTRS_01010034_3_7F04024A = new int[]{16842804, 16844159, 2130969162};
    public static final int[] ATTRS_7F0400C3_2 = new int[]{2130968771, 2130969080};
    public static final int[] ATTRS_7F0402B3_3 = new int[]{2130969267, 2130969439, 2130969554};
    public static final int[] ATTRS_0101000E_6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTRS_01010002_23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968625, 2130968818, 2130969031, 2130969032, 2130969276, 2130969389, 2130969572};
    public static final int[] ATTRS_010100AE_9 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969335, 2130969436};
    public static final int[] ATTRS_7F04028D_6 = new int[]{2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234};
    public static final int[] ATTRS_7F040033_10 = new int[]{2130968627, 2130968628, 2130968895, 2130969257, 2130969259, 2130969304, 2130969339, 2130969340, 2130969341, 2130969587};
    public static final int[] ATTRS_7F0402BE_2 = new int[]{2130969278, 2130969281};
    public static final int[] ATTRS_7F040037_6 = new int[]{2130968631, 2130968854, 2130969088, 2130969235, 2130969258, 2130969393};
    public static final int[] ATTRS_7F040126_2 = new int[]{2130968870, 2130969089};
    public static final int[] ATTRS_7F04038E_3 = new int[]{2130969486, 2130969487, 2130969488};
    /**
     * The 11-entry table that the ATTRS_7F04004D_11_7F040284 constants index. They run from
     * INDEX_0 to INDEX_10, so every position is named. Its last entry, 2130969220, is 0x7F040284.
     */
    public static final int[] ATTRS_7F04004D_11_7F040284 = new int[]{2130968653, 2130968914, 2130969054, 2130969059, 2130969060, 2130969063, 2130969075, 2130969076, 2130969077, 2130969085, 2130969220};
    public static final int[] ATTRS_7F0401AE_2 = new int[]{2130969006, 2130969221};
    public static final int[] ATTRS_010100D4_23 = new int[]{16842964, 16842973, 16843039, 2130968914, 2130969006, 2130969054, 2130969056, 2130969058, 2130969059, 2130969060, 2130969061, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969074, 2130969077, 2130969220, 2130969381, 2130969384};
    public static final int[] ATTRS_7F0400C0_2 = new int[]{2130968768, 2130969485};
    public static final int[] ATTRS_7F04003C_19 = new int[]{2130968636, 2130968892, 2130968893, 2130968894, 2130969161, 2130969210, 2130969217, 2130969263, 2130969272, 2130969283, 2130969361, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969573, 2130969574, 2130969575};
    public static final int[] ATTRS_01010176_3 = new int[]{16843126, 16843465, 2130969286};
    public static final int[] ATTRS_7F040351_1 = new int[]{2130969425};
    public static final int[] ATTRS_010100DC_5 = new int[]{16842972, 16843551, 2130969130, 2130969258, 2130969607};
    public static final int[] ATTRS_7F040275_1 = new int[]{2130969205};
    public static final int[] ATTRS_7F04028A_2 = new int[]{2130969226, 2130969600};
    public static final int[] ATTRS_7F0402C8_2 = new int[]{2130969288, 2130969294};
    public static final int[] ATTRS_010100C4_12 = new int[]{16842948, 16842987, 16842993, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969090, 2130969359, 2130969407, 2130969418};
    public static final int[] ATTRS_7F0401DA_1 = new int[]{2130969050};
    public static final int[] ATTRS_7F04005D_1 = new int[]{2130968669};
    public static final int[] ATTRS_010100DA_17 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968773, 2130968809, 2130968871, 2130969003, 2130969033, 2130969087, 2130969342, 2130969343, 2130969369, 2130969370, 2130969437, 2130969446, 2130969608};
    public static final int[] ATTRS_7F040104_10 = new int[]{2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846};
    public static final int[] ATTRS_7F0400F9_11 = new int[]{2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130969381, 2130969384, 2130969434, 2130969435};
    public static final int[] ATTRS_0101000E_22 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969004, 2130969005, 2130969083, 2130969084, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969544, 2130969545, 2130969546, 2130969550, 2130969577, 2130969578, 2130969579, 2130969581};
    public static final int[] ATTRS_7F04033C_3 = new int[]{2130969404, 2130969405, 2130969406};
    public static final int[] ATTRS_0101011F_8 = new int[]{16843039, 2130968612, 2130968629, 2130968650, 2130968653, 2130968654, 2130968914, 2130969211};
    public static final int[] ATTRS_010100B2_5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969320};
    public static final int[] ATTRS_010100D0_2_7F0400F0 = new int[]{16842960, 2130968816};
    public static final int[] ATTRS_0101011C_6_COPY = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Single-entry array holding 16843161, which is also position 0 of ATTRS_01010199_4 and
     * position 1 of ATTRS_010100D0_2_01010199.
     */
    public static final int[] ATTRS_01010199_1 = new int[]{16843161};
    public static final int[] ATTRS_7F040128_1 = new int[]{2130968872};
    public static final int[] ATTRS_01010124_14 = new int[]{16843044, 16843045, 16843074, 2130969395, 2130969411, 2130969450, 2130969451, 2130969455, 2130969541, 2130969542, 2130969543, 2130969576, 2130969583, 2130969584};
    public static final int[] ATTRS_7F0403FE_1 = new int[]{2130969598};
    public static final int[] ATTRS_01010002_3 = new int[]{16842754, 16842994, 16843087};
    public static final int[] ATTRS_7F040372_26 = new int[]{2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969482, 2130969483, 2130969484};
    /**
     * The ATTRS_01010095_16 table. 0x01010095 is 16842901, its position 0, and its last entry, at
     * position 15, is 2130969523.
     */
    public static final int[] ATTRS_01010095_16 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968986, 2130968995, 2130969489, 2130969523};
    public static final int[] ATTRS_7F0403B1_1 = new int[]{2130969521};
    /**
     * The ATTRS_0101000E_65 table. Position 4 holds 16843088, and position 5 starts eleven
     * consecutive ids, 2130968682 to 2130968692. Positions 5 to 15 therefore map to 2130968677
     * plus the position.
     */
    public static final int[] ATTRS_0101000E_65 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968941, 2130969008, 2130969009, 2130969010, 2130969011, 2130969016, 2130969017, 2130969018, 2130969019, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969313, 2130969314, 2130969315, 2130969332, 2130969333, 2130969334, 2130969381, 2130969384, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969443, 2130969444, 2130969445};
    public static final int[] ATTRS_01010034_3_7F040160 = new int[]{16842804, 2130968927, 2130968928};
    /**
     * Shares 16842927 as first id with ATTRS_010100AF_9 but not the second entry, which is
     * 16843072 here and 16842948 there. Neither array has position constants in this class.
     */
    public static final int[] ATTRS_010100AF_30 = new int[]{16842927, 16843072, 2130968700, 2130968781, 2130968782, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130969180, 2130969181, 2130969212, 2130969220, 2130969265, 2130969266, 2130969320, 2130969438, 2130969440, 2130969441, 2130969553, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564};
    public static final int[] ATTRS_01010034_7_7F04004D = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653};
    public static final int[] ATTRS_01010320_12 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969585};
    public static final int[] ATTRS_010100D0_11 = new int[]{16842960, 2130968643, 2130968812, 2130968813, 2130968909, 2130969089, 2130969255, 2130969304, 2130969419, 2130969586, 2130969588};
    public static final int[] ATTRS_7F0400F0_5 = new int[]{2130968816, 2130969355, 2130969356, 2130969357, 2130969358};
    public static final int[] ATTRS_01010000_5 = new int[]{16842752, 16842970, 2130969290, 2130969293, 2130969533};
    public static final int[] ATTRS_010100D4_3 = new int[]{16842964, 2130968653, 2130968654};
    /**
     * One-entry array holding 16842948, the first id shared by all six ATTRS_010100C4 arrays. Its
     * only valid position is 0.
     */
    public static final int[] ATTRS_010100C4_1 = new int[]{16842948};
    /**
     * Four arrays open with 16842960 (0x010100D0): this three-entry one, the 11-entry
     * ATTRS_010100D0_11, and the two two-entry arrays whose names end in their last ids.
     */
    public static final int[] ATTRS_010100D0_3 = new int[]{16842960, 16842994, 16842995};
}
