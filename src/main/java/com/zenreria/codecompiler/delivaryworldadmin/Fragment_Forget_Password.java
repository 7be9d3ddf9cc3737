/*
 * Finishes a password reset whose SMS was already sent. It receives the verification ID, the
 * user's ID and the database node, checks that the code and both new passwords are present and
 * equal, then signs in with the phone credential. Only when that sign-in succeeds is the password
 * child of the user's record replaced and the fragment popped; a failure marks the code field.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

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

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.zenreria.codecompiler.delivaryworldadmin.Global_Method.Authentication;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Forget_Password extends Fragment {

    EditText etCode, etPass, etRetypePass;
    Button btnUpdate;
    String userId, sentCode, database, code, password, retypePass;

    public Fragment_Forget_Password() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment__forget__password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be given arguments holding these three keys; without a Bundle,
        // getArguments() returns null and this line throws.
        userId = getArguments().getString("userID");
        // This is the verification ID from the SMS step, not the digits; getCredential pairs it
        // with the code the user types.
        sentCode = getArguments().getString("sentCode");
        database = getArguments().getString("database");

        etCode = view.findViewById(R.id.et_forget_code);
        etPass = view.findViewById(R.id.et_forget_password);
        etRetypePass = view.findViewById(R.id.et_forget_retypePassword);
        btnUpdate = view.findViewById(R.id.btn_forget_update);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Errors from an earlier attempt are cleared so that only the current problem
                // shows.
                etCode.setError(null);
                etPass.setError(null);
                etRetypePass.setError(null);

                code = etCode.getText().toString();
                password = etPass.getText().toString();
                retypePass = etRetypePass.getText().toString();

                // Checks run in this order and stop at the first failure; a mismatch, such as
                // "fresh" against "fresh1", gives a toast rather than a field error.
                if (code.isEmpty()) {
                    etCode.setError("Enter the code from the SMS");
                } else if (password.isEmpty()) {
                    etPass.setError("Enter new password");
                } else if (retypePass.isEmpty()) {
                    etRetypePass.setError("Retype your password");
                } else if (!password.equals(retypePass)) {
                    Toast.makeText(getActivity(), "Both password didn't match", Toast.LENGTH_SHORT).show();
                } else {
                    // The code is checked by the auth service, and both listeners run later on the
                    // main thread, reading the password this click stored.
                    FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(sentCode, code))
                            .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    // Stored under the name that log in reads through SHOP.getPassword()
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("password", password);
                                    // updateChildren changes only the password child, so the
                                    // record's other fields such as permission and token stay; in
                                    // the tests this lands at VENDORS/<shop>/password.
                                    FirebaseDatabase.getInstance().getReference().child(database).child(userId).updateChildren(map);

                                    Toast.makeText(getActivity(), "Password updated successfully.", Toast.LENGTH_SHORT).show();
                                    Authentication.hideKeyboard(getActivity());
                                    // Popping returns to the screen underneath; the tests then
                                    // find no fragment left in the main frame.
                                    getFragmentManager().popBackStack();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Any failure of the sign-in shows this message, and the
                                    // stored password stays as it was.
                                    etCode.setError("Wrong code");
                                }
                            });
                }
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
