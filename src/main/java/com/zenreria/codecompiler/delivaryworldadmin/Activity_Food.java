/*
 * Shows the signed-in vendor's items from Firebase Realtime Database and lets them search, delete
 * and edit those items, or open fragments for new items, orders and settings in the food_lay
 * container. onCreate reads the vendor node name and ShopID from the "Login" preferences and picks
 * the item node from the vendor node. It then checks the shop's permission flag before the first
 * loadData. foodList holds the shop's items and filterList holds the current search results; the
 * swipe handlers index filterList whenever it is non-empty, otherwise foodList. The menu items
 * stored in onCreateOptionsMenu are shown or hidden by the click handlers and onBackPressed, and
 * the window title tells onBackPressed whether the list screen is showing.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenreria.codecompiler.delivaryworldadmin.Adapter.Food_view_Adapter;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOOD;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.SHOP;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Confirm;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four fragment listener interfaces share one onFragmentInteraction(Uri) method, which this
 * activity leaves empty.
 */
public class Activity_Food extends AppCompatActivity implements Fragment_Food_Entry.OnFragmentInteractionListener, Fragment_Food_Detail.OnFragmentInteractionListener, Fragment_Settings.OnFragmentInteractionListener, Fragment_Orders.OnFragmentInteractionListener {


    RecyclerView rvFoodShow;
    /**
     * Every item under subDatabase whose ShopID matches the stored one, rebuilt by each loadData
     * and sorted by rating, highest first.
     */
    List<FOOD> foodList;
    /**
     * Search results built from foodList; an empty list makes the swipe handlers fall back to
     * foodList.
     */
    List<FOOD> filterList;
    SharedPreferences sp;
    /**
     * Top-level node for the vendor type; the shop record sits under database/ShopID.
     */
    String database;
    String permission;
    /**
     * Node holding the items for this vendor type, chosen from database in onCreate; it stays null
     * if database matches none of the five names.
     */
    String subDatabase;
    SwipeRefreshLayout swipe;
    /**
     * Search and settings menu items, set only once onCreateOptionsMenu has run, so handlers that
     * touch them assume the menu exists.
     */
    MenuItem menuItem;
    MenuItem setting;
    SearchView searchView;
    Food_view_Adapter adapter;
    Fragment fragment;
    Bundle bundle;
    ItemTouchHelper itemDelete;
    Progress progress;
    Confirm confirm;
    String notification;
    /**
     * Set by the first back press on the list screen and cleared 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    TextView tvNewItem,tvOrders;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tvNewItem = findViewById(R.id.tv_add_newItem);
        tvOrders = findViewById(R.id.tv_recent_order);
        progress = new Progress(Activity_Food.this);
        // The progress dialog stays up until the permission lookup answers, so the list never
        // loads before that check.
        progress.show();
        confirm = new Confirm(Activity_Food.this);
        // Expects the launching intent to carry a "Notification" extra; the exact value
        // "Notification" opens the orders fragment over the list at once.
        notification = (String) getIntent().getExtras().get("Notification");
        if (notification.equals("Notification")){
            getSupportFragmentManager().beginTransaction().replace(R.id.food_lay, new Fragment_Orders(), "Orders").addToBackStack(null).commit();
        }



        rvFoodShow = findViewById(R.id.rv_food_show_view);
        foodList = new ArrayList<FOOD>();
        filterList = new ArrayList<FOOD>();
        sp = getSharedPreferences("Login", Context.MODE_PRIVATE);
        database = sp.getString("database", null);

        // Maps the vendor node to its item node, for example "VENDORS" gives "FOODITEM" and
        // "LAUNDRY_VENDOR" gives "LAUNDRY_ITEMS".
        if (database.equals("VENDORS")){
            subDatabase = "FOODITEM";
        }else if (database.equals("MEDICINE_VENDOR")){
            subDatabase = "MEDICINES";
        }else if (database.equals("GROCERY_VENDOR")){
            subDatabase = "GROCERY_ITEMS";
        }else if (database.equals("HOME_MADE_KITCHEN")){
            subDatabase = "HOME_MADE_ITEMS";
        }else if (database.equals("LAUNDRY_VENDOR")){
            subDatabase = "LAUNDRY_ITEMS";
        }


        swipe = findViewById(R.id.swipe_food_list);

        // The device token is stored on the shop record on every launch once it has been made.
        updateToken(FirebaseInstanceId.getInstance().getToken());
        // Turns left and right swipes on list rows into delete and edit, handled by
        // simpleItemTouchCallback.
        itemDelete = new ItemTouchHelper(simpleItemTouchCallback);
        itemDelete.attachToRecyclerView(rvFoodShow);

        // permission***************************************************************************************
        FirebaseDatabase.getInstance().getReference().child(database).child(sp.getString("ShopID", null)).addListenerForSingleValueEvent(new ValueEventListener() {
            // One read of the shop record: a permission of exactly "Y" loads the list, and any
            // other value shows a blocking dialog whose buttons dial support or close the
            // activity.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                SHOP shop = dataSnapshot.getValue(SHOP.class);
                permission =  shop.getPermission();
                if (permission.equals("Y")){
                    progress.dismiss();
                    loadData();
                }else {
                    // This Confirm dialog is the one the swipe-delete handler reuses, and that
                    // handler sets new button listeners over these.
                    confirm.getTvMessage().setText("You are not allow to use this app right now. Please contact support");
                    confirm.getBtnYes().setText("Support");
                    confirm.getBtnNo().setText("Exit");
                    confirm.show();
                    progress.dismiss();

                    confirm.getBtnNo().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirm.dismiss();
                            finish();
                        }
                    });
                    confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + "+8800000000000")));
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the list is not loaded here, but a pull-to-refresh can still call
                // loadData.
                progress.dismiss();
                Toast.makeText(Activity_Food.this, ""+databaseError, Toast.LENGTH_SHORT).show();
            }
        });

        // Pull-to-refresh calls loadData directly, without repeating the permission check.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        tvNewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry fragment replaces the container on the back stack; hiding search and
                // settings keeps the menu from acting over it until onBackPressed shows them
                // again.
                getSupportFragmentManager().beginTransaction().replace(R.id.food_lay, new Fragment_Food_Entry(),  "detailFragmentTag").addToBackStack(null).commit();
                setTitle("Add new item");
                menuItem.setVisible(false);
                setting.setVisible(false);
                menuItem.collapseActionView();
            }
        });

        tvOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only search is hidden here; settings stays visible over the orders fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.food_lay, new Fragment_Orders(), "Orders").addToBackStack(null).commit();
                menuItem.setVisible(false);
            }
        });

    }


    /**
     * Reads the whole subDatabase node once and keeps only items whose ShopID matches the stored
     * one, so filtering happens on the device; the refresh spinner runs until a callback stops it.
     */
    public void loadData(){
        swipe.setRefreshing(true);
        FirebaseDatabase.getInstance().getReference().child(subDatabase).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first stops repeated loads, such as each pull-to-refresh, from adding
                // every item again.
                if (foodList.size()>0){
                    foodList.clear();
                }
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    FOOD food = snapshot.getValue(FOOD.class);
                    if (food.getShopID().equals(sp.getString("ShopID", null))) {
                        foodList.add(food);
                    }
                }
                // Emptying the search results makes the swipe handlers index foodList again, which
                // matches the freshly built list.
                filterList.clear();
                adapter = new Food_view_Adapter(getApplicationContext(), foodList, subDatabase);
                rvFoodShow.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rvFoodShow.setAdapter(adapter);

                // Arguments are swapped (o2 before o1) so the highest rating comes first, e.g.
                // ratings "4.5", "3", "4.8" end up as 4.8, 4.5, 3; every rating must parse as a
                // float.
                Collections.sort(foodList, new Comparator<FOOD>() {
                    @Override
                    public int compare(FOOD o1, FOOD o2) {
                        return Float.compare(Float.parseFloat(o2.getRating()), Float.parseFloat(o1.getRating()));
                    }
                });

                adapter.notifyDataSetChanged();
                swipe.setRefreshing(false);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Activity_Food.this, ""+databaseError, Toast.LENGTH_SHORT).show();
                swipe.setRefreshing(false);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_menu, menu);
        // Stores the search and settings items in fields, since the click handlers, swipe handlers
        // and onBackPressed all change their visibility.
        menuItem = menu.findItem(R.id.menu_serch);
        setting = menu.findItem(R.id.menu_setting);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Find ...");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke rebuilds filterList from the full foodList, so shortening the
                // query widens the results again.
                if (filterList.size()>0){
                    filterList.clear();
                }
                for (FOOD food : foodList){
                    // Name, category and detail match ignoring case, while price uses a plain
                    // substring test, e.g. query "piz" matches "Pizza" and "12" matches price
                    // "120".
                    if (food.getFoodName().toLowerCase().contains(s.toLowerCase()) || food.getCatagory().toLowerCase().contains(s.toLowerCase()) || food.getFoodDetail().toLowerCase().contains(s.toLowerCase()) || food.getPrice().contains(s) ){
                        filterList.add(food);
                    }
                    adapter = new Food_view_Adapter(getApplicationContext(), filterList, subDatabase);
                    rvFoodShow.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    rvFoodShow.setAdapter(adapter);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opening search hides the settings item; onBackPressed shows it again.
                setting.setVisible(false);
                return false;
            }
        });
        setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                setTitle("Settings");
                // Settings replaces the container on the back stack, so a back press pops it and
                // returns to the list.
                getSupportFragmentManager().beginTransaction().replace(R.id.food_lay, new Fragment_Settings(), "Settings").addToBackStack("Settings").commit();
                menu.findItem(R.id.menu_serch).setVisible(false);
                setting.setVisible(false);
                return false;
            }

        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Zero drag directions turns off reordering; both LEFT and RIGHT swipes reach onSwiped.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,  ItemTouchHelper.RIGHT|ItemTouchHelper.LEFT) {


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            Toast.makeText(getApplicationContext(), "on Move", Toast.LENGTH_SHORT).show();
            // Returning false tells ItemTouchHelper no move took place.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

            // The adapter position counts rows in the list shown, which is filterList during a
            // search and foodList otherwise.
            final int position = viewHolder.getAdapterPosition(); //get position which is swipe

            // Left swipe deletes after confirmation, right swipe opens the item for editing.
            if (swipeDir == ItemTouchHelper.LEFT) {    //if swipe left

                confirm.show();

                confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes the item by its key under subDatabase, then reloads, so the list
                        // shows the database state after the delete.
                        if (filterList.size()>0){
                            FirebaseDatabase.getInstance().getReference().child(subDatabase).child(filterList.get(position).getKey()).removeValue();
                            Toast.makeText(getApplicationContext(), "Item deleted ", Toast.LENGTH_SHORT).show();
                            loadData(); //calling display data method after delete
                            confirm.dismiss();
                        }else {
                            FirebaseDatabase.getInstance().getReference().child(subDatabase).child(foodList.get(position).getKey()).removeValue();
                            Toast.makeText(getApplicationContext(), "Item deleted ", Toast.LENGTH_SHORT).show();
                            loadData(); //calling display data method after delete
                            confirm.dismiss();
                        }
                        // Collapsing search closes the search view once the delete is done.
                        menuItem.collapseActionView();

                    }
                });

                confirm.getBtnNo().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                        // Redrawing the data puts the swiped-away row back, since the item was not
                        // deleted.
                        adapter.notifyDataSetChanged();
                    }
                });

            } else {    //else swipe right
                // Copies the swiped item's fields into the bundle under the keys ItemName,
                // ItemDetail, ItemPrice, ItemDiscount, Key, show and image; show is turned into
                // its String form.
                fragment = new Fragment_Food_Detail();
                bundle = new Bundle();

                if (filterList.size()>0){
                    bundle.putString("ItemName",filterList.get(position).getFoodName());
                    bundle.putString("ItemDetail",filterList.get(position).getFoodDetail());
                    bundle.putString("ItemPrice",filterList.get(position).getPrice());
                    bundle.putString("ItemDiscount",filterList.get(position).getDiscount());
                    bundle.putString("Key",filterList.get(position).getKey());
                    bundle.putString("show",String.valueOf(filterList.get(position).getShow()));
                    bundle.putString("image",filterList.get(position).getImage());
                }else {
                    bundle.putString("ItemName", foodList.get(position).getFoodName());
                    bundle.putString("ItemDetail", foodList.get(position).getFoodDetail());
                    bundle.putString("ItemPrice", foodList.get(position).getPrice());
                    bundle.putString("ItemDiscount", foodList.get(position).getDiscount());
                    bundle.putString("Key", foodList.get(position).getKey());
                    bundle.putString("show", String.valueOf(foodList.get(position).getShow()));
                    bundle.putString("image", foodList.get(position).getImage());
                }
                fragment.setArguments(bundle);
                menuItem.setVisible(false);
                setting.setVisible(false);
                Toast.makeText(getApplicationContext(), "on Edit ", Toast.LENGTH_SHORT).show();
                // The detail fragment replaces the container on the back stack, so a back press
                // returns to the list.
                getSupportFragmentManager().beginTransaction().replace(R.id.food_lay, fragment, "Settings").addToBackStack("Settings").commit();
            }
        }
    };

    @Override
    public void onBackPressed() {

        // A title of exactly "On Time - Food Vendors" marks the list screen; any other title means
        // a fragment is on top.
        if (getTitle().toString().equals("On Time - Food Vendors")){
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            // The first back press only arms the flag; a second press within 2000 ms reaches
            // super.onBackPressed and closes the activity.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            setting.setVisible(true);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);

        }else {
            // Pops the top fragment, shows the menu items again and reloads so edits made in the
            // fragment appear; resetting the title makes the next back press count as on the list
            // screen.
            getSupportFragmentManager().popBackStack();
            menuItem.setVisible(true);
            setting.setVisible(true);
            loadData();
            setTitle("On Time - Food Vendors");
        }

    }

    /**
     * A null token is skipped; updateChildren writes only deviceToken, leaving the shop record's
     * other fields as they are.
     */
    private void updateToken(String token) {
        if (token == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("deviceToken", token);

        FirebaseDatabase.getInstance().getReference().child(database)
                .child(getSharedPreferences("Login", MODE_PRIVATE).getString("ShopID", null)).updateChildren(map);
    }
}
