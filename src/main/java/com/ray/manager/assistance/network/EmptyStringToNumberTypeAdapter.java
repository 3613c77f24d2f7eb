/*
 * A Gson adapter for Number fields that also accepts JSON strings and turns an empty string into 0
 * instead of failing.
 */
package com.ray.manager.assistance.network;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ray.manager.assistance.utils.NumberUtils;

import java.io.IOException;

public class EmptyStringToNumberTypeAdapter extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }

    @Override
    public Number read(JsonReader reader) throws IOException {
        // A JSON null is consumed and returned as null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            // nextString also accepts number tokens and returns their text, so both 12 and "12"
            // reach createNumber.
            String result = reader.nextString();
            if ("".equals(result)) {
                // Autoboxed to Integer 0.
                return 0;
            }
            return NumberUtils.createNumber(result);
        } catch (NumberFormatException ex) {
            // Text that is not a number surfaces as Gson's JsonSyntaxException, so the parse fails
            // like any other malformed JSON.
            throw new JsonSyntaxException(ex);
        }

    }

}
