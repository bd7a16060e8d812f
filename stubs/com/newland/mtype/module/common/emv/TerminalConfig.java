// Stand-in for the Newland SDK's EMV type TerminalConfig (type only).
package com.newland.mtype.module.common.emv;

public class TerminalConfig {
}
