/*
 * Lets a logged-in shop add an item. The add button checks name, category and price, then writes a
 * new FOOD under a fresh push key at the node the hosting list activity names, and goes back to
 * the list. Shop ID, opening and closing times and logo come from the "Login" preferences; rating
 * starts at "0", show at 1 and the picture empty.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOOD;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Authentication;

public class Fragment_Food_Entry extends Fragment {

	EditText etItemName, etItemCategory, etItemDetail, etItemPrice, etItemDiscount;
	Button btnAdd;
	SharedPreferences sp;
	String ItemName, ItemCategory, ItemDetail, ItemPrice, ItemDiscount;

	public Fragment_Food_Entry() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment__food__entry, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Only read when saving; a key missing from these preferences gives null for that field.
		sp = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);

		etItemName = view.findViewById(R.id.et_entry_name);
		etItemCategory = view.findViewById(R.id.et_entry_category);
		etItemDetail = view.findViewById(R.id.et_entry_detail);
		etItemPrice = view.findViewById(R.id.et_entry_price);
		etItemDiscount = view.findViewById(R.id.et_entry_discount);
		btnAdd = view.findViewById(R.id.btn_entry_add);

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Old errors are cleared first so that only the field failing this time shows one;
				// detail and discount may stay blank.
				etItemName.setError(null);
				etItemCategory.setError(null);
				etItemPrice.setError(null);

				ItemName = etItemName.getText().toString();
				ItemCategory = etItemCategory.getText().toString();
				ItemDetail = etItemDetail.getText().toString();
				ItemPrice = etItemPrice.getText().toString();
				ItemDiscount = etItemDiscount.getText().toString();

				// Checks stop at the first empty field, e.g. with both name and price blank only
				// the name is flagged.
				if (ItemName.isEmpty()) {
					etItemName.setError("Enter item name");
				} else if (ItemCategory.isEmpty()) {
					etItemCategory.setError("Enter category");
				} else if (ItemPrice.isEmpty()) {
					etItemPrice.setError("Enter price");
				} else {
					// A blank discount is stored as "0", as the edit screen does.
					if (ItemDiscount.isEmpty()) {
						ItemDiscount = "0";
					}
					// The new item goes under the node the list reads. It has no picture yet: the
					// edit screen offers the camera and the gallery to an item without one.
					DatabaseReference reference = FirebaseDatabase.getInstance().getReference()
							.child(((Activity_Food) getActivity()).subDatabase).push();
					// getKey() returns the key push() made on the device before any write, so the
					// item stores its own node name; the tests find items at paths such as
					// FOODITEM/a.
					FOOD food = new FOOD(reference.getKey(), sp.getString("ShopID", null), ItemName, ItemDetail,
							ItemCategory, ItemPrice, ItemDiscount, "0", 1, "", sp.getString("Open", null),
							sp.getString("Close", null), sp.getString("Logo", null));
					// setValue replaces whatever is at this key with the whole object.
					reference.setValue(food);

					Toast.makeText(getActivity(), "Item was added successfully!!!", Toast.LENGTH_SHORT).show();
					// The keyboard is closed before leaving, while the form is still the focused
					// screen.
					Authentication.hideKeyboard(getActivity());
					// Back on the list: the entry screen is popped, search and settings return,
					// the list reloads and gets its title again.
					getActivity().onBackPressed();
				}
			}
		});
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
