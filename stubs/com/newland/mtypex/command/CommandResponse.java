// Stand-in for the Newland SDK's device command response marker type.
package com.newland.mtypex.command;

public interface CommandResponse {
}
