// Stand-in for the native entry-point kernel's UI request record (no device here): nothing reads its contents.
package com.newland.emv.jni.type;

public class ui_request_data {
    public ui_request_data() {
    }
}
