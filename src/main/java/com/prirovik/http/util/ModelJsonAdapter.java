/*
 * Writes a DateTime as its ISO text and parses that text back, moving each parsed value into the
 * device's default time zone.
 */
package com.prirovik.http.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.lang.reflect.Type;

/**
 * Registered in GsonHolder for DateTime, this adapter both reads and writes that type as a single
 * JSON string.
 */
public class ModelJsonAdapter implements JsonDeserializer, JsonSerializer<DateTime> {

    /**
     * Declared against the raw JsonDeserializer type, so it returns Object; all parsing goes
     * through fromJsonElement.
     */
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return fromJsonElement(json, type, context);
    }

    @Override
    public JsonElement serialize(DateTime value, Type type, JsonSerializationContext context) {
        // DateTime.toString gives ISO 8601 text with the zone offset, which DateTime.parse reads
        // back.
        return new JsonPrimitive(value.toString());
    }

    public DateTime fromJsonElement(JsonElement json, Type type, JsonDeserializationContext context) {
        // withZone keeps the same instant and only changes the zone used for the field values.
        return DateTime.parse(json.getAsString()).withZone(DateTimeZone.getDefault());
    }
}
