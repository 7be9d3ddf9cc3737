/*
 * Settings screen for a vendor. It shows order and commission totals, changes the password or
 * opening hours, calls support and logs out. The "database" value saved at login picks both the
 * vendor node and the order node. loadData starts two independent one-shot reads that share the
 * order, coms, sell, onTimeAmount and paidAmount fields. The shop-record read supplies paid and
 * the commission percent, and the order read supplies the count and the sell total. Each callback
 * recomputes commission from whatever the other has stored, so the figures are right once both
 * have returned, in either order. Successful updates write to the shop record and then returnBack
 * closes the screen.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOODORDER;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.PAID;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Authentication;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Progress;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.SharedPreferenceConfig;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Settings extends Fragment{

    private OnFragmentInteractionListener mListener;
    /**
     * The layout fields use LinearLayout even where the names start with tv.
     */
    LinearLayout tvLogOut,tvSupport,layTime,layPass;
    TextView tvOrder,tvSellAmount,tvComission,tvPaid,tvDue,tvTime,tvUpdateTime,tvPass,tvUpdatePass;
    EditText etPass,etRetypePass,etOpen,etClose;
    String password,retypePass,open,close;
    private SharedPreferenceConfig preferenceConfig;
    /**
     * Set by the first Log Out tap and reset two seconds later by a Handler.
     */
    boolean doubleBackToExitPressedOnce = false;
    SharedPreferences sp;
    /**
     * database comes from the login preferences, and subDatabase and orderDatabase are chosen from
     * it in onViewCreated.
     */
    String database,subDatabase,orderDatabase;
    /**
     * order counts the shop's taken orders, and coms is the commission percent from the shop
     * record.
     */
    long order,coms;
    /**
     * sell is the sum of those orders' amounts, onTimeAmount is the commission on sell, and
     * paidAmount is what the shop record says was paid.
     */
    double sell,onTimeAmount,paidAmount;
    SwipeRefreshLayout swipe;
    /**
     * Progress dialog that each update handler shows and then dismisses on every branch.
     */
    Progress progress;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public Fragment_Settings() {
    }

    public static Fragment_Settings newInstance(String param1, String param2) {
        Fragment_Settings fragment = new Fragment_Settings();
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
        return inflater.inflate(R.layout.fragment__settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Used only by logout, to write the login status as false.
        preferenceConfig = new SharedPreferenceConfig(getActivity());
        progress = new Progress(getActivity());

        layPass = view.findViewById(R.id.layout_settings_password);
        layTime = view.findViewById(R.id.layout_setting_time);

        tvPass = view.findViewById(R.id.tv_settings_password);
        tvTime = view.findViewById(R.id.tv_settings_time);

        tvUpdatePass = view.findViewById(R.id.tv_settings_updatePassword);
        tvUpdateTime = view.findViewById(R.id.tv_settings_updateTime);
        tvSupport = view.findViewById(R.id.tv_settings_support);
        tvLogOut = view.findViewById(R.id.tv_settings_logOut);

        etPass = view.findViewById(R.id.et_settings_password);
        etRetypePass = view.findViewById(R.id.et_settings_retypePassword);

        etOpen = view.findViewById(R.id.et_settings_openTime);
        etClose = view.findViewById(R.id.et_settings_closeTime);

        tvOrder = view.findViewById(R.id.tv_settings_orderNumber);
        tvSellAmount = view.findViewById(R.id.tv_settings_sellAmount);
        tvComission = view.findViewById(R.id.tv_settings_comission);
        tvPaid = view.findViewById(R.id.tv_settings_paid);
        tvDue = view.findViewById(R.id.tv_settings_due);

        swipe = view.findViewById(R.id.swipe_settings);

        // The same "Login" preferences the login flow fills, and the source of database and
        // ShopID.
        sp = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        // A missing "database" entry gives null, and the equals call below would then throw, so
        // login must have stored it.
        database = sp.getString("database",null);

        // A value outside these five leaves subDatabase and orderDatabase null, while loadData
        // reads from orderDatabase.
        if (database.equals("VENDORS")){subDatabase = "FOODITEM";orderDatabase="FOOD_ORDERS";}
        else if (database.equals("MEDICINE_VENDOR")){subDatabase = "MEDICINES";orderDatabase = "MEDICINE_ORDERS";}
        else if (database.equals("GROCERY_VENDOR")){subDatabase = "GROCERY_ITEMS";orderDatabase = "GROCERY_ORDERS";}
        else if (database.equals("HOME_MADE_KITCHEN")){subDatabase = "HOME_MADE_ITEMS";orderDatabase = "HOME_MADE_ORDERS";}
        else if (database.equals("LAUNDRY_VENDOR")) {subDatabase = "LAUNDRY_ITEMS";orderDatabase = "LAUNDRY_ORDERS";}

        // Called only after database and orderDatabase are set, since both reads use them.
        loadData();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // The password and time forms start out hidden, and tapping their headers shows them.
        tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layPass.setVisibility(View.VISIBLE);
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layTime.setVisibility(View.VISIBLE);
            }
        });

        tvUpdatePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();

                // Errors from an earlier attempt are cleared first, so only the current problem is
                // shown.
                etPass.setError(null);
                etRetypePass.setError(null);

                password = etPass.getText().toString();
                retypePass = etRetypePass.getText().toString();

                // The checks run in this order: new password empty, retype empty, then mismatch.
                // For example, "abc" and "abd" pass the first two and show the mismatch toast.
                if (password.isEmpty()){
                    etPass.setError("Enter new password");
                    progress.dismiss();
                }
                else if (retypePass.isEmpty()){
                    etRetypePass.setError("Retype your password");
                    progress.dismiss();
                }
                else if (!password.equals(retypePass)){
                    Toast.makeText(getActivity(), "Both password didn't match", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }

                else {
                    Map<String,Object> map = new HashMap<>();
                    map.put("password",password);

                    // The new value goes to the password child of this shop's record. The success
                    // toast and returnBack run as soon as the write is issued, not when it
                    // completes.
                    FirebaseDatabase.getInstance().getReference().child(database).child(sp.getString("ShopID",null)).updateChildren(map);
                    Toast.makeText(getActivity(), "Password updated successfully.", Toast.LENGTH_SHORT).show();
                    progress.dismiss();

                    returnBack();
                }

            }
        });
        tvUpdateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progress.show();

                etOpen.setError(null);
                etClose.setError(null);

                open = etOpen.getText().toString();
                close = etClose.getText().toString();

                // Opening and closing times are checked only for being empty and are stored
                // exactly as typed.
                if (open.isEmpty()){
                    etOpen.setError("Enter opening time");
                    progress.dismiss();
                }
                else if (close.isEmpty()){
                    etClose.setError("Enter closing time");
                    progress.dismiss();
                }
                else {
                    Map<String,Object> map = new HashMap<>();
                    map.put("open",open);
                    map.put("close",close);

                    // updateChildren writes just the open and close keys, so the rest of the shop
                    // record is untouched.
                    FirebaseDatabase.getInstance().getReference().child(database).child(sp.getString("ShopID",null)).updateChildren(map);
                    Toast.makeText(getActivity(), "Time updated successfully.", Toast.LENGTH_SHORT).show();
                    progress.dismiss();

                    returnBack();
                }

            }
        });

        tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the CALL_PHONE permission, ACTION_CALL would throw a SecurityException,
                // so the intent falls back to ACTION_DIAL, which only opens the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+15550100000"));
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) intent.setAction(Intent.ACTION_DIAL);
                startActivity(intent);
            }
        });

        // Logging out needs a second tap within two seconds
        tvLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the flag is still true clears the login status and finishes
                // the host activity.
                if (doubleBackToExitPressedOnce) {
                    preferenceConfig.writeLoginStatus(false);
                    getActivity().finish();
                    return;
                }

                // The first tap only arms the flag. Taps at 0 s and 1.5 s log out, while taps at 0
                // s and 2.5 s just show the toast again.
                doubleBackToExitPressedOnce = true;
                Toast.makeText(getActivity(), "Tap Log Out again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        });

    }

    /**
     * Starts two asynchronous reads whose results meet in the shared fields. The spinner is
     * switched off only by the order read's callbacks.
     */
    private void loadData() {
        swipe.setRefreshing(true);

        // The totals are reset so that a refresh doesn't add to the figures from the last load.
        order = 0;
        coms = 0;
        sell = 0;
        onTimeAmount = 0;
        paidAmount = 0;

        // Reads this shop's own record to get the paid amount and the commission percent.
        FirebaseDatabase.getInstance().getReference().child(database).child(sp.getString("ShopID",null)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    PAID paid = dataSnapshot.getValue(PAID.class);
                    paidAmount = paid.getPaid();
                    tvPaid.setText("Already paid: "+ paidAmount);
                    coms = paid.getComission();
                    // Commission is sell × coms / 100. For example, sell 2000 at coms 10 gives
                    // 200.0. If the order read hasn't returned yet, sell is still 0 and this gives
                    // 0.
                    onTimeAmount = (sell*coms)/100.00;
                    tvComission.setText("On time's comission: "+String.valueOf(onTimeAmount));
                    // Pending balance is commission minus paid, with two decimals. For example,
                    // 200 - 150 shows "50.00", and the result is negative when more was paid than
                    // owed.
                    tvDue.setText(String.format("Pending balance: %.2f",onTimeAmount-paidAmount));

                }
                else {
                    // A missing shop record leaves paid and commission at 0. The spinner is still
                    // stopped later by the order read.
                    Toast.makeText(getActivity(), "Nothing found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getActivity(), ""+databaseError, Toast.LENGTH_SHORT).show();
            }
        });

        // Scans the whole order node for this vendor type and adds up this shop's orders.
        FirebaseDatabase.getInstance().getReference().child(orderDatabase).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot val : dataSnapshot.getChildren()){
                    FOODORDER foodorder = val.getValue(FOODORDER.class);

                    // An order counts as soon as its Taken field is "Y", whatever its delivery
                    // state.
                    if (foodorder.getShopId().equals(sp.getString("ShopID",null)) && foodorder.getTaken().equals("Y")){
                        order++;
                        sell = sell + foodorder.getAmount();
                    }
                }

                // Recomputed here with whatever coms the shop read has stored, which is 0 if that
                // read hasn't returned yet.
                onTimeAmount = (sell*coms)/100.00;
                tvOrder.setText("Total completed order: "+String.valueOf(order));
                tvSellAmount.setText("Total sell amount: "+String.valueOf(sell));
                tvComission.setText("On time's comission: "+String.valueOf(onTimeAmount));
                tvDue.setText(String.format("Pending balance: %.2f",onTimeAmount-paidAmount));
                // The spinner is turned off only here and in the onCancelled below, not in the
                // shop-record callbacks.
                swipe.setRefreshing(false);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getActivity(), ""+databaseError, Toast.LENGTH_SHORT).show();
                swipe.setRefreshing(false);
            }
        });
    }

    /**
     * Pops this fragment and restores the host's title and menu items. The casts below require the
     * host activity to be Activity_Food.
     */
    public void returnBack() {
        Authentication.hideKeyboard(getActivity());
        getFragmentManager().popBackStack();
        getActivity().setTitle("On Time - Food Vendors");
        ((Activity_Food) getActivity()).menuItem.setVisible(true);
        ((Activity_Food) getActivity()).setting.setVisible(true);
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
        // Cleared so the fragment holds no reference to an activity it has left.
        mListener = null;
    }


    /**
     * Callback the host activity must implement, as enforced in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
