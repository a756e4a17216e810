package com.zalneno.smw.serveragent;

/**
 * Thrown by the agents when a mandatory request field is missing or of the wrong type.
 */
public class RequestInvalidException extends Exception {

    public RequestInvalidException(String message) {
        super(message);
    }
}
