package com.prirovik.http.util;

public class GsonHolder {

    /**
     * One shared instance, built once when the class loads; every caller gets this same object.
     */
    private static com.google.a.f gson = new com.google.a.g()
            .a(d.c.a.b_2.class, new ModelJsonAdapter())
            .a();

    public static com.google.a.f getGson() {
        return gson;
    }

}
