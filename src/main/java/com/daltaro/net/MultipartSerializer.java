/*
 * Builds a multipart/form-data body in memory: stored post fields first in insertion order, then
 * extra params, then every added file, each part opened by the boundary line and the whole closed
 * by the boundary plus --. The boundary is random per instance and is the one getContentType
 * reports, so a body and its header match only when both come from one serializer. serialize
 * leaves the stored state untouched and can be called repeatedly.
 */
package com.daltaro.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Writes a multipart/form-data body: one text part per post field, then one part per file.
 */
public class MultipartSerializer {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String LINE_END = "\r\n";

    /**
     * Four dashes plus the UUID's 32 hex digits with its dashes removed, giving a 36-character
     * boundary.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> postData = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();

    public MultipartSerializer() {
    }

    public void setPostData(Map<String, String> data) {
        // Replaces earlier data instead of merging; the entries are copied, so later changes to
        // the caller's map are not seen.
        postData.clear();
        if (data != null) {
            postData.putAll(data);
        }
    }

    public void addFile(String name, String fileName, String mimeType, byte[] content) {
        // Files only accumulate; nothing removes one, so each appears in every later serialize.
        files.add(new FilePart(name, fileName, mimeType, content));
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] serialize(Map<String, String> extraParams) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeFields(out, postData);
            if (extraParams != null) {
                writeFields(out, extraParams);
            }
            for (FilePart file : files) {
                write(out, "--" + boundary + LINE_END);
                write(out, "Content-Disposition: form-data; name=\"" + file.name + "\"; filename=\""
                        + file.fileName + "\"" + LINE_END);
                write(out, "Content-Type: " + file.mimeType + LINE_END + LINE_END);
                out.write(file.content);
                write(out, LINE_END);
            }
            // The closing delimiter is written even with no parts, giving a body of just
            // --boundary--.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // Writing to memory does not fail in practice; the catch only satisfies the declared
            // IOException.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void writeFields(ByteArrayOutputStream out, Map<String, String> fields) throws IOException {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // A null value is left out rather than sent as the text "null".
            if (field.getKey() == null || field.getValue() == null) {
                continue;
            }
            write(out, "--" + boundary + LINE_END);
            write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END);
            write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
            write(out, field.getValue());
            write(out, LINE_END);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF_8));
    }

    private static final class FilePart {
        final String name;
        final String fileName;
        final String mimeType;
        final byte[] content;

        FilePart(String name, String fileName, String mimeType, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.content = content;
        }
    }
}
