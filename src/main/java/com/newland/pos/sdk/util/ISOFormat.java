/*
 * Plain holder of four integer attributes, with a toString that prints all four values.
 */
package com.newland.pos.sdk.util;

/**
 * @brief 8583位图索引
 */
class ISOFormat {
    int len, type, flag, option;

    @Override
    public String toString() {
        return "ISOFormat [len=" + len + ", type=" + type + ", flag=" + flag
                + ", option=" + option + "]";
    }
}
