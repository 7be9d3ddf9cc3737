// Stand-in for Firebase auth: the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
