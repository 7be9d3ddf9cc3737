/*
 * Drives the settings fragment reached through the food screen's setting menu item: account
 * totals, the support call, password and opening-hour changes, and log-out. The expected totals
 * match the fixture. o2 and o3 sell 200 + 300 = 500, a comission of 10 percent gives 50.0, and 50
 * minus the 20 already paid leaves 30.00 pending. A password change is proved by logging in again
 * through a fresh MainActivity.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.Manifest;
import android.content.Intent;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.View;
import android.widget.TextView;

import com.zenreria.codecompiler.delivaryworldadmin.Constructor.SHOP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends VendorSetup {

    /**
     * invoke fires the same handler a tap on the menu item would; idle lets the fragment attach
     * before its view is taken.
     */
    static View openSettings(Activity_Food food) {
        ((MenuItemImpl) food.setting).invoke();
        idle();
        return food.getSupportFragmentManager().findFragmentById(R.id.food_lay).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void accountChangedPasswordAndLogOut() {
        Activity_Food food = openList();
        View settings = openSettings(food);
        assertEquals(Arrays.asList("Total completed order: 2", "Total sell amount: 500.0", "On time's comission: 50.0",
                "Already paid: 20.0", "Pending balance: 30.00"), Arrays.asList(text(settings, R.id.tv_settings_orderNumber),
                text(settings, R.id.tv_settings_sellAmount), text(settings, R.id.tv_settings_comission),
                text(settings, R.id.tv_settings_paid), text(settings, R.id.tv_settings_due)));

        // Without CALL_PHONE the support tap only opens the dialer; once the permission is
        // granted, the same tap places the call.
        click(settings, R.id.tv_settings_support);
        assertEquals(Intent.ACTION_DIAL, shadowOf(food).getNextStartedActivity().getAction());
        shadowOf(food.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(settings, R.id.tv_settings_support);
        assertEquals(Intent.ACTION_CALL, shadowOf(food).getNextStartedActivity().getAction());

        click(settings, R.id.tv_settings_password);
        type(settings, R.id.et_settings_password, "fresh");
        type(settings, R.id.et_settings_retypePassword, "fresh");
        click(settings, R.id.tv_settings_updatePassword);
        // A matching password pair is saved and the screen returns to the vendor title; back does
        // not finish the activity.
        assertEquals("On Time - Food Vendors", food.getTitle().toString());
        food.onBackPressed();
        assertFalse(food.isFinishing());

        settings = openSettings(food);
        // Only the second log-out tap finishes the activity.
        click(settings, R.id.tv_settings_logOut);
        assertFalse(food.isFinishing());
        click(settings, R.id.tv_settings_logOut);
        assertTrue(food.isFinishing());

        // A fresh MainActivity starts no item list, so no session survives log-out. The old
        // password is then refused on the password field, and the new one opens the list.
        MainActivity main = start();
        assertNull(listIntent(main));
        logIn(main, PHONE, "secret", R.id.rb_vendor_food);
        assertEquals("Password didn't match", error(main.findViewById(android.R.id.content), R.id.et_password).toString());
        logIn(main, PHONE, "fresh", R.id.rb_vendor_food);
        assertNotNull(listIntent(main));
    }

    @Test
    public void openingHoursAreChangedAndMistakesRefused() {
        Activity_Food food = openList();
        View settings = openSettings(food);
        click(settings, R.id.tv_settings_password);
        type(settings, R.id.et_settings_password, "one");
        type(settings, R.id.et_settings_retypePassword, "two");
        click(settings, R.id.tv_settings_updatePassword);
        assertEquals("Both password didn't match", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.tv_settings_time);
        // With only the closing hour filled, the error lands on the opening-hour field and nothing
        // is written.
        type(settings, R.id.et_settings_closeTime, "23");
        click(settings, R.id.tv_settings_updateTime);
        assertEquals("Enter opening time", error(settings, R.id.et_settings_openTime).toString());
        type(settings, R.id.et_settings_openTime, "9");
        click(settings, R.id.tv_settings_updateTime);
        SHOP shop = read("VENDORS/" + SHOP, SHOP.class);
        // The hours replace the fixture's 10 and 22.
        assertEquals(Arrays.asList("secret", "9", "23"), Arrays.asList(shop.getPassword(), shop.getOpen(), shop.getClose()));
    }
}
