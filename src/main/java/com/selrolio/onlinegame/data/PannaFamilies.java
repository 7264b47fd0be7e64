/*
 * Sorts three-digit panna strings into thirty-five fixed families of eight, six or four members,
 * each keyed by one member. It also classifies a panna by its digit pattern. getFamilyList tries
 * the number as a key, then scans the keys in array order; getPannaType looks only at the string
 * and never consults the families.
 */
package com.selrolio.onlinegame.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class PannaFamilies {
    /**
     * Sets the order of the fallback scan. It must name exactly the keys registered in the
     * constructor, since a missing entry makes get return null inside the scan.
     */
    final String[] keys={"235","145","113","122","244","334","555","124","345","115","133","223","255","444","123","245","114","155","335","344","222","125","134","224","233","355","445","111","135","234","112","144","225","455","333"};
    HashMap<String, List<String>> families;

    public PannaFamilies(){
        families=new HashMap<>();
        setupFamily("235",new String[]{"230","235","258","280","357","370","578","780"});
        setupFamily("145",new String[]{"140","145","159","190","456","460","569","690"});
        setupFamily("113",new String[]{"113","118","136","168","366","668"});
        setupFamily("122",new String[]{"122","127","177","226","267","677"});
        setupFamily("244",new String[]{"244","249","299","447","479","799"});
        setupFamily("334",new String[]{"334","339","348","389","488","889"});
        setupFamily("555",new String[]{"000","500","550","555"});
        setupFamily("124",new String[]{"124","129","147","179","246","269","467","679"});
        setupFamily("345",new String[]{"340","345","359","390","458","480","589","890"});
        setupFamily("115",new String[]{"110","115","156","160","566","660"});
        setupFamily("133",new String[]{"133","138","188","336","368","688"});
        setupFamily("223",new String[]{"223","228","237","278","377","778"});
        setupFamily("255",new String[]{"200","250","255","557","570","700"});
        setupFamily("444",new String[]{"444","449","499","999"});
        setupFamily("123",new String[]{"123","128","137","178","236","268","367","678"});
        setupFamily("245",new String[]{"240","245","259","290","457","470","579","790"});
        setupFamily("114",new String[]{"114","119","146","169","466","669"});
        setupFamily("155",new String[]{"100","150","155","556","560","600"});
        setupFamily("335",new String[]{"330","335","358","380","588","880"});
        setupFamily("344",new String[]{"344","349","399","448","489","899"});
        setupFamily("222",new String[]{"222","227","277","777"});
        setupFamily("125",new String[]{"120","125","157","170","256","260","567","670"});
        setupFamily("134",new String[]{"134","139","148","189","346","369","468","689"});
        setupFamily("224",new String[]{"224","229","247","279","477","779"});
        setupFamily("233",new String[]{"233","238","288","337","378","788"});
        setupFamily("355",new String[]{"300","350","355","558","580","800"});
        setupFamily("445",new String[]{"440","445","459","490","599","990"});
        setupFamily("111",new String[]{"111","116","166","666"});
        setupFamily("135",new String[]{"130","135","158","180","356","360","568","680"});
        setupFamily("234",new String[]{"234","239","248","289","347","379","478","789"});
        setupFamily("112",new String[]{"112","117","126","167","266","667"});
        setupFamily("144",new String[]{"144","149","199","446","469","699"});
        setupFamily("225",new String[]{"220","225","257","270","577","770"});
        setupFamily("455",new String[]{"400","450","455","559","590","900"});
        setupFamily("333",new String[]{"333","338","388","888"});
    }

    /**
     * Copies the array into a new list, so the stored family does not depend on the literal array.
     */
    private void setupFamily(String key, String[] numbers){
        List<String> tempList= Arrays.stream(numbers).collect(Collectors.toList());
        families.put(key,tempList);
    }

    public List<String> getFamilyList(String number){
        List<String> dataList=new ArrayList<>();
        String key;
        if(families.containsKey(number)){
            key=number;
            // The key's own list is returned rather than a copy, so editing it changes that family
            // for later calls.
            dataList=families.get(key);
        }
        else
        {
            // Example: "280" is not a key, so the scan checks "235" first, finds "280" there, and
            // returns that family's eight pannas. An input in no family returns the empty list.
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

    public String getPannaType(String number){
        String pannaType="";
        // One character repeated, such as "555", matches the backreference pattern and gives type
        // "5". An empty string fails this pattern, which needs at least one character, but then
        // has zero distinct chars against length zero, so it gets "3". A null input throws here.
        if(number.matches("^(.)\\1*$")){
            pannaType="5";
        }else if( number.toLowerCase().chars().distinct().count() == number.length()){
            // Reached when every character is distinct, as in "123" (3 distinct of length 3);
            // toLowerCase has no effect on digits.
            pannaType="3";
        }else{
            // Any other string has a repeat without all characters being equal, such as "112" (2
            // distinct of 3).
            pannaType="4";
        }

        return pannaType;
    }
}
