/*
 * Builds a Pannas table on construction and answers per-digit lookups from it. Each getter expects
 * a key "0" to "9"; with any other key the map returns null and the call throws
 * NullPointerException.
 */
package com.selrolio.onlinegame.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpDpTpHandler {
    private static final String TAG = "SPDATAHANDLER";

    HashMap<String, PannasModel> pannas;

    List<String> spDigits = new ArrayList<>();


    public SpDpTpHandler() {
        Pannas p = new Pannas();
        pannas = p.getPannas();
    }

    public List<String> getSpForDigit(String digit) {
        return pannas.get(digit).getSinglePanna();
    }

    public List<String> getDpForDigit(String digit) {
        return pannas.get(digit).getDoublePanna();
    }

    public List<String> getTpForDigit(String digit) {
        return pannas.get(digit).getTriplePanna();
    }
}
