package com.galvanix.cim.nio.constant;

/**
 * Stand-in for the IM client library's constants (the library is not served). Keys and codes used by the
 * app and by the small line-based protocol this client speaks with the stub server.
 */
public interface CIMConstant {

    /** Keys of the requests a client sends. */
    interface RequestKey {
        String CLIENT_BIND = "client_bind";
        String CLIENT_LOGOUT = "client_logout";
        String CLIENT_HEARTBEAT = "client_heartbeat";
    }

    /** Codes of the replies the server sends back. */
    interface ReturnCode {
        String CODE_200 = "200";
        String CODE_403 = "403";
        String CODE_404 = "404";
        String CODE_500 = "500";
    }

    /** Message types the server pushes that the client itself reacts to. */
    interface MessageType {
        /** The account was bound on another connection: this one is offline. */
        String TYPE_999 = "999";
    }
}
