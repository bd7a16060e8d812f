// Stand-in for the Newland SDK's MessageExtParams (type only).
package com.newland.mtype.module.common.externalPin;

public class MessageExtParams {
}
