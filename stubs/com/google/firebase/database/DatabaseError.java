// Stand-in for the Firebase Realtime Database client: a read that failed. The in-memory tree
// never fails a read, so nothing makes one; ValueEventListener names it.
package com.google.firebase.database;

public class DatabaseError {
}
