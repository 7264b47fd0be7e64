/*
 * Reads the current text of an EditText as a plain String.
 */
package com.selrolio.onlinegame.Utils;

import android.widget.EditText;

public class StringUtils {
    public String getString(EditText editText){
        return editText.getText().toString();
    }
}
