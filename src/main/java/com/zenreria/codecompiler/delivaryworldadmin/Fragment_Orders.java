/*
 * Lists the logged-in shop's orders from the FOOD_ORDERS node of the Firebase Realtime Database,
 * with swipe actions on each row. onViewCreated builds the list, adapter and refresh gesture, then
 * loadData does a one-shot read that refills the shared foodorderList in place. A left swipe hides
 * an order that is both taken and delivered by setting its vendorView to 0. A right swipe writes
 * an accept or reject note into vendortime. Both swipe paths open a Confirm dialog, and each
 * button handler looks the row up again by the holder's current adapter position when it is
 * tapped.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenreria.codecompiler.delivaryworldadmin.Adapter.Food_Order_Adapter;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOODORDER;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Confirm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Orders extends Fragment{

    /**
     * Set in onAttach from the host activity and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    String shopId;
    SharedPreferences sharedPreferences;
    /**
     * The adapter is given this same instance, so loadData and the swipe handlers must change it
     * in place rather than assign a new list, or the adapter would keep showing the old one.
     */
    List<FOODORDER> foodorderList;
    RecyclerView rvFoodORder;
    Food_Order_Adapter food_order_adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public Fragment_Orders() {
    }

    /**
     * Puts both strings in the arguments bundle rather than in fields, because the framework keeps
     * the arguments when it recreates the fragment.
     */
    public static Fragment_Orders newInstance(String param1, String param2) {
        Fragment_Orders fragment = new Fragment_Orders();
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
        return inflater.inflate(R.layout.fragment__orders, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Recent orders");

        // The list must exist before the adapter is built on it below.
        foodorderList = new ArrayList<>();
        rvFoodORder = view.findViewById(R.id.rv_recent_order);
        rvFoodORder.setLayoutManager(new LinearLayoutManager(getActivity()));
        food_order_adapter = new Food_Order_Adapter(getActivity(), foodorderList);
        rvFoodORder.setAdapter(food_order_adapter);

        // The "Login" preferences hold the ShopID that loadData filters orders by.
        sharedPreferences = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);

        swipeRefreshLayout = view.findViewById(R.id.swipe_food_order);

        // Runs after swipeRefreshLayout is assigned, because loadData calls setRefreshing on it
        // straight away.
        loadData();

        // Drag flags of 0 turn off reordering, so only horizontal swipes are handled.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                0,ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false means rows are never moved.
                return false;
            }

            @Override
            public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, int direction) {
                // Left swipe removes a delivered order from the vendor's view
                if (direction == ItemTouchHelper.LEFT){
                    final Confirm confirm = new Confirm(getActivity());
                    confirm.show();
                    confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Removal is allowed only when Taken and Delivered both differ from
                            // "N". For example, Taken "Y" with Delivered "N" falls to the next
                            // branch and is refused.
                            if (foodorderList.get(viewHolder.getAdapterPosition()).getTaken().equals("N")) {
                                Toast.makeText(getActivity(), "Order is not accepted yet", Toast.LENGTH_SHORT).show();
                                // ItemTouchHelper leaves a swiped row out of view, so a full
                                // rebind is needed to bring it back when the removal is refused.
                                food_order_adapter.notifyDataSetChanged();
                                confirm.dismiss();
                            }
                            else if (foodorderList.get(viewHolder.getAdapterPosition()).getDelivered().equals("N")) {
                                Toast.makeText(getActivity(), "Please wait untill the item is delivered",Toast.LENGTH_SHORT).show();
                                food_order_adapter.notifyDataSetChanged();
                                confirm.dismiss();
                            }
                            else {
                                // Setting vendorView to 0 makes the vendorView == 1 filter in
                                // loadData skip this order on later loads. The record itself stays
                                // in the database.
                                Map<String,Object> map = new HashMap<>();
                                map.put("vendorView",0);
                                // The database key is read at this position before the local
                                // remove below. Removing first would shift the list, so the key
                                // would come from the next order.
                                FirebaseDatabase.getInstance().getReference().child("FOOD_ORDERS").child(foodorderList.get(viewHolder.getAdapterPosition()).getKey()).updateChildren(map);
                                foodorderList.remove(viewHolder.getAdapterPosition());
                                food_order_adapter.notifyDataSetChanged();
                                confirm.dismiss();
                                Toast.makeText(getActivity(), "The entry is removed successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // Declining only closes the dialog and rebinds, which puts the swiped row
                    // back.
                    confirm.getBtnNo().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirm.dismiss();
                            food_order_adapter.notifyDataSetChanged();
                        }
                    });
                }

                // Right swipe lets the vendor accept or reject a new order
                else if (direction == ItemTouchHelper.RIGHT){
                    // Any non-empty vendortime, whether it is an accept or a reject note, blocks
                    // another decision on the same order.
                    if (!foodorderList.get(viewHolder.getAdapterPosition()).getVendortime().isEmpty() ){
                        food_order_adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Order is under processing", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The pattern gives day, short month name, year and a 12-hour clock with
                        // AM/PM. The time is taken once, when the dialog opens, so the stored note
                        // shows that moment and not the moment of the tap.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy h:mm a");
                        final String currentDate = sdf.format(c.getTime());
                        final Confirm confirms = new Confirm(getActivity());
                        confirms.getTvMessage().setText("If you can't accept this order tap & hold to call the customer and let him/her know what's wrong");
                        confirms.getBtnYes().setText("Accept");
                        confirms.getBtnNo().setText("Cancel");
                        confirms.show();
                        // ACTION_DIAL only fills in the dialer and places no call, so no call
                        // permission is needed. Returning false lets the long press carry on to
                        // any other handler.
                        confirms.getTvMessage().setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + foodorderList.get(viewHolder.getAdapterPosition()).getCustomerContact()));
                                startActivity(intent);
                                return false;
                            }
                        });

                        confirms.getBtnYes().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String,Object> map = new HashMap<>();
                                map.put("vendortime","Order accepted by vendor at "+currentDate);

                                // updateChildren changes only vendortime and leaves the order's
                                // other fields as they are.
                                FirebaseDatabase.getInstance().getReference().child("FOOD_ORDERS").child(foodorderList.get(viewHolder.getAdapterPosition()).getKey()).updateChildren(map);

                                Toast.makeText(getActivity(), "Order accepted" , Toast.LENGTH_SHORT).show();
                                confirms.dismiss();
                                // Reloads so the row is rebound with its new vendortime, which
                                // makes later right swipes hit the check above.
                                loadData();

                            }
                        });
                        // The button labelled "Cancel" records a rejection rather than just
                        // closing the dialog, and after it the order can't be accepted by swiping.
                        confirms.getBtnNo().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String,Object> map = new HashMap<>();
                                map.put("vendortime","Order rejected by vendor at "+currentDate);

                                FirebaseDatabase.getInstance().getReference().child("FOOD_ORDERS").child(foodorderList.get(viewHolder.getAdapterPosition()).getKey()).updateChildren(map);

                                Toast.makeText(getActivity(), "Order rejected", Toast.LENGTH_SHORT).show();
                                confirms.dismiss();
                                food_order_adapter.notifyDataSetChanged();
                                loadData();
                            }
                        });
                    }
                }

            }
        });

        itemTouchHelper.attachToRecyclerView(rvFoodORder);

        // Pull-to-refresh runs the same one-shot reload.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }

    /**
     * Reads the whole FOOD_ORDERS node once and filters on the device. The refresh spinner is
     * stopped in either callback.
     */
    private void loadData() {

        swipeRefreshLayout.setRefreshing(true);

        FirebaseDatabase.getInstance().getReference().child("FOOD_ORDERS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing before the refill keeps repeated loads from adding duplicates.
                if (foodorderList.size()>0) foodorderList.clear();
                for (DataSnapshot val : dataSnapshot.getChildren()){
                    FOODORDER food_order = val.getValue(FOODORDER.class);
                    // An order is kept only if its shopId equals the stored ShopID and vendorView
                    // is exactly 1. Orders hidden by a left swipe have 0 and are skipped.
                    if (food_order.getShopId().equals(sharedPreferences.getString("ShopID",null)) && food_order.getVendorView() == 1 )
                        foodorderList.add(food_order);
                }
                food_order_adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Shows the error's string form and stops the spinner so it doesn't spin forever.
                Toast.makeText(getActivity(), ""+databaseError, Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Forwards a Uri to the host activity, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that doesn't implement the listener fails at once with a
        // RuntimeException.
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
        mListener = null;
    }


    /**
     * Callback the host activity must implement, as enforced in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
