/*
 * Exercises the shop's recent-orders list. A right swipe asks to accept or reject, and a left
 * swipe asks to remove. Each outcome is checked in the in-memory database, the rows, toasts and
 * started activities. The fixture gives each row a different case: o1 not taken, o2 taken but not
 * delivered, and o3 taken and delivered. o4 belongs to the other shop.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOODORDER;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Confirm;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends VendorSetup {

    /**
     * click idles after the tap, so the fragment holding the list is already in food_lay when it
     * is looked up.
     */
    static RecyclerView openOrders(Activity_Food food) {
        click(food.findViewById(android.R.id.content), R.id.tv_recent_order);
        return food.getSupportFragmentManager().findFragmentById(R.id.food_lay).getView().findViewById(R.id.rv_recent_order);
    }

    @Test
    public void ordersOfThisShopAreAcceptedWithTheTimeAndTheCustomerCalled() {
        Activity_Food food = openList();
        RecyclerView orders = openOrders(food);
        assertEquals("Recent orders", food.getTitle().toString());
        // o4 is missing because its shopId is OTHER; the rows follow key order.
        assertEquals(Arrays.asList("Order o1", "Order o2", "Order o3"), rows(orders, R.id.tv_parcel_order_info));

        swipe(orders, 0, ItemTouchHelper.RIGHT);
        Confirm confirm = (Confirm) ShadowDialog.getLatestDialog();
        // A long press on the dialog message is expected to dial the customerContact stored with
        // the order.
        confirm.getTvMessage().performLongClick();
        Intent dial = shadowOf(food).getNextStartedActivity();
        assertEquals("tel:01733333333", dial.getDataString());
        confirm.getBtnYes().performClick();
        // Lets the accept's writes and posted reads finish before the order is read back.
        idle();
        assertTrue(read("FOOD_ORDERS/o1", FOODORDER.class).getVendortime().startsWith("Order accepted by vendor at "));
        assertTrue(((android.widget.CheckBox) orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ch_parcel_order_taken)).isChecked());

        // o2 already has taken "Y", so accepting it again only shows a toast.
        swipe(orders, 1, ItemTouchHelper.RIGHT);
        assertEquals("Order is under processing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyADeliveredOrderIsRemoved() {
        Activity_Food food = openList();
        RecyclerView orders = openOrders(food);
        String[] refusals = {"Order is not accepted yet", "Please wait untill the item is delivered"};
        // Position 0 (o1, not taken) and position 1 (o2, taken but not delivered) are each refused
        // after confirming, with the matching toast.
        for (int position = 0; position < 2; position++) {
            swipe(orders, position, ItemTouchHelper.LEFT);
            ((Confirm) ShadowDialog.getLatestDialog()).getBtnYes().performClick();
            assertEquals(refusals[position], ShadowToast.getTextOfLatestToast());
        }
        swipe(orders, 2, ItemTouchHelper.LEFT);
        ((Confirm) ShadowDialog.getLatestDialog()).getBtnYes().performClick();
        // The node for o3 still exists, since read would fail on a missing one, with vendorView
        // cleared from 1 to 0; only its row goes.
        assertEquals(0, read("FOOD_ORDERS/o3", FOODORDER.class).getVendorView());
        assertEquals(Arrays.asList("Order o1", "Order o2"), rows(orders, R.id.tv_parcel_order_info));
    }

    @Test
    public void rejectingStoresTheTime() {
        Activity_Food food = openList();
        RecyclerView orders = openOrders(food);
        swipe(orders, 0, ItemTouchHelper.RIGHT);
        ((Confirm) ShadowDialog.getLatestDialog()).getBtnNo().performClick();
        assertTrue(read("FOOD_ORDERS/o1", FOODORDER.class).getVendortime().startsWith("Order rejected by vendor at "));
    }
}
