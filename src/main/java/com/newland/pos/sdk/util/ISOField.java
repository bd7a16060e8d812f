package com.newland.pos.sdk.util;

/**
 *  @brief 8583域
 */
class ISOField {
    //false表示空域,true表示非空域
    boolean present;
    //域数据
    String value;
}
