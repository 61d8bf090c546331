// Local stand-in for the Vungle SDK's VungleException: a plain exception with a message.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
