package com.selrolio.onlinegame.data;

import java.util.ArrayList;
import java.util.List;

public class SPMotorDataHandler {

    List<String> returnList;

    /**
     * Returns every way to pick r of the first n entries of arr, keeping arr order, each joined
     * into one string. For {"1","2","3","4"}, n=4, r=3 it gives "123", "124", "134", "234". r = 0
     * gives one empty string; r > n gives an empty list.
     */
    public List<String> printCombination(String arr[], int n, int r)
    {
        // A fresh list per call, so a list returned earlier is not changed by later calls.
        returnList = new ArrayList<>();
        // A temporary array to store all combination
        // one by one
        String data[]=new String[r];

        // Collect all combinations using temporary
        // array 'data[]'
        combinationUtil(arr, data, 0, n-1, 0, r);
        return returnList;
    }

    /* arr[]  ---> Input Array
       data[] ---> Temporary array to
       store current combination
       start & end ---> Starting and Ending indexes
       in arr[]
       index  ---> Current index in data[]
       r ---> Size of a combination to be collected */
    void combinationUtil(String arr[], String data[], int start,
                         int end, int index, int r)
    {
        String temp = "";
        // Current combination is ready, join it
        // and add it to the result list
        if (index == r)
        {
            for (int j=0; j<r; j++)
                temp = temp + data[j];
            returnList.add(temp);
            return;
        }

        // replace index with all possible elements. The
        // condition "end-i+1 >= r-index" makes sure that
        // including one element at index will make a
        // combination with remaining elements at
        // remaining positions
        for (int i=start; i<=end && end-i+1 >= r-index; i++)
        {
            // With n = 4 and r = 3, only i = 0 and 1 pass at index 0. Starting at i = 2 would
            // leave just 2 entries for 3 slots.
            data[index] = arr[i];
            combinationUtil(arr, data, i+1, end, index+1, r);
        }
    }
}
