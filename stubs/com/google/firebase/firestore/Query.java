/*
 * Stand-in for a Cloud Firestore query (see FirebaseFirestore): get() reads the collection's JSON
 * file and keeps the documents whose field is greater than the value, ordered by that field.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Query {
    private final String collection;
    private final String field;
    private final Object value;

    Query(String collection, String field, Object value) {
        this.collection = collection;
        this.field = field;
        this.value = value;
    }

    public Query whereGreaterThan(String field, Object value) {
        return new Query(collection, field, value);
    }

    public Task<QuerySnapshot> get() {
        try {
            File file = new File(System.getProperty("firestore.dir", "."), collection + ".json");
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                if (field == null || compare(data.opt(field), value) > 0) {
                    documents.add(new QueryDocumentSnapshot(data));
                }
            }
            if (field != null) {
                documents.sort((a, b) -> compare(a.data.opt(field), b.data.opt(field)));
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    /** Numbers compare by value and strings by text; anything else ranks below every value. */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return -1;
    }
}
