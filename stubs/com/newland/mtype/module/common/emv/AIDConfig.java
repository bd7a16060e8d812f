// Stand-in for the Newland SDK's EMV type AIDConfig (type only).
package com.newland.mtype.module.common.emv;

public class AIDConfig {
}
