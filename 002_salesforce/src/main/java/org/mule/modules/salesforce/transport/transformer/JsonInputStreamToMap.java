package org.mule.modules.salesforce.transport.transformer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads a JSON object from a stream into a map, and closes the stream.
 */
public class JsonInputStreamToMap {

  public Map<String, Object> transform(InputStream json) throws IOException {
    try (InputStreamReader reader = new InputStreamReader(json, StandardCharsets.UTF_8)) {
      return new Gson().fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
    }
  }
}
