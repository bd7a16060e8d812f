// Stand-in for the Newland SDK's cancelable device request.
package com.newland.mtypex.request;

public interface CancelableRequest {
    void cancel();
}
