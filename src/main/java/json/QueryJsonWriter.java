/*
 * Uses a new Gson per call; the list is raw, so each element is written from its runtime class's
 * fields.
 */
package json;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Writes the saved search queries as a JSON array of {query, category, matchOp, op}.
 */
public class QueryJsonWriter {

    public String write(ArrayList queries) {
        return new Gson().toJson(queries);
    }
}
