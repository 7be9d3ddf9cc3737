/*
 * Renders the launcher screen as text. After setup it idles the main looper, prints the title,
 * then walks the content view depth-first, printing each visible text view.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity under Robolectric, as a new user would, and prints
 * what the screen shows: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Idling runs the work posted during start-up before the screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + main.getTitle() + " ==");
        print(main.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets, e.g. an empty field with hint Password
            // prints [Password]; with no hint it prints [null].
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            // Check boxes and radio buttons get (x) or ( ) in front; plain buttons are text views
            // too and print their label.
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") : "";
            System.out.println(state + shown + (view.isEnabled() ? "" : "  (off)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
