// Small working replacement for Cloud Firestore: a document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** Replaces the whole document with a copy of the given map. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        synchronized (db) {
            db.documents.put(path, new HashMap<>((Map<String, Object>) data));
        }
        // Already done on return here; Firestore completes the write later.
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (db) {
            Map<String, Object> data = db.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
        }
    }
}
