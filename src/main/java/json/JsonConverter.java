/*
 * Uses a new Gson per call; a parameterized Type makes list elements come back as real objects
 * rather than maps.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads JSON written by QueryJsonWriter back into the given type.
 */
public class JsonConverter {

    public Object fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
