/*
 * Sorts two-digit strings into fifteen fixed families and finds the family of a given number. Ten
 * families hold eight members and five hold four. getFamilyList first tries the number as a family
 * key, then scans the keys in array order.
 */
package com.selrolio.onlinegame.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class JodiFamilies {
    /**
     * Sets the order of the fallback scan. It must name the same fifteen keys registered in the
     * constructor, or a family goes unsearched or get returns null.
     */
    final String[] keys={"12","13","14","15","23","24","25","34","35","45","00","11","22","33","44"};
    HashMap<String, List<String>> families;

    public JodiFamilies(){
        families=new HashMap<>();
        setupFamily("12",new String[]{"12","17","21","26","62","67","71","76"});
        setupFamily("13",new String[]{"13","18","31","36","63","68","81","86"});
        setupFamily("14",new String[]{"14","19","41","46","64","69","91","96"});
        setupFamily("15",new String[]{"01","06","10","15","51","56","60","65"});
        setupFamily("23",new String[]{"23","28","32","37","73","78","82","87"});
        setupFamily("24",new String[]{"24","29","42","47","74","79","92","97"});
        setupFamily("25",new String[]{"02","07","20","25","52","57","70","75"});
        setupFamily("34",new String[]{"34","39","43","48","84","89","93","98"});
        setupFamily("35",new String[]{"03","08","30","35","53","58","80","85"});
        setupFamily("45",new String[]{"04","09","40","45","54","59","90","95"});
        setupFamily("00",new String[]{"00","05","50","55"});
        setupFamily("11",new String[]{"11","16","61","66"});
        setupFamily("22",new String[]{"22","27","72","77"});
        setupFamily("33",new String[]{"33","38","83","88"});
        setupFamily("44",new String[]{"44","49","94","99"});
    }

    private void setupFamily(String key, String[] numbers){
        List<String> tempList= Arrays.stream(numbers).collect(Collectors.toList());
        families.put(key,tempList);
    }

    public List<String> getFamilyList(String number){
        List<String> dataList=new ArrayList<>();
        String key;
        if(families.containsKey(number)){
            key=number;
            // Returns the stored list itself, so a caller that edits it changes that family for
            // all later lookups.
            dataList=families.get(key);
        }
        else
        {
            // Example: "71" is not a key, so the scan stops at "12", whose list contains it, and
            // returns that eight-member family. An input found in no family returns the empty
            // list.
            for(int i=0;i<keys.length;i++){
                if(families.get(keys[i]).contains(number)){
                    key=keys[i];
                    dataList=families.get(key);
                    break;
                }
            }
        }
        return dataList;
    }
}
