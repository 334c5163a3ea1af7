/*
 * Converts between objects and JSON through one static Jackson mapper that ignores unknown
 * properties and accepts unquoted field names. The objectTo methods serialise and then parse back,
 * which turns one shape, such as a Map, into a bean or generic type. Each method catches
 * IOException, prints it and returns null; toJson returns whatever text was written.
 */
package com.solbevio.code.business;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

public class JsonUtil {
    private static final ObjectMapper mapper;

    static {
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    }

    /**
     * The object is serialised with toJson and read back as the generic type, so the result is
     * null when that parse fails.
     */
    public static <T> T objectToType(Object object, TypeReference type) {
        try {
            return (T) mapper.readValue(toJson(object), type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T objectToClass(Object object, Class<T> type) {
        return jsonToClass(toJson(object), type);
    }

    public static <T> T jsonToType(String json, TypeReference type) {
        try {
            return (T) mapper.readValue(json, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T jsonToClass(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On failure this returns the text written so far, possibly empty, rather than null.
     */
    public static String toJson(Object object) {
        StringWriter writer = new StringWriter();
        try {
            mapper.writeValue(writer, object);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }
}
