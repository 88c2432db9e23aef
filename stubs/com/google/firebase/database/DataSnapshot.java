package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (see FirebaseDatabase): the value at one location of the JSON tree.
 */
public class DataSnapshot {
    private final String key;
    private final JsonElement node;

    DataSnapshot(String key, JsonElement node) {
        this.key = key;
        this.node = node == null ? JsonNull.INSTANCE : node;
    }

    DataSnapshot child(String childKey) {
        JsonElement childNode = null;
        if (node.isJsonObject()) {
            childNode = node.getAsJsonObject().get(childKey);
        } else if (node.isJsonArray() && childKey.matches("\\d+")) {
            JsonArray array = node.getAsJsonArray();
            int index = Integer.parseInt(childKey);
            if (index < array.size()) childNode = array.get(index);
        }
        return new DataSnapshot(childKey, childNode);
    }

    /**
     * The children in the database's order: keys that are integers first, by number, then the
     * others by text. An array's items are keyed by index; empty (null) values are no children.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) keys.add(entry.getKey());
        } else if (node.isJsonArray()) {
            for (int i = 0; i < node.getAsJsonArray().size(); i++) keys.add(String.valueOf(i));
        }
        Collections.sort(keys, DataSnapshot::compareKeys);
        List<DataSnapshot> children = new ArrayList<>();
        for (String childKey : keys) {
            DataSnapshot child = child(childKey);
            if (!child.node.isJsonNull()) children.add(child);
        }
        return children;
    }

    private static int compareKeys(String a, String b) {
        boolean aIsNumber = a.matches("-?\\d{1,9}"), bIsNumber = b.matches("-?\\d{1,9}");
        if (aIsNumber && bIsNumber) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (aIsNumber != bIsNumber) return aIsNumber ? -1 : 1;
        return a.compareTo(b);
    }

    /**
     * Maps, lists, strings, numbers or booleans; null where nothing is stored.
     */
    public Object getValue() {
        // Gson turns every number into a Double here, while Firebase gives whole numbers as Long;
        // objects come back as maps and arrays as lists in both.
        return new Gson().fromJson(node, Object.class);
    }

    /**
     * Fills an instance of the class from the value's fields of the same names.
     */
    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(node, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
