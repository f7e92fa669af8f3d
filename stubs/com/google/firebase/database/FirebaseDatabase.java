/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not
 * served here). One in-memory JSON-like tree per process, with only the members the app calls.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The whole tree: null, a value, or a map of child keys to subtrees. Replaced, never changed. */
    private Object root;
    private final List<Object[]> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Writes value at path, then tells each listener whose data changed. */
    void set(List<String> path, Object value) {
        List<Object[]> toCall = new ArrayList<>();
        synchronized (this) {
            List<Object> before = new ArrayList<>();
            for (Object[] listener : listeners) {
                before.add(get((List<String>) listener[0]));
            }
            root = put(root, path, 0, value);
            for (int i = 0; i < before.size(); i++) {
                if (!Objects.equals(before.get(i), get((List<String>) listeners.get(i)[0]))) {
                    toCall.add(listeners.get(i));
                }
            }
        }
        for (Object[] listener : toCall) {
            notify(listener);
        }
    }

    void addListener(List<String> path, ValueEventListener listener) {
        Object[] entry = {path, listener};
        synchronized (this) {
            listeners.add(entry);
        }
        notify(entry);
    }

    private void notify(Object[] listener) {
        ((ValueEventListener) listener[1]).onDataChange(new DataSnapshot(get((List<String>) listener[0])));
    }

    /** A copy of node with value at path; empty maps are dropped, as the database keeps none. */
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
