/*
 * Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a path into the in-memory tree.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final FirebaseDatabase database;
    private final List<String> path = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                this.path.add(key);
            }
        }
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, String.join("/", path) + "/" + key);
    }

    /** Stores value here, a bean as the map of its getters' properties; null removes the node. */
    public void setValue(Object value) {
        database.set(path, MAPPER.convertValue(value, Object.class));
    }

    /** Calls the listener with this node's data now and after every write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Stops calling a listener added here. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Calls the listener once with this node's data now; it is not kept. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.get(path)));
    }
}
