/*
 * Receives the full callback URI as a string from SchemeHandler.handleIntent.
 */
package com.welmenix.epay;

/**
 * 中行客户端通过scheme交回的结果
 */
public interface RespListener {

    void onResponse(String uri);
}
