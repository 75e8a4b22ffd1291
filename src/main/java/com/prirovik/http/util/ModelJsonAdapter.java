package com.prirovik.http.util;

import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.q;
import com.google.a.r;
import com.google.a.s;

import java.lang.reflect.Type;

/**
 * Registered in GsonHolder for d.c.a.b_2, this adapter both reads and writes that type as a single
 * JSON string.
 */
public class ModelJsonAdapter implements k, s<d.c.a.b_2> {

    @Override
    public Object b(l json, Type type, j context) {
        return fromJsonElement(json, type, context);
    }

    @Override
    public l a(d.c.a.b_2 value, Type type, r context) {
        // Writes the value as a JSON primitive holding its toString() form.
        return new q(value.toString());
    }

    public d.c.a.b_2 fromJsonElement(l json, Type type, j context) {
        return d.c.a.b_2.a(json.b()).a(d.c.a.f.a());
    }
}
