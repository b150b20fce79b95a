/*
 * Stand-in for the app's REST server (see StubServer): reads a multipart/form-data body, as the
 * app's uploads send it. Each text part becomes a parameter of the request; each file part is
 * kept by the server (StubServer.keep) and its parameter names the kept file ("files/NAME").
 */
package com.elratro.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private Multipart() {
    }

    static void read(StubServer server, String contentType, byte[] body, Map<String, String> params) {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        // One character a byte, so that the positions found in the text are those of the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headersStart = text.indexOf("\r\n", at) + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = headersEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersStart < 2 || next < 0) {
                return;
            }
            String headers = text.substring(headersStart, headersEnd);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                params.put(name, fileName != null ? server.keep(fileName, content)
                        : new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    /** The value of key="value" (or key=value) after a ";" or a space, or null. */
    private static String attribute(String header, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }
}
