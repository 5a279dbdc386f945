// Stand-in for a Cloud Firestore collection: its documents are kept in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CollectionReference {
    private final String path;
    private final List<Map<String, Object>> documents = new ArrayList<>();

    CollectionReference(String path) {
        this.path = path;
    }

    public synchronized Task<DocumentReference> add(Map<String, Object> data) {
        documents.add(new HashMap<>(data));
        // Ids here count up from 1 per collection; Firestore makes random ids.
        return Tasks.forResult(new DocumentReference(path + "/" + documents.size()));
    }

    /** The documents added so far, oldest first. */
    public synchronized List<Map<String, Object>> getDocuments() {
        return Collections.unmodifiableList(new ArrayList<>(documents));
    }
}
