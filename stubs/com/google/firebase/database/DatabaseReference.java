package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see FirebaseDatabase): a location in the database tree.
 */
public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path);
    }

    /**
     * A child location; the path may hold several keys split by '/'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(childPath);
    }
}
