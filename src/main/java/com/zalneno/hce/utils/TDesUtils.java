/*
 * Implements single DES and two-key triple DES on 64-bit blocks by working on strings of '0' and
 * '1' characters rather than on bits in integers. encodefunction and decodefunction each turn the
 * key and the block into bit strings through ByteUtils hex conversion, build sixteen 48-bit round
 * keys from 28-bit halves rotated by cndn, run sixteen rounds that call Ffunction and xorfunction,
 * and convert the permuted result back to bytes. DES and _DES wrap those two, and the other public
 * methods, apart from the byte helper dataStrXor, combine them per 8-byte block with the two
 * halves of a 16-byte key, or with a single key in DES_ECB. Besides the INSTANCE reference the
 * class keeps no fields, so each call works only on its own locals and arguments.
 */
package com.zalneno.hce.utils;

public class TDesUtils {
    /**
     * Shared instance, the usual way to reach the methods given the private constructor; the field
     * is not final, so assigning to it replaces the object every caller sees.
     */
    public static TDesUtils INSTANCE = new TDesUtils();

    private TDesUtils() {
    }

    /**
     * Rotates a bit string left by j places by moving its first j characters to the end: with
     * "abcd..." and j = 2 the result starts "cd..." and ends "...ab". The fixed end index 28
     * requires c to hold at least 28 characters and j to lie between 0 and 28, otherwise substring
     * throws; characters past index 27 are dropped. A new buffer is returned and c is left
     * unchanged, which lets the key schedule keep every round's halves.
     */
    public StringBuffer cndn(StringBuffer c, int j) {
        String c1front = c.substring(j, 28);
        String c1back = c.substring(0, j);
        StringBuffer c1 = new StringBuffer(28);
        c1.append(c1front);
        c1.append(c1back);
        return c1;
    }

    /*
    *f函数中的异或函数
    */
    public StringBuffer xorfunction(StringBuffer A, StringBuffer B) {
        // Gets the XOR by parsing both bit strings as base-2 longs, XORing them and printing the
        // result back in binary, so both inputs may contain only '0' and '1' and must fit in a
        // signed long. Example: "...0101" XOR "...0011" is 6, printed as "110", and 29 zeros are
        // then inserted in front. Because every insert goes at index 0 and c32 grows, the loop
        // bound uses cString's length, which stays fixed, rather than c32's.
        StringBuffer C = new StringBuffer(32);
        String Astring = A.substring(0);
        String Bstring = B.substring(0);
        Long ALong = Long.valueOf(Astring, 2);
        Long BLong = Long.valueOf(Bstring, 2);
        long Along = ALong;
        long Blong = BLong;
        long c = Along ^ Blong;
        String cString = Long.toBinaryString(c);
        StringBuffer c32 = new StringBuffer(32);
        c32.append(cString);
          /*由于转成long型时 前面的0会被忽略掉 所以要补0*/
        if (cString.length() < 32) {
            for (int i = 0; i < 32 - cString.length(); i++) {
                c32.insert(0, 0);
            }
        }
        C.append(c32);
        return C;
    }

    /*
    *f函数
    * 参数为右半部分32位数据  密钥生成后每一轮密钥
    */
    public StringBuffer Ffunction(StringBuffer R, StringBuffer K) {
        // Round function: expands the 32-bit half R to 48 bits, XORs that with the 48-bit round
        // key K, sends each 6-bit group through one of the eight 4x16 tables in s to get 4 bits,
        // and reorders the resulting 32 bits through displaceans1. The tables are rebuilt on every
        // call, and neither argument is modified, so callers can pass buffers that are still in
        // use elsewhere.
        int[][][] s = new int[8][][];
        s[0] = new int[][]{{14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7},
                {0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8},
                {4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0},
                {15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13}};
        s[1] = new int[][]{{15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10},
                {3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5},
                {0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15},
                {13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9}};
        s[2] = new int[][]{{10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8},
                {13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1},
                {13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7},
                {1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12}};
        s[3] = new int[][]{{7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15},
                {13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9},
                {10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4},
                {3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14}};
        s[4] = new int[][]{{2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9},
                {14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6},
                {4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14},
                {11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3}};
        s[5] = new int[][]{{12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11},
                {10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8},
                {9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6},
                {4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13}};
        s[6] = new int[][]{{4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1},
                {13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6},
                {1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2},
                {6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12}};
        s[7] = new int[][]{{13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7},
                {1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2},
                {7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8},
                {2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11}};
        // 1-based source positions for the final 32-bit reordering: output bit i is taken from
        // position displaceans1[i] of the table output, so output bit 0 comes from position 16,
        // index 15.
        int[] displaceans1 = new int[32];
        displaceans1[0] = 16;
        displaceans1[1] = 7;
        displaceans1[2] = 20;
        displaceans1[3] = 21;
        displaceans1[4] = 29;
        displaceans1[5] = 12;
        displaceans1[6] = 28;
        displaceans1[7] = 17;
        displaceans1[8] = 1;
        displaceans1[9] = 15;
        displaceans1[10] = 23;
        displaceans1[11] = 26;
        displaceans1[12] = 5;
        displaceans1[13] = 18;
        displaceans1[14] = 31;
        displaceans1[15] = 10;
        displaceans1[16] = 2;
        displaceans1[17] = 8;
        displaceans1[18] = 24;
        displaceans1[19] = 14;
        displaceans1[20] = 32;
        displaceans1[21] = 27;
        displaceans1[22] = 3;
        displaceans1[23] = 9;
        displaceans1[24] = 19;
        displaceans1[25] = 13;
        displaceans1[26] = 30;
        displaceans1[27] = 6;
        displaceans1[28] = 22;
        displaceans1[29] = 11;
        displaceans1[30] = 4;
        displaceans1[31] = 25;
        StringBuffer ans = new StringBuffer(32);
        StringBuffer Rnew = new StringBuffer(48);
        Rnew.append(R);
        // Putting R's last bit in front gives r31 r0 r1 ... r31, so the first 6-bit group is r31
        // r0 r1 r2 r3 r4.
        Rnew.insert(0, R.charAt(31));
        int i;
        // Each pass duplicates the two bits at a group boundary so that neighbouring groups share
        // them. At i = 5 the buffer reads r31 r0 r1 r2 r3 r4 r5...; inserting charAt(5) (r4) at 5
        // and then charAt(4) (r3) at 6 yields r31 r0 r1 r2 r3 r4 | r3 r4 r5..., and i then moves 6
        // ahead to the next boundary. The passes at 5, 11, ..., 41 add 14 characters to the 33.
        for (i = 5; i < 47; i = i + 5) {
            Rnew.insert(i, Rnew.charAt(i));
            i++;
            if (i > 46)
                break;
            Rnew.insert(i, Rnew.charAt(i - 2));
        }
        // Appending R's first bit closes the wrap-around, making the last group r27 r28 r29 r30
        // r31 r0 and the buffer exactly 48 characters.
        Rnew.insert(47, R.charAt(0));
      /*R和K异或*/
        String Rnewstring = Rnew.substring(0);
        String Kstring = K.substring(0);
        // Both 48-character strings fit in a long without overflow; K must be exactly 48
        // characters of '0' and '1' for the groups below to line up with the key.
        Long RLong = Long.valueOf(Rnewstring, 2);
        Long KLong = Long.valueOf(Kstring, 2);
        long Rlong = RLong;
        long Klong = KLong;
        String ans48string = Long.toBinaryString(Rlong ^ Klong);
        StringBuffer ans48 = new StringBuffer(48);
        ans48.append(ans48string);
/*由于转成long型时 前面的0会被忽略掉 所以要补0*/
        if (ans48.length() < 48)
            for (i = 0; i < 48 - ans48string.length(); i++)
                ans48.insert(0, 0);
        StringBuffer R6side_Buffer = new StringBuffer(2);
        int j = 0;
        StringBuffer ans1 = new StringBuffer(32);
        StringBuffer R4_4 = new StringBuffer(4);
        for (i = 0; i < 8; i++) {
      /*对R进行处理 求出索引*/
            String R6 = ans48.substring(j, j + 6);
            String R6center = R6.substring(1, 5);
            R6side_Buffer = new StringBuffer(2);
            R6side_Buffer.append(R6.charAt(0));
            R6side_Buffer.append(R6.charAt(5));
            String R6side = R6side_Buffer.substring(0);
            // The two outer bits choose the row (0 to 3) and the four middle bits the column (0 to
            // 15). Example: R6 = "011011" gives row "01" = 1 and column "1101" = 13; s[0][1][13]
            // is 5, printed "101" and padded to "0101".
            Long xLong = Long.valueOf(R6side, 2);
            Long yLong = Long.valueOf(R6center, 2);
            int x = (int) ((long) xLong);
            int y = (int) ((long) yLong);
            String R4 = Integer.toBinaryString(s[i][x][y]);
            R4_4 = new StringBuffer(4);
            R4_4.append(R4);
      /*由于转成二进制串时 前面的0会被忽略掉 所以要补0*/
            if (R4.length() < 4)
                for (int m = 0; m < 4 - R4.length(); m++)
                    R4_4.insert(0, 0);

            ans1.append(R4_4);
            j = j + 6;
        }
        // ans starts empty and grows by one character per pass, so inserting at i acts as an
        // append; the table values are 1-based, hence the - 1.
        for (i = 0; i < 32; i++)
            ans.insert(i, ans1.charAt(displaceans1[i] - 1));
        return ans;
    }

    /**
     * Encrypts one block. Every hex digit from ByteUtils.Bytes2HexString becomes four bits, so an
     * 8-byte key and block give 64 characters each; the tables read only positions 1 to 64, so
     * extra bits are ignored and shorter input makes charAt throw. The 64 output bits are turned
     * into 16 hex digits and handed to ByteUtils.HexString2Bytes.
     */
    public byte[] encodefunction(byte[] input, byte[] key) {
        int i;
        String Cipher = ByteUtils.Bytes2HexString(key);
        String plaintext = ByteUtils.Bytes2HexString(input);
        StringBuffer Cipher_code = new StringBuffer(64);
        StringBuffer binarystr = new StringBuffer(4);
        int Cipher_length = Cipher.length();
        // Integer.toBinaryString drops leading zeros, so digit "3" gives "11" and two zeros are
        // inserted in front to make "0011"; any character that parseInt cannot read as hex throws
        // NumberFormatException.
        for (i = 0; i < Cipher_length; i++) {
            binarystr = new StringBuffer(4);
            String chartostr = String.valueOf(Cipher.charAt(i));
            String binarychar = Integer.toBinaryString(Integer.parseInt(chartostr, 16));
            binarystr.append(binarychar);
            if (binarychar.length() < 5) {
                for (int j = 0; j < 4 - binarychar.length(); j++) {
                    binarystr.insert(0, 0);
                }
            }
            Cipher_code.append(binarystr);
        }
        //64位的密钥中初始密钥置换c0的对应位置
        int[] displacec0 = new int[28];
        // 1-based key positions for the 28-bit half c0; together with displaced0 they skip
        // positions 8, 16, ..., 64, so those key bits never reach a round key.
        displacec0[0] = 57;
        displacec0[1] = 49;
        displacec0[2] = 41;
        displacec0[3] = 33;
        displacec0[4] = 25;
        displacec0[5] = 17;
        displacec0[6] = 9;
        displacec0[7] = 1;
        displacec0[8] = 58;
        displacec0[9] = 50;
        displacec0[10] = 42;
        displacec0[11] = 34;
        displacec0[12] = 26;
        displacec0[13] = 18;
        displacec0[14] = 10;
        displacec0[15] = 2;
        displacec0[16] = 59;
        displacec0[17] = 51;
        displacec0[18] = 43;
        displacec0[19] = 35;
        displacec0[20] = 27;
        displacec0[21] = 19;
        displacec0[22] = 11;
        displacec0[23] = 3;
        displacec0[24] = 60;
        displacec0[25] = 52;
        displacec0[26] = 44;
        displacec0[27] = 36;
        //64位的密钥中初始密钥置换d0的对应位置
        int[] displaced0 = new int[28];
        displaced0[0] = 63;
        displaced0[1] = 55;
        displaced0[2] = 47;
        displaced0[3] = 39;
        displaced0[4] = 31;
        displaced0[5] = 23;
        displaced0[6] = 15;
        displaced0[7] = 7;
        displaced0[8] = 62;
        displaced0[9] = 54;
        displaced0[10] = 46;
        displaced0[11] = 38;
        displaced0[12] = 30;
        displaced0[13] = 22;
        displaced0[14] = 14;
        displaced0[15] = 6;
        displaced0[16] = 61;
        displaced0[17] = 53;
        displaced0[18] = 45;
        displaced0[19] = 37;
        displaced0[20] = 29;
        displaced0[21] = 21;
        displaced0[22] = 13;
        displaced0[23] = 5;
        displaced0[24] = 28;
        displaced0[25] = 20;
        displaced0[26] = 12;
        displaced0[27] = 4;
        //每个c,d向左移每次的位数
        int[] move = new int[16];
        // Rotation amounts per round; they add up to 28, so after the last round c[15] and d[15]
        // equal c0 and d0 again.
        move[0] = 1;
        move[1] = 1;
        move[2] = 2;
        move[3] = 2;
        move[4] = 2;
        move[5] = 2;
        move[6] = 2;
        move[7] = 2;
        move[8] = 1;
        move[9] = 2;
        move[10] = 2;
        move[11] = 2;
        move[12] = 2;
        move[13] = 2;
        move[14] = 2;
        move[15] = 1;
        StringBuffer c0 = new StringBuffer(28);
        StringBuffer d0 = new StringBuffer(28);
        for (i = 0; i < 28; i++) {
            c0.insert(i, Cipher_code.charAt(displacec0[i] - 1));
            d0.insert(i, Cipher_code.charAt(displaced0[i] - 1));
        }
        StringBuffer[] c = new StringBuffer[16];
        StringBuffer[] d = new StringBuffer[16];
        c[0] = new StringBuffer(28);
        d[0] = new StringBuffer(28);
        // Each round's halves are rotations of the previous round's, so the arrays must be filled
        // in order; c[0] and d[0] already include the first rotation.
        c[0] = cndn(c0, move[0]);
        d[0] = cndn(d0, move[0]);
        for (i = 1; i < 16; i++) {
            c[i] = new StringBuffer(28);
            d[i] = new StringBuffer(28);
            c[i] = cndn(c[i - 1], move[i]);
            d[i] = cndn(d[i - 1], move[i]);
        }
        int[] conbinition = new int[48];
        // 1-based positions in the 56 bits of c followed by d that form the 48-bit round key:
        // values 1 to 28 select from c and 29 to 56 from d.
        conbinition[0] = 14;
        conbinition[1] = 17;
        conbinition[2] = 11;
        conbinition[3] = 24;
        conbinition[4] = 1;
        conbinition[5] = 5;
        conbinition[6] = 3;
        conbinition[7] = 28;
        conbinition[8] = 15;
        conbinition[9] = 6;
        conbinition[10] = 21;
        conbinition[11] = 10;
        conbinition[12] = 23;
        conbinition[13] = 19;
        conbinition[14] = 12;
        conbinition[15] = 4;
        conbinition[16] = 26;
        conbinition[17] = 8;
        conbinition[18] = 16;
        conbinition[19] = 7;
        conbinition[20] = 27;
        conbinition[21] = 20;
        conbinition[22] = 13;
        conbinition[23] = 2;
        conbinition[24] = 41;
        conbinition[25] = 52;
        conbinition[26] = 31;
        conbinition[27] = 37;
        conbinition[28] = 47;
        conbinition[29] = 55;
        conbinition[30] = 30;
        conbinition[31] = 40;
        conbinition[32] = 51;
        conbinition[33] = 45;
        conbinition[34] = 33;
        conbinition[35] = 48;
        conbinition[36] = 44;
        conbinition[37] = 49;
        conbinition[38] = 39;
        conbinition[39] = 56;
        conbinition[40] = 34;
        conbinition[41] = 53;
        conbinition[42] = 46;
        conbinition[43] = 42;
        conbinition[44] = 50;
        conbinition[45] = 36;
        conbinition[46] = 29;
        conbinition[47] = 32;
        StringBuffer[] k = new StringBuffer[16];
        for (i = 0; i < 16; i++) {
            k[i] = new StringBuffer(48);
            for (int j = 0; j < 48; j++) {
                // Positions above 28 are folded into d: 41 becomes (41 - 1) % 28 = 12, so that bit
                // is d[i].charAt(12), and 29 becomes d[i].charAt(0).
                if (conbinition[j] > 28) {
                    k[i].insert(j, d[i].charAt((conbinition[j] - 1) % 28));
                } else {
                    k[i].insert(j, c[i].charAt(conbinition[j] - 1));
                }
            }
        }
        // Same hex-to-bits expansion as for the key, applied to the input block.
        StringBuffer plaintext_code = new StringBuffer(64);
        StringBuffer binarystr_plaintext = new StringBuffer(4);
        int plaintext_length = plaintext.length();
        for (i = 0; i < plaintext_length; i++) {
            binarystr_plaintext = new StringBuffer(4);
            String chartostr_plaintext = String.valueOf(plaintext.charAt(i));
            String binarychar_plaintext = Integer.toBinaryString(Integer.parseInt(chartostr_plaintext, 16));
            binarystr_plaintext.append(binarychar_plaintext);
            if (binarychar_plaintext.length() < 5) {
                for (int j = 0; j < 4 - binarychar_plaintext.length(); j++) {
                    binarystr_plaintext.insert(0, 0);
                }
            }
            plaintext_code.append(binarystr_plaintext);
        }
        int[] replaceL0 = new int[32];
        // The initial permutation is split in two: L0 takes the even positions 58, 50, ..., 8 and
        // R0 the odd positions 57, 49, ..., 7 of the input bits.
        replaceL0[0] = 58;
        replaceL0[1] = 50;
        replaceL0[2] = 42;
        replaceL0[3] = 34;
        replaceL0[4] = 26;
        replaceL0[5] = 18;
        replaceL0[6] = 10;
        replaceL0[7] = 2;
        replaceL0[8] = 60;
        replaceL0[9] = 52;
        replaceL0[10] = 44;
        replaceL0[11] = 36;
        replaceL0[12] = 28;
        replaceL0[13] = 20;
        replaceL0[14] = 12;
        replaceL0[15] = 4;
        replaceL0[16] = 62;
        replaceL0[17] = 54;
        replaceL0[18] = 46;
        replaceL0[19] = 38;
        replaceL0[20] = 30;
        replaceL0[21] = 22;
        replaceL0[22] = 14;
        replaceL0[23] = 6;
        replaceL0[24] = 64;
        replaceL0[25] = 56;
        replaceL0[26] = 48;
        replaceL0[27] = 40;
        replaceL0[28] = 32;
        replaceL0[29] = 24;
        replaceL0[30] = 16;
        replaceL0[31] = 8;
        int[] replaceR0 = new int[32];
        replaceR0[0] = 57;
        replaceR0[1] = 49;
        replaceR0[2] = 41;
        replaceR0[3] = 33;
        replaceR0[4] = 25;
        replaceR0[5] = 17;
        replaceR0[6] = 9;
        replaceR0[7] = 1;
        replaceR0[8] = 59;
        replaceR0[9] = 51;
        replaceR0[10] = 43;
        replaceR0[11] = 35;
        replaceR0[12] = 27;
        replaceR0[13] = 19;
        replaceR0[14] = 11;
        replaceR0[15] = 3;
        replaceR0[16] = 61;
        replaceR0[17] = 53;
        replaceR0[18] = 45;
        replaceR0[19] = 37;
        replaceR0[20] = 29;
        replaceR0[21] = 21;
        replaceR0[22] = 13;
        replaceR0[23] = 5;
        replaceR0[24] = 63;
        replaceR0[25] = 55;
        replaceR0[26] = 47;
        replaceR0[27] = 39;
        replaceR0[28] = 31;
        replaceR0[29] = 23;
        replaceR0[30] = 15;
        replaceR0[31] = 7;
        StringBuffer[] L = new StringBuffer[17];
        StringBuffer[] R = new StringBuffer[17];
        L[0] = new StringBuffer(32);
        R[0] = new StringBuffer(32);
        for (i = 0; i < 32; i++) {
            L[0].insert(i, plaintext_code.charAt(replaceL0[i] - 1));
            R[0].insert(i, plaintext_code.charAt(replaceR0[i] - 1));
        }
        // Each round sets the new L to the old R and the new R to old L XOR F(old R, k[i - 1]), so
        // keys run from first to last and index 16 holds the final halves. L[i] shares the buffer
        // of R[i - 1] instead of copying it, which holds up because neither xorfunction nor
        // Ffunction changes its arguments.
        for (i = 1; i <= 16; i++) {
            L[i] = new StringBuffer(32);
            R[i] = new StringBuffer(32);
            L[i] = R[i - 1];
            R[i] = xorfunction(L[i - 1], Ffunction(R[i - 1], k[i - 1]));
        }
        // Final permutation, the inverse of the split initial permutation, given as 1-based
        // positions in R16 followed by L16.
        int[] anti_displace = {40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31, 38, 6, 46, 14, 54
                , 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29, 36, 4, 44, 12, 52, 20, 60, 28, 35, 3
                , 43, 11, 51, 19, 59, 27, 34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49
                , 17, 57, 25};
        StringBuffer Ciphertextno = new StringBuffer(64);
        StringBuffer Ciphertextbinary = new StringBuffer(64);
        StringBuffer Ciphertext = new StringBuffer(16);
        // R16 is placed before L16, undoing the swap of the last round so that decodefunction can
        // run the same steps in reverse.
        Ciphertextno.append(R[16]);
        Ciphertextno.append(L[16]);
        // Ciphertextbinary grows by one character per pass, so insert at i works as an append.
        for (i = 0; i < 64; i++)
            Ciphertextbinary.insert(i, Ciphertextno.charAt(anti_displace[i] - 1));
        int j = 0;
        // Each 4-bit group becomes a single lowercase digit from Integer.toHexString, "1010"
        // giving "a", so the 64 bits yield exactly 16 hex digits.
        for (i = 0; i < 16; i++) {
            String substring = Ciphertextbinary.substring(j, j + 4);
            String b = Integer.toHexString(Integer.valueOf(substring, 2));
            Ciphertext.append(b);
            j = j + 4;
        }
        return ByteUtils.HexString2Bytes(Ciphertext.toString());
    }

    /**
     * Decrypts one block. Key parsing, rotations and all sixteen round keys are built exactly as
     * in encodefunction; only the assignment of the permuted halves and the order of the rounds
     * differ.
     */
    public byte[] decodefunction(byte[] input, byte[] key) {
        int i;
        String Cipher = ByteUtils.Bytes2HexString(key);
        String plaintext = ByteUtils.Bytes2HexString(input);
        StringBuffer Cipher_code = new StringBuffer(64);
        StringBuffer binarystr = new StringBuffer(4);
        int Cipher_length = Cipher.length();
        for (i = 0; i < Cipher_length; i++) {
            binarystr = new StringBuffer(4);
            String chartostr = String.valueOf(Cipher.charAt(i));
            String binarychar = Integer.toBinaryString(Integer.parseInt(chartostr, 16));
            binarystr.append(binarychar);
            if (binarychar.length() < 5) {
                for (int j = 0; j < 4 - binarychar.length(); j++) {
                    binarystr.insert(0, 0);
                }
            }
            Cipher_code.append(binarystr);
        }
        //64位的密钥中初始密钥置换c0的对应位置
        int[] displacec0 = new int[28];
        displacec0[0] = 57;
        displacec0[1] = 49;
        displacec0[2] = 41;
        displacec0[3] = 33;
        displacec0[4] = 25;
        displacec0[5] = 17;
        displacec0[6] = 9;
        displacec0[7] = 1;
        displacec0[8] = 58;
        displacec0[9] = 50;
        displacec0[10] = 42;
        displacec0[11] = 34;
        displacec0[12] = 26;
        displacec0[13] = 18;
        displacec0[14] = 10;
        displacec0[15] = 2;
        displacec0[16] = 59;
        displacec0[17] = 51;
        displacec0[18] = 43;
        displacec0[19] = 35;
        displacec0[20] = 27;
        displacec0[21] = 19;
        displacec0[22] = 11;
        displacec0[23] = 3;
        displacec0[24] = 60;
        displacec0[25] = 52;
        displacec0[26] = 44;
        displacec0[27] = 36;
        //64位的密钥中初始密钥置换d0的对应位置
        int[] displaced0 = new int[28];
        displaced0[0] = 63;
        displaced0[1] = 55;
        displaced0[2] = 47;
        displaced0[3] = 39;
        displaced0[4] = 31;
        displaced0[5] = 23;
        displaced0[6] = 15;
        displaced0[7] = 7;
        displaced0[8] = 62;
        displaced0[9] = 54;
        displaced0[10] = 46;
        displaced0[11] = 38;
        displaced0[12] = 30;
        displaced0[13] = 22;
        displaced0[14] = 14;
        displaced0[15] = 6;
        displaced0[16] = 61;
        displaced0[17] = 53;
        displaced0[18] = 45;
        displaced0[19] = 37;
        displaced0[20] = 29;
        displaced0[21] = 21;
        displaced0[22] = 13;
        displaced0[23] = 5;
        displaced0[24] = 28;
        displaced0[25] = 20;
        displaced0[26] = 12;
        displaced0[27] = 4;
        //每个c,d向左移每次的位数
        int[] move = new int[16];
        move[0] = 1;
        move[1] = 1;
        move[2] = 2;
        move[3] = 2;
        move[4] = 2;
        move[5] = 2;
        move[6] = 2;
        move[7] = 2;
        move[8] = 1;
        move[9] = 2;
        move[10] = 2;
        move[11] = 2;
        move[12] = 2;
        move[13] = 2;
        move[14] = 2;
        move[15] = 1;
        StringBuffer c0 = new StringBuffer(28);
        StringBuffer d0 = new StringBuffer(28);
        for (i = 0; i < 28; i++) {
            c0.insert(i, Cipher_code.charAt(displacec0[i] - 1));
            d0.insert(i, Cipher_code.charAt(displaced0[i] - 1));
        }
        StringBuffer[] c = new StringBuffer[16];
        StringBuffer[] d = new StringBuffer[16];
        c[0] = new StringBuffer(28);
        d[0] = new StringBuffer(28);
        c[0] = cndn(c0, move[0]);
        d[0] = cndn(d0, move[0]);
        for (i = 1; i < 16; i++) {
            c[i] = new StringBuffer(28);
            d[i] = new StringBuffer(28);
            c[i] = cndn(c[i - 1], move[i]);
            d[i] = cndn(d[i - 1], move[i]);
        }
        int[] conbinition = new int[48];
        conbinition[0] = 14;
        conbinition[1] = 17;
        conbinition[2] = 11;
        conbinition[3] = 24;
        conbinition[4] = 1;
        conbinition[5] = 5;
        conbinition[6] = 3;
        conbinition[7] = 28;
        conbinition[8] = 15;
        conbinition[9] = 6;
        conbinition[10] = 21;
        conbinition[11] = 10;
        conbinition[12] = 23;
        conbinition[13] = 19;
        conbinition[14] = 12;
        conbinition[15] = 4;
        conbinition[16] = 26;
        conbinition[17] = 8;
        conbinition[18] = 16;
        conbinition[19] = 7;
        conbinition[20] = 27;
        conbinition[21] = 20;
        conbinition[22] = 13;
        conbinition[23] = 2;
        conbinition[24] = 41;
        conbinition[25] = 52;
        conbinition[26] = 31;
        conbinition[27] = 37;
        conbinition[28] = 47;
        conbinition[29] = 55;
        conbinition[30] = 30;
        conbinition[31] = 40;
        conbinition[32] = 51;
        conbinition[33] = 45;
        conbinition[34] = 33;
        conbinition[35] = 48;
        conbinition[36] = 44;
        conbinition[37] = 49;
        conbinition[38] = 39;
        conbinition[39] = 56;
        conbinition[40] = 34;
        conbinition[41] = 53;
        conbinition[42] = 46;
        conbinition[43] = 42;
        conbinition[44] = 50;
        conbinition[45] = 36;
        conbinition[46] = 29;
        conbinition[47] = 32;
        StringBuffer[] k = new StringBuffer[16];
        for (i = 0; i < 16; i++) {
            k[i] = new StringBuffer(48);
            for (int j = 0; j < 48; j++) {
                if (conbinition[j] > 28) {
                    k[i].insert(j, d[i].charAt((conbinition[j] - 1) % 28));
                } else {
                    k[i].insert(j, c[i].charAt(conbinition[j] - 1));
                }
            }
        }
        StringBuffer plaintext_code = new StringBuffer(64);
        StringBuffer binarystr_plaintext = new StringBuffer(4);
        int plaintext_length = plaintext.length();
        for (i = 0; i < plaintext_length; i++) {
            binarystr_plaintext = new StringBuffer(4);
            String chartostr_plaintext = String.valueOf(plaintext.charAt(i));
            String binarychar_plaintext = Integer.toBinaryString(Integer.parseInt(chartostr_plaintext, 16));
            binarystr_plaintext.append(binarychar_plaintext);
            if (binarychar_plaintext.length() < 5) {
                for (int j = 0; j < 4 - binarychar_plaintext.length(); j++) {
                    binarystr_plaintext.insert(0, 0);
                }
            }
            plaintext_code.append(binarystr_plaintext);
        }
        int[] replaceR16 = new int[32];
        // Here the even positions fill R16 and the odd ones L16, so the half that encodefunction
        // wrote first, its R16, lands back in R16.
        replaceR16[0] = 58;
        replaceR16[1] = 50;
        replaceR16[2] = 42;
        replaceR16[3] = 34;
        replaceR16[4] = 26;
        replaceR16[5] = 18;
        replaceR16[6] = 10;
        replaceR16[7] = 2;
        replaceR16[8] = 60;
        replaceR16[9] = 52;
        replaceR16[10] = 44;
        replaceR16[11] = 36;
        replaceR16[12] = 28;
        replaceR16[13] = 20;
        replaceR16[14] = 12;
        replaceR16[15] = 4;
        replaceR16[16] = 62;
        replaceR16[17] = 54;
        replaceR16[18] = 46;
        replaceR16[19] = 38;
        replaceR16[20] = 30;
        replaceR16[21] = 22;
        replaceR16[22] = 14;
        replaceR16[23] = 6;
        replaceR16[24] = 64;
        replaceR16[25] = 56;
        replaceR16[26] = 48;
        replaceR16[27] = 40;
        replaceR16[28] = 32;
        replaceR16[29] = 24;
        replaceR16[30] = 16;
        replaceR16[31] = 8;
        int[] replaceL16 = new int[32];
        replaceL16[0] = 57;
        replaceL16[1] = 49;
        replaceL16[2] = 41;
        replaceL16[3] = 33;
        replaceL16[4] = 25;
        replaceL16[5] = 17;
        replaceL16[6] = 9;
        replaceL16[7] = 1;
        replaceL16[8] = 59;
        replaceL16[9] = 51;
        replaceL16[10] = 43;
        replaceL16[11] = 35;
        replaceL16[12] = 27;
        replaceL16[13] = 19;
        replaceL16[14] = 11;
        replaceL16[15] = 3;
        replaceL16[16] = 61;
        replaceL16[17] = 53;
        replaceL16[18] = 45;
        replaceL16[19] = 37;
        replaceL16[20] = 29;
        replaceL16[21] = 21;
        replaceL16[22] = 13;
        replaceL16[23] = 5;
        replaceL16[24] = 63;
        replaceL16[25] = 55;
        replaceL16[26] = 47;
        replaceL16[27] = 39;
        replaceL16[28] = 31;
        replaceL16[29] = 23;
        replaceL16[30] = 15;
        replaceL16[31] = 7;
        StringBuffer[] L = new StringBuffer[17];
        StringBuffer[] R = new StringBuffer[17];
        L[16] = new StringBuffer(32);
        R[16] = new StringBuffer(32);
        for (i = 0; i < 32; i++) {
            L[16].insert(i, plaintext_code.charAt(replaceL16[i] - 1));
            R[16].insert(i, plaintext_code.charAt(replaceR16[i] - 1));
        }
        // Rounds run backwards from 15 to 0 with k[i], inverting encodefunction: R[i] is L[i + 1]
        // because encoding set L[i + 1] = R[i], and L[i] = R[i + 1] XOR F(L[i + 1], k[i]) recovers
        // the old left half, since XOR with the same F value cancels.
        for (i = 15; i >= 0; i--) {
            L[i] = new StringBuffer(32);
            R[i] = new StringBuffer(32);
            R[i] = L[i + 1];
            L[i] = xorfunction(R[i + 1], Ffunction(L[i + 1], k[i]));
        }
        int[] anti_displace = {40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31, 38, 6, 46, 14, 54
                , 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29, 36, 4, 44, 12, 52, 20, 60, 28, 35, 3
                , 43, 11, 51, 19, 59, 27, 34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49
                , 17, 57, 25};
        StringBuffer Ciphertextno = new StringBuffer(64);
        StringBuffer Ciphertextbinary = new StringBuffer(64);
        StringBuffer Ciphertext = new StringBuffer(16);
        // L0 before R0 is the order the initial permutation produced, so anti_displace restores
        // the original block.
        Ciphertextno.append(L[0]);
        Ciphertextno.append(R[0]);
        for (i = 0; i < 64; i++)
            Ciphertextbinary.insert(i, Ciphertextno.charAt(anti_displace[i] - 1));
        int j = 0;
        for (i = 0; i < 16; i++) {
            String substring = Ciphertextbinary.substring(j, j + 4);
            String b = Integer.toHexString(Integer.valueOf(substring, 2));
            Ciphertext.append(b);
            j = j + 4;
        }
        return ByteUtils.HexString2Bytes(Ciphertext.toString());
    }

    /**
     * Single DES encryption of one 8-byte block with an 8-byte key; _DES below is its inverse with
     * the same key.
     */
    public byte[] DES(byte[] input, byte[] key) {
        return encodefunction(input, key);
    }

    public byte[] _DES(byte[] input, byte[] key) {
        return decodefunction(input, key);
    }

    /**
     * Encrypt, decrypt, encrypt: the first 8 key bytes drive both encryptions and the next 8 the
     * middle decryption. A key shorter than 16 bytes makes System.arraycopy throw; bytes past 16
     * are ignored.
     */
    public byte[] TDES(byte[] input, byte[] key) {
        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        System.arraycopy(key, 0, lkey, 0, 8);
        System.arraycopy(key, 8, rkey, 0, 8);
        byte[] rs = DES(input, lkey);
        rs = _DES(rs, rkey);
        return DES(rs, lkey);
    }

    /**
     * Inverse of TDES: the same key halves with the steps reversed, decrypting with the first
     * half, encrypting with the second and decrypting with the first again.
     */
    public byte[] _TDES(byte[] input, byte[] key) {
        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        System.arraycopy(key, 0, lkey, 0, 8);
        System.arraycopy(key, 8, rkey, 0, 8);
        byte[] rs = _DES(input, lkey);
        rs = DES(rs, rkey);
        return _DES(rs, lkey);
    }

    /**
     * Triple-DES decrypts len bytes in 8-byte blocks; from the second block on, each input block
     * is first XORed with the previous block's output and only then decrypted. Only len / 8 whole
     * blocks are handled, so bytes beyond the last multiple of 8 are not used.
     */
    public byte[] _TDES_CBC(byte[] input, byte[] key, int len) {
        int i;

        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        // The output is at least 16 bytes: with len = 8 only the first 8 are filled and the rest
        // stay zero, and with len = 20 it is 16 bytes and input bytes 16 to 19 are skipped.
        byte[] output = new byte[Math.max(16, len / 8 * 8)];
        byte[] buffer = new byte[len];

        System.arraycopy(key, 0, lkey, 0, 8);
        System.arraycopy(key, 8, rkey, 0, 8);

        int block = len/8;
        // input must hold at least len bytes, and len must be at least 8 because the first block
        // is copied without a check; otherwise arraycopy throws.
        System.arraycopy(input, 0, buffer, 0, len);

        byte[] tmpBuf1 = new byte[8];
        System.arraycopy(buffer, 0, tmpBuf1, 0, 8);
        tmpBuf1 = _DES(tmpBuf1, lkey);
        tmpBuf1 = DES(tmpBuf1, rkey);
        tmpBuf1 = _DES(tmpBuf1, lkey);
        System.arraycopy(tmpBuf1, 0, output, 0, 8);
        // Block i is XORed with output bytes (i - 1) * 8 to i * 8 - 1, which the previous pass has
        // just written, so the blocks must be processed in order.
        for(i=1; i<block; i++){
            System.arraycopy(buffer, i*8, tmpBuf1, 0, 8);
            tmpBuf1 = dataStrXor(tmpBuf1, output, (i-1)*8, 8);
            tmpBuf1 = _DES(tmpBuf1, lkey);
            tmpBuf1 = DES(tmpBuf1, rkey);
            tmpBuf1 = _DES(tmpBuf1, lkey);
            System.arraycopy(tmpBuf1, 0, output, i*8, 8);
        }

        return output;
    }

    //PBOC的计算MAC的方法，数据末尾补80后再补0至8字节的整数倍
    public byte[] PBOC_MAC(byte[] input, byte[] key, byte[] ran) {
        // Computes a 4-byte MAC: after padding, each 8-byte block is XORed into a running value
        // that starts as the first 8 bytes of ran and is then encrypted by single DES with the
        // first key half; the last value is decrypted with the second half and encrypted again
        // with the first. The returned array has 8 bytes, of which only the first 4 are set and
        // the rest stay zero.
        int i;

        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        byte[] output = new byte[8];

        System.arraycopy(key, 0, lkey, 0, 8);
        System.arraycopy(key, 8, rkey, 0, 8);

        String low80 = "8000000000000000";//填充的80
        String strInput = ByteUtils.Bytes2HexString(input);
        int len = strInput.length();//长度是16进制字符串长度
        // 16 - len % 16 digits of padding are always added, so aligned data gains a whole extra
        // block: 6 hex digits gain "8000000000" to reach 16, while 16 digits gain all of low80.
        strInput += low80.substring(0, 16-len%16);//补位
        byte[] tmpBuf1 = new byte[8];
        byte[] data = ByteUtils.HexString2Bytes(strInput);
        System.arraycopy(ran, 0, tmpBuf1, 0, 8);//以ran作为初始向量

        // Each pass XORs the running value with the next data block before encrypting it, so the
        // blocks are chained and their order matters.
        for(i=0; i<data.length/8; i++){
            tmpBuf1 = dataStrXor(tmpBuf1, data, i*8, 8);
            tmpBuf1 = DES(tmpBuf1, lkey);
        }
        tmpBuf1 = _DES(tmpBuf1, rkey);
        tmpBuf1 = DES(tmpBuf1, lkey);
        System.arraycopy(tmpBuf1, 0, output, 0, 4);

        return output;
    }

    /**
     * XORs the first len bytes of b1 with len bytes of b2 starting at offset2. Exactly 8 bytes are
     * copied from b2 first, so b2 needs offset2 + 8 bytes even when len is smaller, len may be at
     * most 8, and b1 must hold at least len bytes, or an exception is thrown.
     */
    public byte[] dataStrXor(byte[] b1, byte[] b2, int offset2, int len) {
        int i;

        byte[] rs = new byte[len];
        byte[] bb2 = new byte[8];
        System.arraycopy(b2, offset2, bb2, 0, 8);
        for(i=0; i<len; i++){
            rs[i] = (byte) (b1[i]^bb2[i]);
        }

        return rs;
    }

    /**
     * Encrypt-decrypt-encrypt ECB over each whole 8-byte block, with no padding. The output has
     * the input's length, so for a 20-byte input bytes 16 to 19 are never written and stay zero.
     */
    public byte[] PBOC_DESENC(byte[] input, byte[] key) {
        int i;

        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        byte[] outData = new byte[input.length];
        byte[] tmpby = new byte[8];

        System.arraycopy(key, 0, lkey, 0, 8);
        System.arraycopy(key, 8, rkey, 0, 8);

        for(i=0; i<input.length / 8; i++){
            System.arraycopy(input, i*8, tmpby, 0, 8);
            byte[] rs = DES(tmpby, lkey);
            rs = _DES(rs, rkey);
            rs = DES(rs, lkey);
            System.arraycopy(rs, 0, outData, i*8, 8);
        }

        return outData;
    }

    /**
     * Inverse of PBOC_DESENC: decrypt-encrypt-decrypt per 8-byte block with the same key halves; a
     * partial final block likewise leaves zero bytes in the output.
     */
    public byte[] PBOC_DESDEC(byte[] input, byte[] key) {
        int i;

        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        byte[] outData = new byte[input.length];
        byte[] tmpby = new byte[8];

        System.arraycopy(key, 0, lkey, 0, 8);
        System.arraycopy(key, 8, rkey, 0, 8);

        for(i=0; i<input.length / 8; i++){
            System.arraycopy(input, i*8, tmpby, 0, 8);
            byte[] rs = _DES(tmpby, lkey);
            rs = DES(rs, rkey);
            rs = _DES(rs, lkey);
            System.arraycopy(rs, 0, outData, i*8, 8);
        }

        return outData;
    }

    //ECB模式，密钥16字节
    public String TriDes_EN(String src, String key) {
        // Hex-string front end to the same encrypt-decrypt-encrypt block loop: spaces are removed
        // and the text is zero-padded to a multiple of 16 hex digits. Unlike PBOC_MAC, aligned
        // input gets no extra block: "112233" gains ten zeros, while a 16-digit input is left as
        // it is.
        int i;

        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        byte[] tmpby = new byte[8];

        String low80 = "0000000000000000";
        String tmpInput = src.replace(" ", "");
        int len = tmpInput.length();//长度是16进制字符串长度
        if(len%16!=0)
            tmpInput += low80.substring(0, 16-len%16);//补位

        // The key string is decoded once per half and must yield at least 16 bytes, or arraycopy
        // throws.
        System.arraycopy(ByteUtils.HexString2Bytes(key), 0, lkey, 0, 8);
        System.arraycopy(ByteUtils.HexString2Bytes(key), 8, rkey, 0, 8);
        byte[] input = ByteUtils.HexString2Bytes(tmpInput);
        byte[] outData = new byte[input.length];
        for(i=0; i<input.length/8; i++){
            System.arraycopy(input, i*8, tmpby, 0, 8);
            byte[] rs = DES(tmpby, lkey);
            rs = _DES(rs, rkey);
            rs = DES(rs, lkey);
            System.arraycopy(rs, 0, outData, i*8, 8);
        }

        return ByteUtils.Bytes2HexString(outData);
    }

    /**
     * Decrypting counterpart of TriDes_EN with the same space removal and zero padding, applying
     * decrypt-encrypt-decrypt to each 8-byte block; any padding added here stays in the returned
     * hex.
     */
    public String TriDes_DE(String src, String key) {
        int i;

        byte[] lkey = new byte[8];
        byte[] rkey = new byte[8];
        byte[] tmpby = new byte[8];

        String low80 = "0000000000000000";
        String tmpInput = src.replace(" ", "");
        int len = tmpInput.length();//长度是16进制字符串长度
        if(len%16!=0)
            tmpInput += low80.substring(0, 16-len%16);//补位

        System.arraycopy(ByteUtils.HexString2Bytes(key), 0, lkey, 0, 8);
        System.arraycopy(ByteUtils.HexString2Bytes(key), 8, rkey, 0, 8);
        byte[] input = ByteUtils.HexString2Bytes(tmpInput);
        byte[] outData = new byte[input.length];
        for(i=0; i<input.length / 8; i++){
            System.arraycopy(input, i*8, tmpby, 0, 8);
            byte[] rs = _DES(tmpby, lkey);
            rs = DES(rs, rkey);
            rs = _DES(rs, lkey);
            System.arraycopy(rs, 0, outData, i*8, 8);
        }

        return ByteUtils.Bytes2HexString(outData);
    }

    /**
     * Single DES in ECB over a hex string with one key: mode 1 encrypts, mode 2 decrypts, and any
     * other mode returns zero bytes of the padded length. Unaligned input is padded with "80" and
     * zeros, but an aligned input gets no extra block as it does in PBOC_MAC, and spaces are not
     * removed as they are in TriDes_EN.
     */
    public String DES_ECB(String src, String key, int mode) {
        int i;

        // The whole key is decoded, but encodefunction and decodefunction read only its first 64
        // bits, so bytes after the eighth have no effect.
        byte[] bkey = ByteUtils.HexString2Bytes(key);
        byte[] bsrc = new byte[8];

        String low80 = "8000000000000000";
        int len = src.length();//长度是16进制字符串长度
        String tmpInput;
        if(len%16!=0) {
            // Example: 10 hex digits gain "800000" to reach 16.
            tmpInput = src + low80.substring(0, 16 - len % 16);//补位
        }
        else
            tmpInput = src;

        byte[] input = ByteUtils.HexString2Bytes(tmpInput);
        byte[] outData = new byte[input.length];
        byte[] brs;
        if(mode == 1){
            for(i=0; i<input.length / 8; i++){
                System.arraycopy(input, i*8, bsrc, 0, 8);
                brs = DES(bsrc, bkey);
                System.arraycopy(brs, 0, outData, i*8, 8);
            }
        }
        else if(mode == 2){
            for(i=0; i<input.length/8; i++){
                System.arraycopy(input, i*8, bsrc, 0, 8);
                brs = _DES(bsrc, bkey);
                System.arraycopy(brs, 0, outData, i*8, 8);
            }
        }

        return ByteUtils.Bytes2HexString(outData);
    }
}
