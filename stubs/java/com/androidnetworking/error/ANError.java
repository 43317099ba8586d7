// Stand-in for Fast Android Networking (com.androidnetworking.error.ANError): why a request failed
// (the error reply's body, or the I/O or JSON error).
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String errorBody) {
        super(errorBody);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
