package com.mivetec.germanyfreetv;

/**
 * Receives the result of a ServerCheckTask on the main thread.
 */
public interface ServerCallback {
    void onSourceLoaded(String source);

    void onSourceFailed(String message);
}
