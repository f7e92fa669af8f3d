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
    private final List<Registration> registrations = new ArrayList<>();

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
        List<Registration> changed = new ArrayList<>();
        synchronized (this) {
            List<Object> before = new ArrayList<>();
            for (Registration registration : registrations) {
                before.add(get(registration.path));
            }
            root = put(root, path, 0, value);
            for (int i = 0; i < before.size(); i++) {
                if (!Objects.equals(before.get(i), get(registrations.get(i).path))) {
                    changed.add(registrations.get(i));
                }
            }
        }
        for (Registration registration : changed) {
            registration.notifyListener();
        }
    }

    void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        synchronized (this) {
            registrations.add(registration);
        }
        registration.notifyListener();
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener && registration.path.equals(path));
    }

    /** A copy of node with value at path; empty maps are dropped, as the database keeps none. */
    @SuppressWarnings("unchecked")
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

    private class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void notifyListener() {
            listener.onDataChange(new DataSnapshot(get(path)));
        }
    }
}
