/*
 * Builds, once per instance, a table that maps each digit string "0" to "9" to the three-digit
 * strings whose digit sum ends in that digit. Those strings are split into single, double and
 * triple groups. The constructor calls ten setup methods, and each one fills three new lists,
 * stores them in a fresh PannasModel and puts that model under its own key in the shared map. A
 * single has three different digits, a double has exactly two equal digits, and a triple has all
 * three equal. Callers read the finished map through getPannas, and nothing in the class changes
 * it after construction.
 */
package com.selrolio.onlinegame.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All work happens in the constructor, so every instance builds and carries its own complete set
 * of ten tables.
 */
public class Pannas {

    /**
     * Keyed by a one-character digit string, not an int; after construction it holds exactly ten
     * entries, "0" through "9", each with non-null single, double and triple lists.
     */
    HashMap<String, PannasModel> pannas;

    /**
     * The setup calls can run in any order because each writes a different key; leaving one out
     * would leave that digit absent, and lookups for it would return null.
     */
    public Pannas() {
        pannas = new HashMap<>();
        setupPannasForDigit1();
        setupPannasForDigit2();
        setupPannasForDigit3();
        setupPannasForDigit4();
        setupPannasForDigit5();
        setupPannasForDigit6();
        setupPannasForDigit7();
        setupPannasForDigit8();
        setupPannasForDigit9();
        setupPannasForDigit0();
    }

    /**
     * Every string here sums to 10 or 20, so its last digit is 0, e.g. 1+2+7=10 and 5+7+8=20.
     * Digits are written in ascending order with 0 placed last, as in 190 and 550, and every other
     * table follows the same rule.
     */
    private void setupPannasForDigit0() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        // Twelve singles, each with three distinct digits; every digit's table has the same count
        // of twelve.
        singlePanna.add("127");
        singlePanna.add("136");
        singlePanna.add("145");
        singlePanna.add("190");
        singlePanna.add("235");
        singlePanna.add("280");
        singlePanna.add("370");
        singlePanna.add("389");
        singlePanna.add("460");
        singlePanna.add("479");
        singlePanna.add("569");
        singlePanna.add("578");
        // Nine doubles, each with one digit repeated; 550 keeps the pair first and the 0 last, and
        // 5+5+0=10 still maps to digit 0.
        doublePanna.add("118");
        doublePanna.add("226");
        doublePanna.add("244");
        doublePanna.add("299");
        doublePanna.add("334");
        doublePanna.add("488");
        doublePanna.add("668");
        doublePanna.add("677");
        doublePanna.add("550");
        // One triple per digit: 0+0+0=0.
        triplePanna.add("000");

        // The setters store these list objects as they are, so the model and the map entry share
        // the same lists.
        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        // The key is the string "0", not the char or int 0; lookups must use the same string form.
        pannas.put("0", pannasModel);
    }

    /**
     * Same layout as digit 0; entries sum to 9 or 19, e.g. 1+2+6=9 and 5+6+8=19.
     */
    private void setupPannasForDigit9() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("126");
        singlePanna.add("135");
        singlePanna.add("180");
        singlePanna.add("234");
        singlePanna.add("270");
        singlePanna.add("289");
        singlePanna.add("360");
        singlePanna.add("379");
        singlePanna.add("450");
        singlePanna.add("469");
        singlePanna.add("478");
        singlePanna.add("568");
        doublePanna.add("117");
        doublePanna.add("144");
        doublePanna.add("199");
        doublePanna.add("225");
        doublePanna.add("388");
        doublePanna.add("559");
        doublePanna.add("577");
        doublePanna.add("667");
        doublePanna.add("900");
        // 3+3+3=9, so 333 is the triple whose sum ends in 9.
        triplePanna.add("333");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("9", pannasModel);
    }

    /**
     * Entries sum to 8 or 18, e.g. 1+2+5=8 and 9+9+0=18; the triple 666 also gives 18.
     */
    private void setupPannasForDigit8() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("125");
        singlePanna.add("134");
        singlePanna.add("170");
        singlePanna.add("189");
        singlePanna.add("260");
        singlePanna.add("279");
        singlePanna.add("350");
        singlePanna.add("369");
        singlePanna.add("378");
        singlePanna.add("459");
        singlePanna.add("468");
        singlePanna.add("567");
        doublePanna.add("116");
        doublePanna.add("224");
        doublePanna.add("233");
        doublePanna.add("288");
        doublePanna.add("440");
        doublePanna.add("477");
        doublePanna.add("558");
        doublePanna.add("990");
        doublePanna.add("800");
        triplePanna.add("666");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("8", pannasModel);
    }

    /**
     * Entries sum to 7, 17 or 27, e.g. 1+7+9=17; 9+9+9=27 makes 999 the triple here.
     */
    private void setupPannasForDigit7() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("124");
        singlePanna.add("160");
        singlePanna.add("179");
        singlePanna.add("250");
        singlePanna.add("269");
        singlePanna.add("278");
        singlePanna.add("340");
        singlePanna.add("359");
        singlePanna.add("368");
        singlePanna.add("458");
        singlePanna.add("467");
        singlePanna.add("890");
        doublePanna.add("115");
        doublePanna.add("133");
        doublePanna.add("188");
        doublePanna.add("223");
        doublePanna.add("377");
        doublePanna.add("449");
        doublePanna.add("557");
        doublePanna.add("566");
        doublePanna.add("700");
        triplePanna.add("999");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("7", pannasModel);
    }


    /**
     * Entries sum to 6 or 16, e.g. 1+7+8=16; the triple is 222.
     */
    private void setupPannasForDigit6() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("123");
        singlePanna.add("150");
        singlePanna.add("169");
        singlePanna.add("178");
        singlePanna.add("240");
        singlePanna.add("259");
        singlePanna.add("268");
        singlePanna.add("349");
        singlePanna.add("358");
        singlePanna.add("367");
        singlePanna.add("457");
        singlePanna.add("790");
        doublePanna.add("114");
        doublePanna.add("277");
        doublePanna.add("330");
        doublePanna.add("448");
        doublePanna.add("466");
        doublePanna.add("556");
        doublePanna.add("880");
        doublePanna.add("899");
        doublePanna.add("600");
        triplePanna.add("222");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("6", pannasModel);
    }


    /**
     * Entries sum to 5, 15 or 25, e.g. 8+8+9=25; the triple is 555.
     */
    private void setupPannasForDigit5() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("140");
        singlePanna.add("159");
        singlePanna.add("168");
        singlePanna.add("230");
        singlePanna.add("249");
        singlePanna.add("258");
        singlePanna.add("267");
        singlePanna.add("348");
        singlePanna.add("357");
        singlePanna.add("456");
        singlePanna.add("690");
        singlePanna.add("780");
        doublePanna.add("113");
        doublePanna.add("122");
        doublePanna.add("177");
        doublePanna.add("339");
        doublePanna.add("366");
        doublePanna.add("447");
        doublePanna.add("799");
        doublePanna.add("889");
        doublePanna.add("500");
        triplePanna.add("555");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("5", pannasModel);
    }


    /**
     * Entries sum to 4, 14 or 24, e.g. 7+8+9=24 and 8+8+8=24.
     */
    private void setupPannasForDigit4() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("130");
        singlePanna.add("149");
        singlePanna.add("158");
        singlePanna.add("167");
        singlePanna.add("239");
        singlePanna.add("248");
        singlePanna.add("257");
        singlePanna.add("347");
        singlePanna.add("356");
        singlePanna.add("590");
        singlePanna.add("680");
        singlePanna.add("789");
        doublePanna.add("112");
        doublePanna.add("220");
        doublePanna.add("266");
        doublePanna.add("338");
        doublePanna.add("446");
        doublePanna.add("455");
        doublePanna.add("699");
        doublePanna.add("770");
        doublePanna.add("400");
        triplePanna.add("888");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("4", pannasModel);
    }


    /**
     * Entries sum to 3, 13 or 23, e.g. 6+8+9=23 and 7+8+8=23; the triple is 111.
     */
    private void setupPannasForDigit3() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("120");
        singlePanna.add("139");
        singlePanna.add("148");
        singlePanna.add("157");
        singlePanna.add("238");
        singlePanna.add("247");
        singlePanna.add("256");
        singlePanna.add("346");
        singlePanna.add("490");
        singlePanna.add("580");
        singlePanna.add("670");
        singlePanna.add("689");
        doublePanna.add("166");
        doublePanna.add("229");
        doublePanna.add("337");
        doublePanna.add("355");
        doublePanna.add("445");
        doublePanna.add("599");
        doublePanna.add("779");
        doublePanna.add("788");
        doublePanna.add("300");
        triplePanna.add("111");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("3", pannasModel);
    }


    /**
     * Entries sum to 2, 12 or 22, e.g. 6+7+9=22; the triple 444 sums to 12.
     */
    private void setupPannasForDigit2() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("129");
        singlePanna.add("138");
        singlePanna.add("147");
        singlePanna.add("156");
        singlePanna.add("237");
        singlePanna.add("246");
        singlePanna.add("345");
        singlePanna.add("390");
        singlePanna.add("480");
        singlePanna.add("570");
        singlePanna.add("589");
        singlePanna.add("679");
        doublePanna.add("110");
        doublePanna.add("228");
        doublePanna.add("255");
        doublePanna.add("336");
        doublePanna.add("499");
        doublePanna.add("660");
        doublePanna.add("688");
        doublePanna.add("778");
        doublePanna.add("200");
        triplePanna.add("444");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("2", pannasModel);
    }


    /**
     * Entries sum to 1, 11 or 21, e.g. 1+0+0=1 and 6+6+9=21. List positions carry no meaning: here
     * 137 comes before 128.
     */
    private void setupPannasForDigit1() {
        PannasModel pannasModel = new PannasModel();
        List<String> singlePanna, doublePanna, triplePanna;
        singlePanna = new ArrayList<>();
        doublePanna = new ArrayList<>();
        triplePanna = new ArrayList<>();

        singlePanna.add("137");
        singlePanna.add("128");
        singlePanna.add("146");
        singlePanna.add("236");
        singlePanna.add("245");
        singlePanna.add("290");
        singlePanna.add("380");
        singlePanna.add("470");
        singlePanna.add("489");
        singlePanna.add("560");
        singlePanna.add("678");
        singlePanna.add("579");
        doublePanna.add("119");
        doublePanna.add("155");
        doublePanna.add("227");
        doublePanna.add("335");
        doublePanna.add("344");
        doublePanna.add("399");
        doublePanna.add("588");
        doublePanna.add("669");
        doublePanna.add("100");
        triplePanna.add("777");

        pannasModel.setSinglePanna(singlePanna);
        pannasModel.setDoublePanna(doublePanna);
        pannasModel.setTriplePanna(triplePanna);

        pannas.put("1", pannasModel);
    }

    /**
     * Returns the field itself, not a copy, so any change a caller makes to the map or its lists
     * is seen by every other holder of this instance's tables.
     */
    public HashMap<String, PannasModel> getPannas() {
        return pannas;
    }
}
