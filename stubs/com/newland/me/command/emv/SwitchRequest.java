// Stand-in for the Newland SDK's EMV PIN switch request.
package com.newland.me.command.emv;

public class SwitchRequest {
    public SwitchRequest(boolean enabled) {
    }
}
