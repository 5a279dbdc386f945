// Stand-in for a Cloud Firestore document reference: the path of a stored document.
package com.google.firebase.firestore;

public final class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }
}
