package com.md.opsm.util;

/** The answer of an asynchronous call. */
public interface CustomCallback {
    void callback(Object obj) throws Exception;
}
