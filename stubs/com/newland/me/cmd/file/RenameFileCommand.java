// Stand-in for the Newland SDK's device file rename command.
package com.newland.me.cmd.file;

public class RenameFileCommand {
    public RenameFileCommand(String from, String to) {
    }
}
