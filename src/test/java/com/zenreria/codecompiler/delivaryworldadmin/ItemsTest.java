/*
 * Drives the food vendor's item list under Robolectric as a user would, through row swipes,
 * clicks, typing and pull-to-refresh, then checks the rows shown, the dialogs and what is stored,
 * read back by path. The tests expect four stored items at start: Pizza, Burger and Tea of this
 * shop and Rice of another. The keys seen below are b for Pizza, c for Burger and a for Tea.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOOD;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.SHOP;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Confirm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ItemsTest extends VendorSetup {

    @Test
    public void listShowsThisShopsItemsBestRatedFirstAndStoresTheToken() {
        Activity_Food food = openList();
        // Rows are ordered by rating, best first, not by key: keys a, b, c belong to Tea, Pizza,
        // Burger, yet Pizza leads.
        assertEquals(Arrays.asList("Pizza", "Burger", "Tea"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
        // Opening the list stores this device's instance token in the shop's record.
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), read("VENDORS/" + SHOP, SHOP.class).getDeviceToken());

        item("e", SHOP, "Soup", "Starter", "60", "4.8");
        pullDown(food.swipe);
        // Soup, given 4.8, shows second, so Pizza rates higher and Burger lower; it appears only
        // after the pull-down reload.
        assertEquals(Arrays.asList("Pizza", "Soup", "Burger", "Tea"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
    }

    @Test
    public void aShopNoLongerAllowedGetsTheSupportDialog() {
        MainActivity main = start();
        logIn(main, PHONE, "secret", R.id.rb_vendor_food);
        // Permission is taken away after log in, so the list screen checks it again when it opens.
        ref("VENDORS/" + SHOP + "/permission").setValue("N");
        Activity_Food food = open(listIntent(main));
        Confirm support = (Confirm) ShadowDialog.getLatestDialog();
        assertTrue(support.isShowing());
        // The support dialog shows over an empty list, and No closes the activity.
        assertEquals(0, food.foodList.size());
        support.getBtnNo().performClick();
        assertTrue(food.isFinishing());
    }

    @Test
    public void searchFindsItemsByNameCategoryDetailOrPriceAndLaterSwipesHitTheRowShown() {
        Activity_Food food = openList();
        food.menuItem.expandActionView();
        // Matching ignores case and looks at name, category, detail and price: pIz finds Pizza's
        // name, fast finds Burger's category Fast food, tea det finds Tea's detail, and 12 finds
        // only Burger.
        food.searchView.setQuery("pIz", false);
        assertEquals(Arrays.asList("Pizza"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
        food.searchView.setQuery("fast", false);
        assertEquals(Arrays.asList("Burger"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
        food.searchView.setQuery("tea det", false);
        assertEquals(Arrays.asList("Tea"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
        food.searchView.setQuery("12", false);
        assertEquals(Arrays.asList("Burger"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));

        // While the filter shows only Burger, row 0 is Burger rather than Pizza; Yes deletes it,
        // and the list then shows the other two unfiltered.
        swipe(food.rvFoodShow, 0, ItemTouchHelper.LEFT);
        ((Confirm) ShadowDialog.getLatestDialog()).getBtnYes().performClick();
        idle();
        assertEquals(Arrays.asList("Pizza", "Tea"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
        // Row 1 of Pizza, Tea is Tea, so the form opens on Tea, although Burger was second in the
        // original order.
        swipe(food.rvFoodShow, 1, ItemTouchHelper.RIGHT);
        assertEquals("Tea", ((Fragment_Food_Detail) food.getSupportFragmentManager().findFragmentById(R.id.food_lay)).etItemName.getText().toString());
        food.onBackPressed();
        idle();
        swipe(food.rvFoodShow, 1, ItemTouchHelper.LEFT);
        ((Confirm) ShadowDialog.getLatestDialog()).getBtnYes().performClick();
        idle();
        // Deleting row 1 removed Tea's node, key a.
        assertNull(read("FOODITEM/a", FOOD.class));
        assertEquals(Arrays.asList("Pizza"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
    }

    @Test
    public void addedItemsShowInThisShopsListOnly() {
        Activity_Food food = openList();
        for (String name : new String[]{"Lassi", "Kebab"}) {
            click(food.findViewById(android.R.id.content), R.id.tv_add_newItem);
            View form = food.getSupportFragmentManager().findFragmentById(R.id.food_lay).getView();
            type(form, R.id.et_entry_name, name);
            type(form, R.id.et_entry_category, "New");
            type(form, R.id.et_entry_price, "50");
            click(form, R.id.btn_entry_add);
        }
        // After each add the list is back on screen with its own title.
        assertEquals("On Time - Food Vendors", food.getTitle().toString());
        // The new items, rated "0", come after the seeded ones.
        assertEquals(Arrays.asList("Pizza", "Burger", "Tea", "Lassi", "Kebab"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
        FOOD added = food.foodList.get(3);
        // Lassi at index 3: the blank discount became "0", rating "0", shown, no image, and the
        // opening time copied from the preferences as 10.
        assertEquals(Arrays.asList(SHOP, "0", "0", 1, "", "10"), Arrays.asList(added.getShopID(), added.getRating(), added.getDiscount(), added.getShow(), added.getImage(), added.getOpen()));

        // The list follows the ShopID in the "Login" preferences; after switching to the other
        // shop and reloading, only its Rice shows.
        food.getSharedPreferences("Login", 0).edit().putString("ShopID", OTHER).commit();
        pullDown(food.swipe);
        assertEquals(Arrays.asList("Rice"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
    }

    @Test
    public void anItemWithoutANameIsRefused() {
        Activity_Food food = openList();
        click(food.findViewById(android.R.id.content), R.id.tv_add_newItem);
        View form = food.getSupportFragmentManager().findFragmentById(R.id.food_lay).getView();
        type(form, R.id.et_entry_category, "New");
        type(form, R.id.et_entry_price, "50");
        click(form, R.id.btn_entry_add);
        assertEquals("Enter item name", error(form, R.id.et_entry_name).toString());
        // Still four stored items, so the refused form wrote nothing.
        assertEquals(4, read("FOODITEM", java.util.Map.class).size());
    }

    @Test
    public void editStoresTextsHidingAndAGalleryPicture() throws IOException {
        Activity_Food food = openList();
        // Row 1 is Burger, stored at key c.
        swipe(food.rvFoodShow, 1, ItemTouchHelper.RIGHT);
        Fragment_Food_Detail detail = (Fragment_Food_Detail) food.getSupportFragmentManager().findFragmentById(R.id.food_lay);
        View form = detail.getView();
        assertEquals("Burger", detail.etItemName.getText().toString());
        type(form, R.id.et_edit_name, "Cheese burger");
        type(form, R.id.et_edit_price, "150");
        // Clicking the check box turns show from 1 to 0.
        form.findViewById(R.id.cb_itemShow).performClick();

        click(form, R.id.tv_foodDetail_gallery);
        // Choosing the gallery starts an ACTION_PICK activity for a result, which the test answers
        // itself.
        Intent pick = shadowOf(food).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(food.getCacheDir(), "42");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(food).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/42")));
        // Once a picture is chosen, the camera and gallery choice is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.layout_foodDetail).getVisibility());
        click(form, R.id.btn_edit_update);

        FOOD stored = read("FOODITEM/c", FOOD.class);
        // The category was not touched and stays Fast food.
        assertEquals(Arrays.asList("Cheese burger", "150", 0, "Fast food"), Arrays.asList(stored.getFoodName(), stored.getPrice(), stored.getShow(), stored.getCatagory()));
        String path = Uri.parse(stored.getImage()).getPath();
        // The stored image is a Uri to a local file the same size as the picked picture, under a
        // path built from Cafe, the shop and the new item name.
        assertEquals(picture.length(), new File(path).length());
        assertTrue(path.contains("VENDORS/Cafe" + SHOP + "/Cheese burger"));
        // Updating removes the form from the list screen.
        assertNull(food.getSupportFragmentManager().findFragmentById(R.id.food_lay));
    }

    /** The device's gallery: serves the picture named by the Uri's last segment from the cache. */
    public static class Gallery extends ContentProvider {

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as JPEG, which matches the file written above.
            return "image/jpeg";
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider start; query, insert, delete and update do nothing
            // and return null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void deleteAsksFirstAndNoPutsTheRowBack() {
        Activity_Food food = openList();
        swipe(food.rvFoodShow, 0, ItemTouchHelper.LEFT);
        Confirm confirm = (Confirm) ShadowDialog.getLatestDialog();
        // Without other texts set, the dialog asks its default question.
        assertEquals("Are you sure?", confirm.getTvMessage().getText().toString());
        confirm.getBtnNo().performClick();
        // No puts the swiped row back, so all three rows still show.
        assertEquals(3, rows(food.rvFoodShow, R.id.food_lay_tv_foodName).size());

        swipe(food.rvFoodShow, 0, ItemTouchHelper.LEFT);
        confirm.getBtnYes().performClick();
        idle();
        // Row 0 was Pizza, key b.
        assertNull(read("FOODITEM/b", FOOD.class));
        assertEquals(Arrays.asList("Burger", "Tea"), rows(food.rvFoodShow, R.id.food_lay_tv_foodName));
    }

    @Test
    public void longPressOnTheEyeHidesAndShowsTheItem() {
        Activity_Food food = openList();
        // The result is ignored; the call comes before findViewHolderForAdapterPosition, which
        // finds only rows already laid out.
        rows(food.rvFoodShow, R.id.food_lay_tv_foodName);
        // Row 2 is Tea, key a.
        ImageView eye = food.rvFoodShow.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_visibility);
        eye.performLongClick();
        assertEquals(0, read("FOODITEM/a", FOOD.class).getShow());
        // A long press on the eye toggles show from 1 to 0 and sets the icon to ic_visibility_off.
        assertEquals(R.drawable.ic_visibility_off, shadowOf(eye.getDrawable()).getCreatedFromResId());
        pullDown(food.swipe);
        rows(food.rvFoodShow, R.id.food_lay_tv_foodName);
        food.rvFoodShow.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_visibility).performLongClick();
        // After a reload the same long press sets show back to 1.
        assertEquals(1, read("FOODITEM/a", FOOD.class).getShow());
    }

    @Test
    public void backReturnsToTheListAndTwiceOnTheListLeaves() {
        Activity_Food food = openList();
        swipe(food.rvFoodShow, 0, ItemTouchHelper.RIGHT);
        click(food.getSupportFragmentManager().findFragmentById(R.id.food_lay).getView(), R.id.btn_edit_update);
        // Updating with nothing changed still returns to the list and restores its title.
        assertEquals("On Time - Food Vendors", food.getTitle().toString());
        food.onBackPressed();
        // On the list, one back press does not leave; a second one finishes the activity.
        assertFalse(food.isFinishing());
        food.onBackPressed();
        assertTrue(food.isFinishing());
    }
}
