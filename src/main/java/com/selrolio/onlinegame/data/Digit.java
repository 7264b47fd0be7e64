/*
 * Builds two fixed lists of digit strings at construction: "0" to "9", and a hundred two-character
 * values "00" to "99". The getters return the live lists, so a caller's changes affect later
 * readers of the same instance.
 */
package com.selrolio.onlinegame.data;

import java.util.ArrayList;
import java.util.List;

public class Digit {
    List<String> singleDigits=new ArrayList<>();
    List<String> jodiDigits=new ArrayList<>();
    public Digit(){
        setupSingleDigits();
        setupJodiDigits();
    }

    private void setupJodiDigits() {
        jodiDigits.clear();
        jodiDigits.add("00");
        jodiDigits.add("01");
        jodiDigits.add("02");
        jodiDigits.add("03");
        jodiDigits.add("04");
        jodiDigits.add("05");
        jodiDigits.add("06");
        jodiDigits.add("07");
        jodiDigits.add("08");
        jodiDigits.add("09");

        // From 10 upward, String.valueOf already gives two characters, so only 0 to 9 needed
        // explicit padding.
        for(int i=10;i<100;i++){
            jodiDigits.add(String.valueOf(i));
        }
    }

    private void setupSingleDigits() {
        for (int i=0;i<10;i++){
            singleDigits.add(String.valueOf(i));
        }
    }

    public List<String> getSingleDigits(){
        return singleDigits;
    }

    public List<String> getJodiDigits(){
        return jodiDigits;
    }
}
