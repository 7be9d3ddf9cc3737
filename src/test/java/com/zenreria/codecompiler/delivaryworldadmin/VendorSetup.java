/*
 * Base for the vendor tests. It runs under Robolectric, refills the in-memory Firebase tree before
 * each test, and offers helpers that drive screens as a user would. Reads and callbacks are posted
 * to the main looper, so each acting helper ends with idle() before anything is asserted. The
 * fixture holds two shops with different passwords, four items and four orders. The log-in form is
 * typed with PHONE, while the shop's node is keyed by SHOP, the same number with +88 in front.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOOD;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Puts a shop, its items and its orders in, and drives the app as a vendor does. */
@RunWith(RobolectricTestRunner.class)
public abstract class VendorSetup {

    static final String PHONE = "01711111111", SHOP = "+88" + PHONE, OTHER = "+8801922222222";

    @Before
    public void putShopItemsAndOrders() {
        // The database is one tree for the whole process, so clearing the root keeps one test's
        // writes out of the next.
        FirebaseDatabase.getInstance().getReference().removeValue();
        for (String[] shop : new String[][]{{SHOP, "secret", "Y"}, {OTHER, "other", "Y"}}) {
            Map<String, Object> map = new HashMap<>();
            map.put("shopName", "Cafe");
            map.put("password", shop[1]);
            map.put("permission", shop[2]);
            map.put("logo", "");
            map.put("open", "10");
            map.put("close", "22");
            // Stored as numbers; SettingsTest expects these to give 50.0 comission on 500 sold and
            // 30.00 pending.
            map.put("paid", 20);
            map.put("comission", 10);
            ref("VENDORS/" + shop[0]).updateChildren(map);
        }
        item("a", SHOP, "Tea", "Drinks", "20", "3");
        item("b", SHOP, "Pizza", "Italian", "300", "5");
        item("c", SHOP, "Burger", "Fast food", "120", "4.5");
        item("d", OTHER, "Rice", "Meal", "80", "4");
        // taken and delivered are "Y"/"N" flags; vendortime holds the vendor's last decision text.
        order("o1", SHOP, "N", "N", "", 100);
        order("o2", SHOP, "Y", "N", "Order accepted by vendor at 9", 200);
        order("o3", SHOP, "Y", "Y", "Order accepted by vendor at 8", 300);
        order("o4", OTHER, "Y", "Y", "Order accepted by vendor at 7", 400);
    }

    static void item(String key, String shop, String name, String category, String price, String rating) {
        // The bean is turned into a map through Jackson, dropping null fields, while empty strings
        // stay.
        ref("FOODITEM/" + key).setValue(new FOOD(key, shop, name, name + " detail", category, price, "", rating, 1, "", "10", "22", ""));
    }

    static void order(String key, String shop, String taken, String delivered, String vendortime, double amount) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("shopId", shop);
        map.put("item", "Order " + key);
        map.put("taken", taken);
        map.put("delivered", delivered);
        map.put("vendortime", vendortime);
        // Every order starts visible to the vendor; removing one is expected to set this to 0.
        map.put("vendorView", 1);
        map.put("amount", amount);
        map.put("customerContact", "01733333333");
        // Each entry is written separately at its own child path, so other children of the order
        // stay.
        ref("FOOD_ORDERS/" + key).updateChildren(map);
    }

    static DatabaseReference ref(String path) {
        // child splits on "/", so "FOOD_ORDERS/o1" is two levels down.
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value at the path, read the way the app reads it. */
    static <T> T read(String path, final Class<T> type) {
        // A list holds the result because the anonymous listener can only capture final locals.
        final List<T> value = new ArrayList<>();
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value.add(dataSnapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener runs only when its posted Runnable does; after idle the list has one
        // element. A missing node yields null, which get(0) returns.
        idle();
        return value.get(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        // setup takes the activity through create, start, resume and visible before the looper is
        // drained.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static CharSequence error(View root, int id) {
        return ((TextView) root.findViewById(id)).getError();
    }

    static void logIn(MainActivity main, String phone, String password, int kind) {
        View root = main.findViewById(android.R.id.content);
        type(root, R.id.et_userId, phone);
        type(root, R.id.et_password, password);
        // A kind of 0 leaves the account-type radio buttons untouched.
        if (kind != 0) {
            main.findViewById(kind).performClick();
        }
        click(root, R.id.btn_logIn);
    }

    /** Logs in as SHOP and opens the item list the log-in starts. */
    static Activity_Food openList() {
        MainActivity main = start();
        logIn(main, PHONE, "secret", R.id.rb_vendor_food);
        return open(listIntent(main));
    }

    /** The Intent that opened the item list from this screen, or null. */
    static Intent listIntent(android.app.Activity activity) {
        // getNextStartedActivity removes each Intent as it returns it, so this drains the queue.
        // Intents without a component, such as a dial, are skipped. null comes back once the queue
        // is empty.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(Activity_Food.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    static Activity_Food open(Intent intent) {
        Activity_Food food = Robolectric.buildActivity(Activity_Food.class, intent).setup().get();
        idle();
        return food;
    }

    /** Lays out the whole list and gives the text of each row's view of that id. */
    static List<String> rows(RecyclerView list, int id) {
        // Rows not laid out have no view holder, so the list is laid out first.
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Pulls the screen down, as SwipeRefreshLayout reports it. */
    static void pullDown(SwipeRefreshLayout swipe) {
        // Calls the private listener directly, without a touch gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
    }

    static void layOut(RecyclerView list) {
        // An exact 1000 by 100000 pixel box is tall enough for every fixture row to be laid out at
        // once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
    }

    /** Swipes the row at the position, as the list's ItemTouchHelper reports it. */
    static void swipe(RecyclerView list, int position, int direction) {
        layOut(list);
        // The list's ItemTouchHelper is taken to be its first item decoration.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // onSwiped is called straight on the callback, skipping the drag and its animation.
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), direction);
        idle();
    }
}
