// Replacement for Cloud Firestore (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.Map;

public class CollectionReference {
    private final Map<String, Map<String, Object>> documents;

    CollectionReference(Map<String, Map<String, Object>> documents) {
        this.documents = documents;
    }

    /**
     * The id goes unchecked here, while Firestore throws on a null one.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(documents, id);
    }
}
