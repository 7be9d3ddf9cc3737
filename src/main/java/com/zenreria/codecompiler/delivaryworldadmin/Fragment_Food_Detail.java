/*
 * Lets a vendor edit one existing item record in the Firebase Realtime Database. The vendor
 * category, shop name and shop ID in the "Login" shared preferences choose the item node and a
 * Storage folder. onViewCreated fills the form from the fragment arguments and wires the camera,
 * gallery, visibility and update clicks. A picture returned to onActivityResult is kept as a Uri
 * and uploaded by UploadImageFileToFirebaseStorage, which passes the download URL to update.
 * update merges the edited fields under subDatabase/key and hands control back to the hosting
 * Activity_Food.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Authentication;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Progress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Fragment_Food_Detail extends Fragment {
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	EditText etItemName, etItemDiscount, etItemDetail , etItemPrice;
	TextView tvCamera , tvGallery  , tvItemDiscount , tvItemPrice;
	Button btnUpdate ;
	CardView cardView;
	ImageView image;
	/**
	 * Image link that update writes: the existing imageLink, an empty string, or a fresh download
	 * URL.
	 */
	String mainImage ;
	LinearLayout layfoodDetail ;
	Bundle bundle ;
	/**
	 * database is the vendor category and also the top Storage folder; subDatabase is the Realtime
	 * Database node that holds item records for that category.
	 */
	String ShopName, shopId, database, subDatabase, orderDatabase;
	SharedPreferences sp;
	StorageReference storageReference ;
	String ItemName , key  ;
	String ItemDetail,ItemPrice,ItemDiscount;
	String imageLink;
	CheckBox cbShow;
	/**
	 * 1 means the item is visible and 0 means it is hidden; update stores it as the item's "show"
	 * field.
	 */
	int show=1;
	Progress progress ;
	
	
	private String mParam1;
	private String mParam2;
	/**
	 * Picture chosen by camera or gallery; while it is null, the upload step saves nothing.
	 */
	Uri uri;
	
	private OnFragmentInteractionListener mListener;
	
	public Fragment_Food_Detail() {
		// Required empty public constructor
	}
	
	/**
	 * Stores both values in the arguments bundle, which onViewCreated later reads through
	 * getArguments.
	 */
	public static Fragment_Food_Detail newInstance(String param1, String param2) {
		Fragment_Food_Detail fragment = new Fragment_Food_Detail();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment__food__detail, container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle("Edit Food Item");
		Bundle bundle = getArguments();
		
		// The category must already be stored here, because equals is called on it directly.
		sp = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		database = sp.getString("database", null);
		
		// A category outside these five leaves subDatabase and orderDatabase null.
		if (database.equals("VENDORS")) {
			
			subDatabase = "FOODITEM";
			orderDatabase = "FOOD_ORDERS";
			
		} else if (database.equals("MEDICINE_VENDOR")) {
			
			subDatabase = "MEDICINES";
			orderDatabase = "MEDICINE_ORDERS";
			
		} else if (database.equals("GROCERY_VENDOR")) {
			
			subDatabase = "GROCERY_ITEMS";
			orderDatabase = "GROCERY_ORDERS";
			
		} else if (database.equals("HOME_MADE_KITCHEN")) {
			
			subDatabase = "HOME_MADE_ITEMS";
			orderDatabase = "HOME_MADE_ORDERS";
			
		} else if (database.equals("LAUNDRY_VENDOR")) {
			
			subDatabase = "LAUNDRY_ITEMS";
			orderDatabase = "LAUNDRY_ORDERS";
			
		}
		
		ShopName = sp.getString("Shop", null);
		shopId = sp.getString("ShopID", null);
		
		// Uploads go to category/ShopName+shopId; for example, VENDORS with shop "Cafe" and ID
		// "12" gives VENDORS/Cafe12.
		storageReference = FirebaseStorage.getInstance().getReference().child(database).child(ShopName + shopId);
		
		tvGallery = view.findViewById(R.id.tv_foodDetail_gallery);
		tvCamera = view.findViewById(R.id.tv_foodDetail_camera);
		cardView = view.findViewById(R.id.card_image_detail);
		image = view.findViewById(R.id.ib_foodDetail_image);
		layfoodDetail = view.findViewById(R.id.layout_foodDetail);
		
		if (bundle != null) {
			ItemName = bundle.getString("ItemName");
			ItemDetail = bundle.getString("ItemDetail");
			ItemPrice = bundle.getString("ItemPrice");
			ItemDiscount = bundle.getString("ItemDiscount");
			key = bundle.getString("Key");
			imageLink  = bundle.getString("image");
			// An empty discount is shown as "0", and update saves it that way unless the user
			// changes it.
			if(ItemDiscount.equals(""))
			{
				ItemDiscount = "0";
			}
			// The "show" argument must be a decimal integer string, or parseInt throws.
			show = Integer.parseInt(bundle.getString("show"));
			
		}
		
		// The picture picker is offered only when the item has no image yet; this visibility later
		// decides which save path runs.
		if(imageLink.isEmpty())
		{
			layfoodDetail.setVisibility(View.VISIBLE);
		}else
		{
			layfoodDetail.setVisibility(View.GONE);
		}
		
		progress = new Progress(getActivity());
		
		etItemName = view.findViewById(R.id.et_edit_name);
		etItemDetail = view.findViewById(R.id.et_edit_detail);
		etItemPrice = view.findViewById(R.id.et_edit_price);
		etItemDiscount = view.findViewById(R.id.et_edit_discount);
		cbShow = view.findViewById(R.id.cb_itemShow);
		
		// The checkbox starts from the stored flag, and its label tells the user what unchecking
		// or checking will do.
		if (show==1) {
			
			cbShow.setChecked(true);
			cbShow.setText("Uncheck this if you want to hide this item temporarily.");
		}else
		{
			cbShow.setChecked(false);
			cbShow.setText("Check this if you want to show this item.");
		}
		
		tvCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//CAMERA_REQUEST--------------------------------
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 0 marks a camera result and code 1 marks a gallery pick in
				// onActivityResult.
				startActivityForResult(intent, 0);
				
			}
		});
		
		tvGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
				
			}
		});
		
		
		btnUpdate = view.findViewById(R.id.btn_edit_update);
		
		
		etItemName.setText(ItemName);
		etItemDetail.setText(ItemDetail);
		etItemPrice.setText(ItemPrice);
		etItemDiscount.setText(ItemDiscount);
		
		
		cbShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Sets both the flag and the box explicitly, so show and the checked state stay
				// matched on every click.
				if (show==0) {
					cbShow.setChecked(true);
					show = 1;
				}else {
					cbShow.setChecked(false);
					show = 0;
				}
				
			}
		});
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				progress.show();
				
				ItemName = etItemName.getText().toString();
				ItemDetail = etItemDetail.getText().toString();
				ItemPrice = etItemPrice.getText().toString();
				ItemDiscount = etItemDiscount.getText().toString();
				
				// An existing link is always kept, so a newly picked picture is not uploaded for
				// an item that already has one. If the picker is still visible, no picture was
				// taken and the image is saved empty. Otherwise a picture hid the picker and must
				// be uploaded first.
				if (!imageLink.isEmpty()) {
					
					mainImage = imageLink;
					update();
					
				} else if (layfoodDetail.getVisibility() == View.VISIBLE) {
					
					mainImage = "";
					update();
					
				} else {
					
					
					UploadImageFileToFirebaseStorage();
					
				}
				
			}
		});
		
		
	}
	
	/**
	 * updateChildren merges only these six keys into the record at subDatabase/key and leaves its
	 * other children alone. The toast and navigation run right after the call, without waiting for
	 * the write to finish. The casts require the host activity to be Activity_Food.
	 */
	private void update() {
		
		Map<String, Object> taskMap = new HashMap<String, Object>();
		taskMap.put("foodName", ItemName);
		taskMap.put("foodDetail", ItemDetail);
		taskMap.put("price", ItemPrice);
		taskMap.put("discount", ItemDiscount);
		taskMap.put("show", show);
		taskMap.put("image", mainImage);
		FirebaseDatabase.getInstance().getReference().child(subDatabase).child(key).updateChildren(taskMap);
		
		Toast.makeText(getActivity(), "Item was updated successfully!!!", Toast.LENGTH_SHORT).show();
		getFragmentManager().popBackStack();
		progress.dismiss();
		((Activity_Food) getActivity()).loadData();
		((Activity_Food) getActivity()).menuItem.setVisible(true);
		((Activity_Food) getActivity()).setting.setVisible(true);
		getActivity().setTitle("On Time - Food Vendors");
		((Activity_Food) getActivity()).menuItem.collapseActionView();
		Authentication.hideKeyboard(getActivity());
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent datas) {
		super.onActivityResult(requestCode, resultCode, datas);
		
		// 0 is the camera request and 1 is the gallery request from onViewCreated.
		switch (requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					image.setVisibility(View.VISIBLE);
					// The camera intent returns a small bitmap in the "data" extra, so getImageUri
					// writes it to the media store to get a Uri that can be uploaded.
					Bitmap bitmap = (Bitmap) datas.getExtras().get("data");
					
					// The preview is forced to 300×300, so the aspect ratio is not kept.
					image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 300, 300, false));
					uri = getImageUri(getActivity(), bitmap);
					cardView.setVisibility(View.VISIBLE);
					// Hiding the picker is what sends the update click down the upload path.
					layfoodDetail.setVisibility(View.GONE);
					
				}
				break;
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					
					// If reading this Uri fails, the picker stays visible and update saves an
					// empty image instead of uploading.
					uri = datas.getData();
					Bitmap bitmap = null;
					
					try {
						bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
						image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 300, 300, false));
						cardView.setVisibility(View.VISIBLE);
						layfoodDetail.setVisibility(View.GONE);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Couldn't read the picture", Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
		}
		
		
	}
	
	/**
	 * insertImage adds the bitmap to the device's media store with the title "Title" and returns
	 * its content URI as a string, which is parsed here.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}
	
	/**
	 * Maps the content type of the Uri to an extension; for example, image/jpeg gives "jpg".
	 */
	public String GetFileExtension(Uri uri) {
		
		ContentResolver contentResolver = getActivity().getContentResolver();
		
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		
		return mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
	}
	
	private void UploadImageFileToFirebaseStorage() {
		
		if (uri != null) {
			
			// The object name is the current name text, the time in milliseconds and the
			// extension; "Soup", 1234 and "jpg" give "Soup1234.jpg".
			StorageReference imageReference = storageReference.child(etItemName.getText().toString() + System.currentTimeMillis() + "." + GetFileExtension(uri));
			
			imageReference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
				@Override
				public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
					
					progress.dismiss();
					// Only after the upload succeeds does the record get written, with the hosted
					// file's download URL as its image.
					mainImage = taskSnapshot.getDownloadUrl().toString();
					update();
					
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					
					progress.dismiss();
					// On failure the record is left unchanged and the error message is shown.
					Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
					
				}
			}).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
				@Override
				public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
					
				}
			});
			
			
		} else {
			// With no picture, the progress dialog closes and update is not called, so no edits
			// are saved.
			mainImage = "";
			progress.dismiss();
		}
		
	}
	
	
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement the listener, or attaching throws at once.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference keeps onButtonPressed from calling a detached activity.
		mListener = null;
	}
	
	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
