/*
 * Adapts a user-registered JsonSerializer and/or JsonDeserializer to Gson's streaming TypeAdapter
 * API. read and write go through a JsonElement tree when the matching callback is registered, and
 * stream straight through a delegate adapter when it is not. The delegate is found lazily through
 * the Gson instance, skipping the factory that created this adapter. One context object lets the
 * callbacks turn nested values back over to the same Gson instance.
 */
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
public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
  /**
   * Either callback may be null, and a null one sends that direction to the delegate; both can be
   * set, or only one.
   */
  private final JsonSerializer<T> serializer;
  private final JsonDeserializer<T> deserializer;
  private final Gson gson;
  private final TypeToken<T> typeToken;
  private final TypeAdapterFactory skipPast;
  /**
   * One context instance serves both directions; it needs the gson field, so it must be an inner
   * class, not a static one.
   */
  private final GsonContextImpl context = new GsonContextImpl();

  /** The delegate is created lazily on first use. */
  private TypeAdapter<T> delegate;

  public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
                         Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
    this.serializer = serializer;
    this.deserializer = deserializer;
    this.gson = gson;
    this.typeToken = typeToken;
    this.skipPast = skipPast;
  }

  /**
   * With a deserializer, the whole value is first parsed into a tree. A JSON null returns null
   * without calling the deserializer, so the deserializer never receives a JsonNull.
   */
  @Override public T read(JsonReader in) throws IOException {
    if (deserializer == null) {
      return delegate().read(in);
    }

    JsonElement value = Streams.parse(in);
    if (value.isJsonNull()) {
      return null;
    }
    return deserializer.deserialize(value, typeToken.getType(), context);
  }

  /**
   * With a serializer, a null value is written as JSON null without calling it; any other value is
   * turned into a tree and the tree is streamed out.
   */
  @Override public void write(JsonWriter out, T value) throws IOException {
    if (serializer == null) {
      delegate().write(out, value);
    } else if (value == null) {
      out.nullValue();
    } else {
      JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
      Streams.write(tree, out);
    }
  }

  /**
   * The lookup runs only until it first succeeds, and the result is cached in the field.
   * getDelegateAdapter skips skipPast so that the lookup does not find this adapter's own factory
   * again. The field is read once into a local so that the check and the return see the same
   * value.
   */
  private TypeAdapter<T> delegate() {
    TypeAdapter<T> cached = delegate;
    return cached != null
        ? cached
        : (delegate = gson.getDelegateAdapter(skipPast, typeToken));
  }

  /** Hands serialization and deserialization of nested values on to the Gson instance. */
  private final class GsonContextImpl implements JsonSerializationContext, JsonDeserializationContext {
    @Override public JsonElement serialize(Object src) {
      return gson.toJsonTree(src);
    }

    @Override public JsonElement serialize(Object src, Type typeOfSrc) {
      return gson.toJsonTree(src, typeOfSrc);
    }

    @Override public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
      return gson.fromJson(json, typeOfT);
    }
  }
}
