// Stand-in for the Newland SDK's AccountInputType enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCOUNT, UNUSE_ACCOUNT
}
