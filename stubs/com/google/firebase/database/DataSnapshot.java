// Stand-in for the Firebase Realtime Database client: a copy of one node of the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** Maps the node onto the class through its setters, as Firebase does; null where there is none. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.mapper.convertValue(value, valueType);
    }
}
