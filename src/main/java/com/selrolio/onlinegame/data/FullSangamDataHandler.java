/*
 * Flattens every panna held by Pannas into one list. For each key "0" to "9" it appends the
 * single, then the double, then the triple pannas, and it builds a fresh list on each call.
 */
package com.selrolio.onlinegame.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FullSangamDataHandler {
    Pannas pannas;
    public FullSangamDataHandler()
    {
        pannas=new Pannas();
    }
    List<String> returnList=new ArrayList<>();
    public List<String> getAllPannas(){
        returnList=new ArrayList<>();

        HashMap<String, PannasModel> allPannas=pannas.getPannas();

        // Each key "0" to "9" must exist in the map; otherwise get returns null and the call
        // throws.
        for(int i=0;i<10;i++){
            returnList.addAll(allPannas.get(String.valueOf(i)).getSinglePanna());
            returnList.addAll(allPannas.get(String.valueOf(i)).getDoublePanna());
            returnList.addAll(allPannas.get(String.valueOf(i)).getTriplePanna());
        }
        return returnList;
    }
}
