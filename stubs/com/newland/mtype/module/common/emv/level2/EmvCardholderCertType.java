// Stand-in for the Newland SDK's cardholder certificate type (type only).
package com.newland.mtype.module.common.emv.level2;

public class EmvCardholderCertType {
}
