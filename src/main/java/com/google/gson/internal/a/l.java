package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Type adapter that uses the registered serializer and deserializer where they are present
 * and otherwise falls back to the delegate adapter obtained from gson.
 */
public final class l<T> extends TypeAdapter<T> {
  private final JsonSerializer<T> a;
  private final JsonDeserializer<T> b;
  private final Gson c;
  private final TypeToken<T> d;
  private final TypeAdapterFactory e;
  private final l<T>.a_2 f = new a_2();

  /** The delegate is created lazily on first use. */
  private TypeAdapter<T> g_2;

  public l(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
                     Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
    this.a = serializer;
    this.b = deserializer;
    this.c = gson;
    this.d = typeToken;
    this.e = skipPast;
  }

  /**
   * Without a deserializer, reading goes to the delegate adapter; otherwise the whole value is
   * parsed into a tree first.
   */
  @Override public T read(JsonReader in) throws IOException {
    if (b == null) {
      return b().read(in);
    }

    JsonElement value = Streams.parse(in);
    // A JSON null comes back as null without calling the deserializer.
    if (value.isJsonNull()) {
      return null;
    }
    return b.deserialize(value, d.getType(), f);
  }

  @Override public void write(JsonWriter out, T value) throws IOException {
    // Without a serializer, writing goes to the delegate, which also handles a null value.
    if (a == null) {
      b().write(out, value);
    } else if (value == null) {
      out.nullValue();
    } else {
      JsonElement tree = a.serialize(value, d.getType(), f);
      Streams.write(tree, out);
    }
  }

  /**
   * Builds the delegate on first call and caches it; the skipPast factory is passed so gson
   * returns the next adapter rather than this one.
   */
  private TypeAdapter<T> b() {
    TypeAdapter<T> cached = g_2;
    return cached != null
        ? cached
        : (g_2 = c.getDelegateAdapter(e, d));
  }

  /** Hands serialization and deserialization of nested values on to the Gson instance. */
  private final class a_2 implements JsonSerializationContext, JsonDeserializationContext {
    @Override public JsonElement serialize(Object src) {
      return c.toJsonTree(src);
    }

    @Override public JsonElement serialize(Object src, Type typeOfSrc) {
      return c.toJsonTree(src, typeOfSrc);
    }

    @Override public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
      return c.fromJson(json, typeOfT);
    }
  }
}
