/*
 * Holds one digit's three lists of three-digit strings: singles with distinct digits, doubles with
 * one repeated digit, and triples. Setters keep the given lists without copying, and getters
 * return null until set.
 */
package com.selrolio.onlinegame.data;

import java.util.List;

public class PannasModel {

    List<String> singlePanna, doublePanna, triplePanna;


    public void setSinglePanna(List<String> singlePanna) {
        this.singlePanna = singlePanna;
    }

    public void setDoublePanna(List<String> doublePanna) {
        this.doublePanna = doublePanna;
    }

    public void setTriplePanna(List<String> triplePanna) {
        this.triplePanna = triplePanna;
    }

    public List<String> getSinglePanna() {
        return singlePanna;
    }

    public List<String> getDoublePanna() {
        return doublePanna;
    }

    public List<String> getTriplePanna() {
        return triplePanna;
    }
}
