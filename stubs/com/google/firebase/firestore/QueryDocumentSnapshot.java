/*
 * Stand-in for a Cloud Firestore document (see FirebaseFirestore): toObject fills the target's
 * public fields of the same names from the document's values.
 */
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Iterator;

public class QueryDocumentSnapshot {
    final JSONObject data;

    QueryDocumentSnapshot(JSONObject data) {
        this.data = data;
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field;
                try {
                    field = valueType.getField(key);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                Object value = data.get(key);
                Class<?> type = field.getType();
                if (value == JSONObject.NULL) {
                    value = null;
                } else if (value instanceof Number && (type == int.class || type == Integer.class)) {
                    // An out-of-range number wraps silently here through intValue, unlike
                    // Firestore, which throws for values outside the 32-bit integer range.
                    value = ((Number) value).intValue();
                } else if (value instanceof Number && (type == long.class || type == Long.class)) {
                    value = ((Number) value).longValue();
                } else if (value instanceof Number && (type == double.class || type == Double.class)) {
                    value = ((Number) value).doubleValue();
                }
                field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new RuntimeException("Could not deserialize object to " + valueType.getName(), e);
        }
    }
}
