// Stand-in for the app's server (not the real API): an error answer carrying the envelope's code and msg.
package com.alsavia.mall.server;

/**
 * Thrown by an endpoint to answer {"code":code,"msg":msg,"data":null} (HTTP status 200, as the app
 * reads every code from the envelope). The codes the app checks are in the app's
 * HTTP.ResultCodes and UserSession.handleErrorCode.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /** No token header: the app says "not logged in" and logs out. */
    public static final int NOT_LOGGED_IN = -100;
    /** A token that the server doesn't know (or doesn't match uid/uguid): "token invalid". */
    public static final int TOKEN_INVALID = -91;
    /** The action needs a login (the app's third session-ending code). */
    public static final int NEED_LOGIN = -102;
    /** The action needs a merchant. */
    public static final int NEED_MERCHANT = 211;

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
