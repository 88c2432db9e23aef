package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), whose
 * server this build cannot reach. The database tree is read from a local JSON file instead: the
 * system property firebase.database.file names its path. Without the property nothing arrives, as
 * when the server is out of reach. Only the members the app calls are here.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new java.util.ArrayList<>());
    }
}
