// Replacement for Cloud Firestore (see FirebaseFirestore): values are copied in and out, update
// fails on a missing document, and a missing document reads as a snapshot with no fields.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

@SuppressWarnings("unchecked")
public class DocumentReference {
    private final Map<String, Map<String, Object>> documents;
    private final String id;

    DocumentReference(Map<String, Map<String, Object>> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = documents.get(id);
        return new Task<>(new DocumentSnapshot(data == null ? null : (Map<String, Object>) FirebaseFirestore.copy(data)), null);
    }

    public Task<Void> set(Map<String, ?> data) {
        documents.put(id, (Map<String, Object>) FirebaseFirestore.copy(data));
        return new Task<>(null, null);
    }

    public Task<Void> update(Map<String, ?> data) {
        Map<String, Object> document = documents.get(id);
        if (document == null) return new Task<>(null, new IllegalStateException("no document to update: " + id));
        document.putAll((Map<String, Object>) FirebaseFirestore.copy(data));
        return new Task<>(null, null);
    }

    public Task<Void> delete() {
        documents.remove(id);
        return new Task<>(null, null);
    }
}
