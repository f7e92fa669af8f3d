/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): the data at one node when read.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child nodes in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : new TreeMap<>((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** A new object of that class, filled through its no-argument constructor and setters. */
    public <T> T getValue(Class<T> valueType) {
        return DatabaseReference.MAPPER.convertValue(value, valueType);
    }
}
