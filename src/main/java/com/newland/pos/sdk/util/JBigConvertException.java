/*
 * Unchecked exception carrying a message, so callers need not declare or catch it.
 */
package com.newland.pos.sdk.util;

public class JBigConvertException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public JBigConvertException(String msg){
        super(msg);
    }
}
