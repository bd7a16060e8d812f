// Stand-in for the Newland SDK's EMV type SecondIssuanceRequest (type only).
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {
}
