// Stand-in for the app's server (not the real API): one endpoint of the API.
package com.alsavia.mall.server;

/**
 * Answers one API path. The value returned is the envelope's data (code 0, msg ""); throw
 * ApiException for an error code. Endpoints run one at a time (the server holds the store's lock).
 */
public interface Endpoint {

    Object handle(Request request) throws ApiException;
}
