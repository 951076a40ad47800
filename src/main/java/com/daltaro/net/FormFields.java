package com.daltaro.net;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import com.daltaro.application.VictoriousApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

/**
 * Helpers shared by the upload requests: a model's plain fields as form fields (snake_case names,
 * nested objects and nulls left out), and the content id out of an upload reply.
 */
final class FormFields {

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    private FormFields() {
    }

    static Map<String, String> of(Object model) {
        Map<String, String> fields = new ArrayMap<>();
        if (model == null) {
            return fields;
        }
        JsonNode node = mapper.valueToTree(model);
        Iterator<Map.Entry<String, JsonNode>> entries = node.fields();
        while (entries.hasNext()) {
            Map.Entry<String, JsonNode> entry = entries.next();
            if (entry.getValue().isValueNode() && !entry.getValue().isNull()) {
                fields.put(entry.getKey(), entry.getValue().asText());
            }
        }
        return fields;
    }

    /**
     * An upload reply's payload is either the content id itself or an object holding
     * "content_id" (or "id").
     */
    static String contentId(Object payload) {
        if (payload instanceof Map) {
            Object id = ((Map<?, ?>) payload).get("content_id");
            if (id == null) {
                id = ((Map<?, ?>) payload).get("id");
            }
            return id != null ? String.valueOf(id) : null;
        }
        return payload != null ? String.valueOf(payload) : null;
    }

    /**
     * Reads a picked file: an absolute path, a file:// or a content:// URI.
     */
    static byte[] readLocal(String location) throws IOException {
        InputStream in;
        if (location.startsWith("/")) {
            in = new FileInputStream(new File(location));
        } else {
            in = VictoriousApp.getAppContext().getContentResolver().openInputStream(Uri.parse(location));
        }
        if (in == null) {
            throw new IOException("No stream for " + location);
        }
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            return source.readByteArray();
        }
    }
}
