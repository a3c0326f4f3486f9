/*
 * Stand-in: OAuth2AuthManager builds its token request body with this class, which no OkHttp release
 * contains. It builds an application/x-www-form-urlencoded body whose names and values are encoded as
 * UTF-8, in the order they were added.
 */
package com.squareup.okhttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UTF8FormEncodingBuilder {
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private final StringBuilder content = new StringBuilder();

    public UTF8FormEncodingBuilder add(String name, String value) {
        if (content.length() > 0) {
            content.append('&');
        }
        content.append(encode(name)).append('=').append(encode(value));
        return this;
    }

    public RequestBody build() {
        return RequestBody.create(CONTENT_TYPE, content.toString());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
