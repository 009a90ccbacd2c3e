/*
 * Reads a JSON object from the reader with Gson and returns its top-level name field as a string;
 * if the field is missing, this fails with an exception.
 */
package net.obdenex.anvilenhanced.lib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;

class SpigetMapper implements ThrowingFunction<BufferedReader, String, IOException> {

    @Override
    public String apply(BufferedReader bufferedReader) {
        return new Gson().fromJson(bufferedReader, JsonObject.class).get("name").getAsString();
    }
}
