/*
 * Test helper that builds OkHttp clients whose application interceptor answers every request with
 * a canned response, or throws an IOException, without touching the network. The static factories
 * can be used directly. Through HttpClientFactory, create ignores the configuration: it builds the
 * failing client when an IOException was given to the constructor, otherwise a client that returns
 * the stored code, message, body and media type.
 */
package com.caltelix.cc.app.toolkit.caa.commons.test;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;
import com.caltelix.cc.app.toolkit.util.commons.http.HttpClientFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okio.Buffer;
import okio.BufferedSource;

public class MockClientFactory implements HttpClientFactory {

  public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
  public static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

  private int code;
  private String message;
  private String body;
  private MediaType mediaType;
  private IOException failure;

  /**
   * Empty message and body with the plain text type, so only the status code carries meaning.
   */
  public MockClientFactory(int code) {
    this(code, "", "", TEXT_MEDIA_TYPE);
  }

  public MockClientFactory(int code, String message, String body, MediaType mediaType) {
    this.code = code;
    this.message = message;
    this.body = body;
    this.mediaType = mediaType;
  }

  /**
   * Code, message, body and media type stay at their defaults, since create() then always builds
   * the failing client.
   */
  public MockClientFactory(IOException failure) {
    this.failure = failure;
  }

  /**
   * The body is encoded as UTF-8 into a new Buffer on each source() call, so it can be read more
   * than once. A contentLength of -1 marks the length as unknown. A null body makes getBytes
   * throw, and that surfaces as an IOException wrapping it.
   */
  public static OkHttpClient createClient(final int code, final String message, final String body, final MediaType mediaType) {
    return createClient(code, message, new ResponseBody() {

      @Override
      public final MediaType contentType() {
        return mediaType;
      }

      @Override
      public final long contentLength() throws IOException {
        return -1;
      }

      @Override
      public final BufferedSource source() throws IOException {
        try {
          String x;
          x = body;
          Buffer y;
          y = new Buffer();
          y.write(x.getBytes(Charset.forName("utf-8")));
          return y;
        } catch (Exception ex) {
          throw new IOException("Mocking Exception", ex);
        }
      }
    });
  }

  /**
   * The interceptor builds the response without calling chain.proceed, so no connection is opened.
   * Every response this client produces carries the same ResponseBody object. The incoming request
   * is set on the response because Response.Builder requires one.
   */
  public static OkHttpClient createClient(final int code, final String message, final ResponseBody body) {
    OkHttpClient client = new OkHttpClient();
    List<Interceptor> interceptors = client.interceptors();
    interceptors.add(new Interceptor() {

      @Override
      public final Response intercept(Chain chain) throws IOException {
        Response.Builder builder;
        builder = new Response.Builder();
        builder.code(code).message(message).body(body).request(chain.request()).protocol(Protocol.HTTP_1_1);
        return builder.build();
      }

    });
    return client;
  }

  /**
   * Every call through this client fails inside the interceptor with an IOException that has a
   * fixed message.
   */
  public static OkHttpClient createFailingClient(final IOException failure) {
    OkHttpClient client = new OkHttpClient();
    List<Interceptor> interceptors = client.interceptors();
    interceptors.add(new Interceptor() {

      @Override
      public final Response intercept(Chain chain) throws IOException {
        throw new IOException("Mock Exception");
      }
    });
    return client;
  }

  @Override
  public OkHttpClient create(HttpConfiguration configuration) {
    return (failure == null ? createClient(code, message, body, mediaType) : createFailingClient(failure));
  }
}
