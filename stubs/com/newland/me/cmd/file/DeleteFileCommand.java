// Stand-in for the Newland SDK's device file delete command.
package com.newland.me.cmd.file;

public class DeleteFileCommand {
    public DeleteFileCommand(String name) {
    }
}
