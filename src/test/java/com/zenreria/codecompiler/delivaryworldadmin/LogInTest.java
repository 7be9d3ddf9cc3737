/*
 * Tests MainActivity's log-in screen under Robolectric: what start shows and asks for, the offline
 * state, right and wrong log ins, and the forgotten-password path through the SMS code. Each test
 * checks toasts, field errors, dialogs and whether the food list was opened.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zenreria.codecompiler.delivaryworldadmin.Constructor.SHOP;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Confirm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogInTest extends VendorSetup {

    @Test
    public void startShowsTheLogInFormAndAsksForPermissions() {
        MainActivity main = start();
        assertTrue(main.findViewById(R.id.btn_logIn).isEnabled());
        // The fourth permission asked for at start is VIBRATE.
        assertEquals(Manifest.permission.VIBRATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[3]);
        assertNull(listIntent(main));
    }

    @Test
    public void offlineTurnsTheFieldsOffUntilAPullDownFindsTheNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, Network.isNetworkAvailable is false, so the fields start
        // disabled with a toast; restoring the network and pulling down enables them again.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = start();
        assertFalse(main.findViewById(R.id.et_userId).isEnabled());
        assertEquals("Connect to internet and swipe to reload", ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(online);
        pullDown((SwipeRefreshLayout) main.findViewById(R.id.swipe_main));
        assertTrue(main.findViewById(R.id.et_userId).isEnabled());
    }

    @Test
    public void rightLogInOpensTheListAndIsKept() {
        MainActivity main = start();
        logIn(main, PHONE, "secret", R.id.rb_vendor_food);
        assertNotNull(listIntent(main));
        // A right log in opens the list and finishes the log-in screen.
        assertTrue(main.isFinishing());

        MainActivity again = start();
        // A later start goes straight to the list, so the log in is remembered.
        assertNotNull(listIntent(again));
    }

    @Test
    public void logInMistakesAreRefused() {
        MainActivity main = start();
        View root = main.findViewById(android.R.id.content);
        logIn(main, PHONE, "secret", 0);
        // When no category is chosen the user gets a toast, not a field error.
        assertEquals("Select catagory", ShadowToast.getTextOfLatestToast());
        logIn(main, "0171", "secret", R.id.rb_vendor_food);
        // A short number such as 0171 is refused as an ID.
        assertEquals("Enter valid user ID", error(root, R.id.et_userId).toString());
        logIn(main, PHONE, "", 0);
        assertEquals("Enter your password", error(root, R.id.et_password).toString());
        logIn(main, "01700000000", "secret", 0);
        // An unknown number gets a toast.
        assertEquals("User doesn't exists", ShadowToast.getTextOfLatestToast());
        logIn(main, PHONE, "wrong", R.id.rb_vendor_food);
        assertEquals("Password didn't match", error(root, R.id.et_password).toString());
        // A wrong password marks the password field, and the list is never opened.
        assertNull(listIntent(main));

        ref("VENDORS/" + SHOP + "/permission").setValue("N");
        logIn(main, PHONE, "secret", R.id.rb_vendor_food);
        Confirm support = (Confirm) ShadowDialog.getLatestDialog();
        assertTrue(support.isShowing());
        // With permission "N" the right password shows the support dialog, whose Yes button reads
        // Support, instead of opening the list.
        assertEquals("Support", support.getBtnYes().getText().toString());
        assertNull(listIntent(main));
    }

    @Test
    public void forgottenPasswordIsChangedWithTheSmsCode() {
        MainActivity main = start();
        View root = main.findViewById(android.R.id.content);
        type(root, R.id.et_userId, PHONE);
        main.findViewById(R.id.rb_vendor_food).performClick();
        // A long press, not a tap, on the forgot text starts the SMS step.
        main.findViewById(R.id.tv_main_forget_pass).performLongClick();
        idle();
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            // The code is read from log lines under the PhoneAuthProvider tag; if several lines
            // match, the last six-digit code sent to this shop wins.
            Matcher matcher = Pattern.compile("Code (\\d{6}) sent to \\" + SHOP).matcher(item.msg);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        View form = main.getSupportFragmentManager().findFragmentById(R.id.frame_main_activity).getView();

        click(form, R.id.btn_forget_update);
        assertEquals("Enter the code from the SMS", error(form, R.id.et_forget_code).toString());
        // The code typed here never equals the sent one: 111111 if the sent one is 000000,
        // otherwise 000000.
        type(form, R.id.et_forget_code, code.equals("000000") ? "111111" : "000000");
        type(form, R.id.et_forget_password, "fresh");
        type(form, R.id.et_forget_retypePassword, "fresh");
        click(form, R.id.btn_forget_update);
        assertEquals("Wrong code", error(form, R.id.et_forget_code).toString());
        // A failed sign-in leaves the stored password unchanged.
        assertEquals("secret", read("VENDORS/" + SHOP, SHOP.class).getPassword());

        type(form, R.id.et_forget_code, code);
        click(form, R.id.btn_forget_update);
        // The right code pops the reset form; after that the old password is refused and the new
        // one opens the list.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_main_activity));
        logIn(main, PHONE, "secret", R.id.rb_vendor_food);
        assertEquals("Password didn't match", error(root, R.id.et_password).toString());
        logIn(main, PHONE, "fresh", R.id.rb_vendor_food);
        assertNotNull(listIntent(main));
    }
}
