/*
 * Runs the vendor sign-in screen. The user types a phone-number ID and a password and picks a
 * vendor category. The code then reads that ID under the category's top-level node in Firebase
 * Realtime Database. A record with a matching password and permission "Y" starts Activity_Food,
 * saves the shop's details in the "Login" preferences and sets the saved login flag, so later
 * launches go straight to Activity_Food through networkCheck and autoLogIn. A long press on the
 * forget-password text checks that the ID exists, sends an SMS code through Firebase phone auth,
 * and hands userId, the verification id and the category node to Fragment_Forget_Password. The
 * fields userId and database are shared by the press handlers and the auth callbacks, so each
 * callback sees whatever the most recent press stored.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.intentfilter.androidpermissions.PermissionManager;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.SHOP;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Confirm;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Network;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.SharedPreferenceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements Fragment_Forget_Password.OnFragmentInteractionListener {

    Fragment fragment;
    EditText etUser, etPass;
    TextView btnLogIn,tvForget;
    SharedPreferences sp;
    FrameLayout frameLayout;
    /**
     * database holds the top-level node name picked from the radio buttons. notification is the
     * fixed "Hi" value this screen passes as the "Notification" extra to Activity_Food, while the
     * messaging service passes "Notification". sentCode receives the phone-auth verification id.
     */
    String userId,password,database,sentCode,notification="Hi";
    private SharedPreferenceConfig preferenceConfig;

    //For radio group
    RadioGroup radioGroup;
    RadioButton rbFood,rbMedicine,rbGrocery;

    /**
     * Blocking spinner that cannot be cancelled by the user, so every branch that shows it must
     * dismiss it, or the screen stays covered.
     */
    Dialog progress;
    /**
     * One shared yes/no dialog; the denied-permission branch sets its text and attaches fresh
     * button listeners each time it runs.
     */
    Confirm confirm;

    SwipeRefreshLayout swipe;

    AppUpdateManager appUpdateManager;
    RadioButton rbHomeMade, rbLaundry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Started first so the update query runs in the background while views are bound. Its
        // dialog checks isFinishing because networkCheck below may finish this activity through
        // auto login.
        checkForAppUpdate();

        swipe=findViewById(R.id.swipe_main);
        etUser = findViewById(R.id.et_userId);
        etPass = findViewById(R.id.et_password);
        btnLogIn = findViewById(R.id.btn_logIn);
        tvForget = findViewById(R.id.tv_main_forget_pass);
        frameLayout=findViewById(R.id.frame_main_activity);
        confirm = new Confirm(MainActivity.this);

        progress = new Dialog(MainActivity.this);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the progress_lay content visible, with no
        // dialog frame.
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setCancelable(false);
        progress.setContentView(R.layout.progress_lay);

        radioGroup =findViewById(R.id.rg_vendor);
        rbFood =findViewById(R.id.rb_vendor_food);
        rbMedicine=findViewById(R.id.rb_vendor_medicine);
        rbGrocery =findViewById(R.id.rb_vendor_grocery);
        rbHomeMade=findViewById(R.id.rb_vendor_HomeMade);
        rbLaundry =findViewById(R.id.rb_vendor_laundry);

        //Checks if user already logged in or not before
        preferenceConfig = new SharedPreferenceConfig(getApplicationContext());

        //Shared preferences
        sp = getSharedPreferences("Login", MODE_PRIVATE);

        // Must come after every view above is bound, because it enables or disables them and may
        // call autoLogIn, which can finish this activity straight away.
        networkCheck();

        //For swipe refresh
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is switched off again inside networkCheck on both
                // branches.
                swipe.setRefreshing(true);
                networkCheck();
            }
        });

        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Clears errors left from an earlier attempt, so only the checks below decide
                    // what is shown.
                    etUser.setError(null);
                    etPass.setError(null);

                progress.show();

                    // The typed ID gets the "+88" prefix. Both the database key and the phone-auth
                    // number use this prefixed form.
                    userId ="+88"+etUser.getText().toString();
                    password= etPass.getText().toString();

                // The prefix is 3 characters, so at least 11 typed characters are needed. For
                // example, "01712345678" becomes "+8801712345678", which is 14 characters and
                // passes; 10 typed characters give 13 and fail. Only the length is checked here.
                if (userId.length()<14){
                    etUser.setError("Enter valid user ID");
                    progress.dismiss();
                } else if (password.isEmpty()){
                    etPass.setError("Enter your password");
                    progress.dismiss();
                }else {
                    // -1 means no button in the group is checked.
                    if (radioGroup.getCheckedRadioButtonId()==-1){
                        Toast.makeText(MainActivity.this,"Select catagory",Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                    }else {


                        // Maps the checked button to its top-level node. The long-press handler
                        // repeats the same mapping, so a new category has to be added in both
                        // places.
                        if (rbFood.isChecked()){
                            database="VENDORS";
                        } else if (rbMedicine.isChecked()){
                            database="MEDICINE_VENDOR";
                        } else if (rbGrocery.isChecked()){
                            database="GROCERY_VENDOR";
                        }else if (rbHomeMade.isChecked()){
                            database="HOME_MADE_KITCHEN";
                        }else if (rbLaundry.isChecked()){
                            database="LAUNDRY_VENDOR";
                        }

                        // Reads the node <category>/<+88 ID> once. A single-value listener
                        // detaches after its first result, so each press runs the handler one
                        // time.
                        FirebaseDatabase.getInstance().getReference().child(database).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){

                                    // The record is mapped onto SHOP, and the stored password is
                                    // compared with the typed one by exact, case-sensitive string
                                    // equality.
                                    SHOP shop=dataSnapshot.getValue(SHOP.class);
                                    if (shop.getPassword().equals(password)){
                                        // Only the exact string "Y" lets the vendor in; any other
                                        // value opens the support dialog.
                                        if (shop.getPermission().equals("Y")){

                                            startActivity(new Intent(getApplicationContext(), Activity_Food.class).putExtra("Notification",notification));
                                            // Sets the flag that autoLogIn reads, so the next
                                            // launch skips this screen.
                                            preferenceConfig.writeLoginStatus(true);

                                            // commit writes these keys to the "Login" preferences
                                            // synchronously, so they are stored before finish
                                            // runs. The "database" key keeps the category node for
                                            // this shop.
                                            SharedPreferences.Editor ed= sp.edit();
                                            ed.putString("Shop",shop.getShopName());
                                            ed.putString("ShopID",userId);
                                            ed.putString("Logo",shop.getLogo());
                                            ed.putString("Open",shop.getOpen());
                                            ed.putString("Close",shop.getClose());
                                            ed.putString("DeviceToken",shop.getDeviceToken());
                                            ed.putString("database", database);
                                            ed.commit();

                                            // Removes the login screen, so the back button from
                                            // Activity_Food does not return here.
                                            finish();

                                            progress.dismiss();
                                        }else {
                                            progress.dismiss();
                                            // The spinner is already dismissed above; the dialog
                                            // then offers a support call or an exit.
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
                                                    // ACTION_DIAL only opens the dialer with the number
                                                    // filled in; it places no call by itself.
                                                    startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:+8801000000000")));
                                                }
                                            });
                                        }

                                    }else {
                                        etPass.setError("Password didn't match");
                                        progress.dismiss();
                                    }

                                }else {
                                    Toast.makeText(MainActivity.this,"User doesn't exists",Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // The DatabaseError is shown through its string form.
                                Toast.makeText(MainActivity.this,""+databaseError,Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        });
                    }
                }
            }
        });

        tvForget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same prefix and length rule as login, but no password is needed for this path.
                userId ="+88"+etUser.getText().toString();

                etUser.setError(null);

                progress.show();

                if (userId.length()<14){
                    etUser.setError("Enter valid User ID to proceed");
                    progress.dismiss();
                }else {
                    if (radioGroup.getCheckedRadioButtonId()==-1){
                        Toast.makeText(MainActivity.this,"Select catagory",Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                    }else {
                        // Same category-to-node mapping as the login handler.
                        if (rbFood.isChecked()){
                            database="VENDORS";
                        } else if (rbMedicine.isChecked()){
                            database="MEDICINE_VENDOR";
                        } else if (rbGrocery.isChecked()){
                            database="GROCERY_VENDOR";
                        }else if (rbHomeMade.isChecked()){
                            database="HOME_MADE_KITCHEN";
                        }else if (rbLaundry.isChecked()){
                            database="LAUNDRY_VENDOR";
                        }

                        // Only the record's existence is checked here; none of its fields are
                        // read.
                        FirebaseDatabase.getInstance().getReference().child(database).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    // googleAuth returns before any SMS is sent. The spinner stays
                                    // up until onCodeSent or onVerificationFailed dismisses it.
                                    googleAuth();
                                    progress.show();
                                }else {
                                    Toast.makeText(MainActivity.this,"User doesn't exists",Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                progress.dismiss();
                                Toast.makeText(MainActivity.this,""+databaseError,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * Asks Play for this app's update state. When an update is available and an immediate update
     * is allowed, it shows a Confirm dialog: "Later" closes it, and "Update" opens the store
     * listing through rateApp.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Asynchronously fetches the update information for this app.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();


        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // isFinishing guards against showing a dialog on an activity that auto login has
                // already finished, which would fail to attach its window.
                if (!isFinishing() && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
                    // Only an allowed immediate update shows the dialog; any other update state
                    // shows nothing.
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                       final Confirm update=new Confirm(MainActivity.this);
                       update.getTvMessage().setText("New version is available on play store. New features won't work until you update.");
                       update.show();
                       update.getBtnNo().setText("Later");
                       update.getBtnYes().setText("Update");

                       update.getBtnNo().setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {update.dismiss();
                           }
                       });
                       update.getBtnYes().setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               rateApp();
                               update.dismiss();
                           }
                       });

                    }
                }
            }
        });
    }

    /**
     * Opens this package's store page through the market: scheme, and falls back to the web page
     * when no app handles that scheme.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    //Network connection
    private void networkCheck() {
        // When offline, all inputs are disabled so no Firebase call can start. The swipe gesture
        // stays active and is the only way to retry, because onRefresh calls this method again.
        if (Network.isNetworkAvailable(getApplicationContext())){
            autoLogIn();
            swipe.setRefreshing(false);
            etUser.setEnabled(true);
            etPass.setEnabled(true);
            tvForget.setEnabled(true);
            btnLogIn.setEnabled(true);
        }else {
            swipe.setRefreshing(false);
            etUser.setEnabled(false);
            etPass.setEnabled(false);
            tvForget.setEnabled(false);
            btnLogIn.setEnabled(false);
            Toast.makeText(this,"Connect to internet and swipe to reload", Toast.LENGTH_LONG).show();
        }
    }

    //If already logged in, opens Activity_Food, otherwise asks for permissions
    private void autoLogIn(){
        // The flag is set only by a successful login above. When it is set, the spinner is shown
        // and dismissed at once, since startActivity returns without waiting.
        if (preferenceConfig.readLoginStatus()){
            progress.show();
            startActivity(new Intent(getApplicationContext(), Activity_Food.class).putExtra("Notification",notification));
            progress.dismiss();
            swipe.setRefreshing(false);
            // Finishing here keeps the login screen off the back stack.
            finish();

        }else {
            swipe.setRefreshing(false);

            // Permissions are requested only when the user is not yet logged in.
            takePermissions();
        }
    }

    //For permissions
    private void takePermissions(){
        // Requests four permissions together. Being granted triggers nothing, and a denial only
        // shows a toast, so login still works without them.
        List<String> permisionlist = new ArrayList<>();

        permisionlist.add(android.Manifest.permission.CALL_PHONE);
        permisionlist.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permisionlist.add(android.Manifest.permission.CAMERA);
        permisionlist.add(android.Manifest.permission.VIBRATE);

        PermissionManager permissionManager = PermissionManager.getInstance(this);
        permissionManager.checkPermissions(permisionlist, new PermissionManager.PermissionRequestListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(getApplicationContext(),"Permission denied",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Created as a field initializer, so it already exists before any long press can call
     * googleAuth.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // Dismisses the spinner that was shown again after googleAuth was called.
            progress.dismiss();
            Toast.makeText(MainActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(verificationId, forceResendingToken);

            Toast.makeText(getApplicationContext(),"Check sms for code",Toast.LENGTH_SHORT).show();
            // The verification id is kept as sentCode and passed on with the ID and category node;
            // these three strings are the only data the fragment receives.
            sentCode = verificationId;
            Bundle bundle=new Bundle();
            bundle.putString("userID",userId);
            bundle.putString("sentCode",sentCode);
            bundle.putString("database",database);
            fragment = new Fragment_Forget_Password();
            fragment.setArguments(bundle);
            // Replaces the content of frame_main_activity with the reset fragment. addToBackStack
            // lets the back button return to the login form.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main_activity,fragment,"detailFragmentTag")
                    .addToBackStack(null).commit();
            progress.dismiss();
        }
    };

    //Sends the verification code by SMS through Firebase phone auth
    private void googleAuth() {
        // The number is the "+88"-prefixed userId, and the timeout is 60 seconds. Passing this
        // activity ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                userId,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks);
    }

}
