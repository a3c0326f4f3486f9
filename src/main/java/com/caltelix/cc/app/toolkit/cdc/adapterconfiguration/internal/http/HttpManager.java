/*
 * HTTP contract in which configure sets timeouts and the attempt count, downloadContent fetches
 * raw bytes, and post sends an object and maps the reply to a class. getPrivate exposes the
 * underlying client as an untyped Object.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer.ObjectSerializerException;

import java.util.Map;

/**
 * Basic interface for http operations
 */
public interface HttpManager {
    void configure(final int connectionTimeout, final int readTimeout, final int maxRetry);

    Object getPrivate();

    byte[] downloadContent(final String url, final ExceptionHandler handler, final Map<String, String> headers) throws HttpException;

    <T, C> T post(final String url, final C object, final Class<T> responseClass,
                  final ExceptionHandler exceptionHandler, final Map<String, String> headers) throws HttpException, ObjectSerializerException; }
