// Plain stand-in for the GameMaker runner's GMLException: its switch for showing the text of a GML
// error is kept and logged.
package com.jaldania.kid_e_cats_building;

import android.util.Log;

public class GMLException {
    public static boolean showText;

    public static void showErrorText(boolean show) {
        showText = show;
        Log.i("yoyo", "GML error text shown: " + show);
    }
}
