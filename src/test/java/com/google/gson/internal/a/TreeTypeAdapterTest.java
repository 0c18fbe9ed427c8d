/*
 * Checks TreeTypeAdapter when a factory hands it only a serializer or only a deserializer. The
 * factory answers only for Point, and each test converts JSON both ways through one Gson.
 * Callbacks reach Gson again through their context, and the direction with no callback falls back
 * to the adapter Gson would use without this factory.
 */
package com.google.gson.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The tree type adapter, as Gson joins it through a factory. */
public class TreeTypeAdapterTest {

    static class Point {
        int x;
        int y;
        List<Integer> tags;
    }

    private static Gson gsonWith(final JsonSerializer<Point> serializer, final JsonDeserializer<Point> deserializer) {
        return new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                if (type.getRawType() != Point.class) {
                    return null;
                }
                // Passing the factory itself as the skip-past factory lets the adapter ask Gson
                // for the next adapter for Point without getting itself back.
                return (TypeAdapter<T>) new TreeTypeAdapter<>(serializer, deserializer, gson, (TypeToken<Point>) type, this);
            }
        }).create();
    }

    private static Point point(int x, int y) {
        Point point = new Point();
        point.x = x;
        point.y = y;
        // Tags repeat the coordinates, so point(8, 9) writes tags [8,9].
        point.tags = Arrays.asList(x, y);
        return point;
    }

    @Test
    public void writesThroughTheSerializerAndItsContext() {
        Gson gson = gsonWith((src, type, context) -> {
            com.google.gson.JsonObject tree = new com.google.gson.JsonObject();
            tree.add("at", new JsonPrimitive(src.x + "," + src.y));
            tree.add("tags", context.serialize(src.tags));
            return tree;
        }, null);
        assertEquals("{\"at\":\"1,2\",\"tags\":[1,2]}", gson.toJson(point(1, 2)));
        // The serializer lambda would throw on a null source, so "null" shows that the adapter
        // writes null itself.
        assertEquals("null", gson.toJson(null, Point.class));
        // There is no deserializer, so reading uses the fallback adapter, and the absent tags stay
        // null.
        Point read = gson.fromJson("{\"x\":3,\"y\":4}", Point.class);
        assertEquals(3, read.x);
        assertEquals(4, read.y);
    }

    @Test
    public void readsThroughTheDeserializerAndItsContext() {
        Gson gson = gsonWith(null, (json, type, context) -> {
            // "5,6" splits into "5" and "6"; the tags that point() sets are then replaced by the
            // context's [7].
            String[] at = json.getAsJsonObject().get("at").getAsString().split(",");
            Point point = point(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
            point.tags = context.deserialize(json.getAsJsonObject().get("tags"), new TypeToken<List<Integer>>() {
            }.getType());
            return point;
        });
        Point read = gson.fromJson("{\"at\":\"5,6\",\"tags\":[7]}", Point.class);
        assertEquals(Arrays.asList(5, 6, 7), Arrays.asList(read.x, read.y, read.tags.get(0)));
        // Null JSON gives null without calling the deserializer, whose getAsJsonObject would fail
        // on it.
        assertNull(gson.fromJson("null", Point.class));
        assertEquals("{\"x\":8,\"y\":9,\"tags\":[8,9]}", gson.toJson(point(8, 9)));
    }
}
