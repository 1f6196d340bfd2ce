/*
 * Holds a report request's type, headers and body, and turns a response stream into text.
 * readStream picks a decoding by type: type 6 reads GB2312 text line by line, while other types
 * copy raw bytes and decode them with the platform default charset. Both branches close the input
 * stream, even on failure.
 */
package com.netease.loginapi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class MamRequest {
    private static final int MAM_REPORT_CRASH_METHOD_GET = 6;
    public String path;
    public Map<String, String> headers;
    public byte[] body;
    public int type;
    public String reason;

    public MamRequest(int type, Map<String, String> headers, byte[] body) {
        this.type = type;
        this.headers = headers;
        this.body = body;
    }

    public final String buildUrl(String url) {
        StringBuilder str_url = new StringBuilder();
        str_url.append("http://mam.example/");
        str_url.append(url);
        return str_url.toString();
    }

    public String readStream(InputStream is) throws IOException {
        String result;
        if(this.type == MAM_REPORT_CRASH_METHOD_GET) {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(is, "GB2312"));
            String line;

            try {
                // readLine strips line endings, so every line, the last included, ends with a
                // single "\n". For example, "a\r\nb" yields "a\nb\n".
                while((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
            } finally {
                is.close();
                reader.close();
            }
            result = builder.toString();
        } else {
            int read;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1, so an empty stream yields an empty
            // string.
            byte[] b = new byte[1024];

            try {
                while((read = is.read(b)) != -1) {
                    os.write(b, 0, read);
                }
            } finally {
                is.close();
            }
            result = os.toString();
            os.close();
        }

        return result;
    }
}
