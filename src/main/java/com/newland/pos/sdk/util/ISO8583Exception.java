/*
 * Checked exception type that can be thrown with or without a detail message.
 */
package com.newland.pos.sdk.util;

public class ISO8583Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public ISO8583Exception() {
    }
    public ISO8583Exception(String msg){
        super(msg);
    }
}
