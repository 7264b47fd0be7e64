/*
 * Checks the number tables the bet screens expand numbers with. For each digit 0 to 9, Pannas must
 * give 12 single, 9 double and 1 triple panna whose digit sum ends in that digit. JodiFamilies
 * must place every two-digit jodi, and PannaFamilies every panna of the tables, in a family that
 * contains it. Each panna must also get the type code of its kind.
 */
package com.selrolio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrolio.onlinegame.data.JodiFamilies;
import com.selrolio.onlinegame.data.PannaFamilies;
import com.selrolio.onlinegame.data.Pannas;
import com.selrolio.onlinegame.data.PannasModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The number tables and families (data/) that the bet screens expand numbers with. */
public class DataTest {

    /**
     * Last digit of the sum of the panna's digits, taken from the character codes. For "578",
     * 5+7+8 = 20, which gives 0.
     */
    private static int digitSum(String panna) {
        return panna.chars().map(c -> c - '0').sum() % 10;
    }

    @Test
    public void eachDigitHasItsTwelveSingleNineDoubleAndOneTriplePannas() {
        Set<String> all = new HashSet<>();
        for (int digit = 0; digit < 10; digit++) {
            // The map is keyed by the digit as a string, "0" to "9", and a fresh Pannas is built
            // for each digit.
            PannasModel model = new Pannas().getPannas().get(String.valueOf(digit));
            List<List<String>> kinds = List.of(model.getSinglePanna(), model.getDoublePanna(), model.getTriplePanna());
            // Expected sizes in the same order as kinds: single, double, triple.
            int[] sizes = {12, 9, 1};
            for (int kind = 0; kind < 3; kind++) {
                assertEquals(sizes[kind], kinds.get(kind).size());
                for (String panna : kinds.get(kind)) {
                    assertEquals(panna, digit, digitSum(panna));
                    // The kind shows in how many different digits a panna holds: 3 for a single
                    // panna (kind 0), 2 for a double, 1 for a triple. "112", for example, counts
                    // 2.
                    assertEquals(panna, 3 - kind, panna.chars().distinct().count());
                    all.add(panna);
                }
            }
        }
        // Each digit has 12 + 9 + 1 = 22 pannas, so 10 digits give 220. A set that still holds 220
        // proves no panna appears twice or under two digits.
        assertEquals(220, all.size());
    }

    @Test
    public void everyJodiAndPannaBelongsToAFamilyOfItsKind() {
        JodiFamilies jodis = new JodiFamilies();
        for (int i = 0; i < 100; i++) {
            // Pads to two digits, so 7 becomes "07" and all 100 jodis from "00" to "99" are tried.
            String jodi = String.format("%02d", i);
            List<String> family = jodis.getFamilyList(jodi);
            assertTrue(jodi, family.contains(jodi) && (family.size() == 8 || family.size() == 4));
        }
        PannaFamilies pannas = new PannaFamilies();
        for (int digit = 0; digit < 10; digit++) {
            PannasModel model = new Pannas().getPannas().get(String.valueOf(digit));
            // Type codes in the same order as kinds: "3" single, "4" double, "5" triple.
            String[] types = {"3", "4", "5"};
            List<List<String>> kinds = List.of(model.getSinglePanna(), model.getDoublePanna(), model.getTriplePanna());
            for (int kind = 0; kind < 3; kind++) {
                for (String panna : kinds.get(kind)) {
                    assertTrue(panna, pannas.getFamilyList(panna).contains(panna));
                    assertEquals(panna, types[kind], pannas.getPannaType(panna));
                }
            }
        }
        // A lookup that matches no family gives an empty list, not null. "7" has one digit, and
        // the loop above shows "012" is not one of the table's pannas.
        assertEquals(new ArrayList<>(), jodis.getFamilyList("7"));
        assertEquals(new ArrayList<>(), pannas.getFamilyList("012"));
    }
}
