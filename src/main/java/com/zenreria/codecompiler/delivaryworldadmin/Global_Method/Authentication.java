/*
 * Shared helper that closes the on-screen keyboard; both form screens call it just before they
 * leave.
 */
package com.zenreria.codecompiler.delivaryworldadmin.Global_Method;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Authentication {

    // Hides the soft keyboard of the focused view
    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached View stands in, and its window token is null.
        if (view == null) {
            view = new View(activity);
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
