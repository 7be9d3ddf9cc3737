// Stand-in for Firebase auth: signs in with a phone credential when its code is the one
// PhoneAuthProvider sent for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent;
        synchronized (PhoneAuthProvider.sentCodes) {
            sent = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        }
        if (sent != null && sent.equals(credential.smsCode)) {
            return Tasks.forResult((AuthResult) new AuthResult() {
            });
        }
        return Tasks.<AuthResult>forException(new FirebaseException("The verification code is invalid"));
    }
}
