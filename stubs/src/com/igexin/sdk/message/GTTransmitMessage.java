package com.igexin.sdk.message;

/** Stand-in for the push SDK's pass-through message: the payload the server sent, as it sent it. */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
