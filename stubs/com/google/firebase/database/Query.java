package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in (see FirebaseDatabase): reads the value at this location from the JSON file.
 */
public class Query {
    final List<String> path;
    /** Listeners taken off any location: a value not yet handed to one is dropped. */
    static final Set<ValueEventListener> removed = Collections.newSetFromMap(new WeakHashMap<>());

    Query(List<String> path) {
        this.path = path;
    }

    /**
     * Reads the file now and hands the value to the listener on the main thread, as the real client
     * does with the first value; the file is not watched for changes. A file that can't be read or
     * parsed cancels the listener.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null) return listener;
        Handler mainThread = new Handler(Looper.getMainLooper());
        try (Reader reader = new FileReader(file)) {
            DataSnapshot snapshot = new DataSnapshot(null, JsonParser.parseReader(reader));
            for (String key : path) snapshot = snapshot.child(key);
            DataSnapshot value = snapshot;
            mainThread.post(() -> {
                if (!removed.contains(listener)) listener.onDataChange(value);
            });
        } catch (IOException | JsonParseException e) {
            DatabaseError error = new DatabaseError(e.toString());
            mainThread.post(() -> listener.onCancelled(error));
        }
        return listener;
    }

    /** The listener gets no value that it has not had yet (the file is not watched for later ones). */
    public void removeEventListener(ValueEventListener listener) {
        removed.add(listener);
    }
}
