// Stand-in for Cloud Firestore (its server cannot be reached here): keeps the documents added to
// each collection in memory and answers with a completed Task.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, CollectionReference> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    /**
     * Works without FirebaseApp setup, unlike Firestore, which then throws.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public synchronized CollectionReference collection(String path) {
        CollectionReference collection = collections.get(path);
        if (collection == null) {
            collection = new CollectionReference(path);
            collections.put(path, collection);
        }
        return collection;
    }
}
