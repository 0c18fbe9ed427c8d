package com.google.gson.internal.a;

import com.google.gson.o;
import com.google.gson.p;

import java.io.IOException;

/**
 * Type adapter that uses the registered serializer and deserializer where they are present
 * and otherwise falls back to the delegate adapter obtained from gson.
 */
public final class l<T> extends o<T> {
  private final com.google.gson.n<T> a;
  private final com.google.gson.h<T> b;
  private final com.google.gson.d c;
  private final com.google.gson.b.a_2<T> d;
  private final p e;
  private final l<T>.a_2 f = new a_2();

  /** The delegate is created lazily on first use. */
  private o<T> g_2;

  public l(com.google.gson.n<T> serializer, com.google.gson.h<T> deserializer,
                     com.google.gson.d gson, com.google.gson.b.a_2<T> typeToken, p skipPast) {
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
  @Override public T b(com.google.gson.stream.a_2 in) {
    if (b == null) {
      return b().b(in);
    }

    com.google.gson.i value = com.google.gson.internal.g.a(in);
    // A JSON null comes back as null without calling the deserializer.
    if (value.j()) {
      return null;
    }
    return b.a(value, d.b(), f);
  }

  @Override public void a(com.google.gson.stream.b out, T value) throws IOException {
    // Without a serializer, writing goes to the delegate, which also handles a null value.
    if (a == null) {
      b().a(out, value);
    } else if (value == null) {
      out.f();
    } else {
      com.google.gson.i tree = a.a(value, d.b(), f);
      com.google.gson.internal.g.a(tree, out);
    }
  }

  /**
   * Builds the delegate on first call and caches it; the skipPast factory is passed so gson
   * returns the next adapter rather than this one.
   */
  private o<T> b() {
    o<T> cached = g_2;
    return cached != null
        ? cached
        : (g_2 = c.a(e, d));
  }

  private final class a_2 implements com.google.gson.g, com.google.gson.m {

  }
}
