/*
 * Provides file operations on a connected device by turning each call into a command sent over the
 * DeviceChannel given at construction. Delete and rename send a command and return nothing from
 * it. The exists and space queries cast the channel's reply to the matching response type and read
 * one value from it. Directory access passes the same channel and path to a director object.
 */
package com.newland.me.module.fileio;

import com.newland.me.cmd.file.DeleteFileCommand;
import com.newland.me.cmd.file.DeviceFileDirectorImpl;
import com.newland.me.cmd.file.FileExistsCommand;
import com.newland.me.cmd.file.RenameFileCommand;
import com.newland.me.cmd.file.SpaceInfoCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.fileio.DeviceFileDirector;
import com.newland.mtype.module.common.fileio.DeviceFileIO;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.conn.DeviceChannel;

import java.nio.channels.FileChannel;

public class DeviceFileIOImpl extends AbstractModule implements
		DeviceFileIO {

	/**
	 * Set once in the constructor and shared by every command and by each director that openDirect
	 * creates.
	 */
	private DeviceChannel channel;

	public DeviceFileIOImpl(BaseDevice moduleSet,
			DeviceChannel channel) {
		super(moduleSet);
		this.channel = channel;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_BUZZER;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public void close(String s) {
		
	}

	@Override
	public void delete(String s) {
		channel.execute(new DeleteFileCommand(s));
	}

	@Override
	public boolean exists(String s) {
		// The cast assumes the channel answers this command with a FileExistsResponse; any other
		// reply type throws ClassCastException.
		FileExistsCommand.FileExistsResponse response = (FileExistsCommand.FileExistsResponse)channel.execute(new FileExistsCommand(s));
		return response.exists();
	}

	@Override
	public FileChannel open(String s) {
		return null;
	}

	@Override
	public DeviceFileDirector openDirect(String s) {
		// Builds a new director on each call rather than reusing one.
		return new DeviceFileDirectorImpl(channel,s);
	}

	@Override
	public void rename(String s, String s2) {
		channel.execute(new RenameFileCommand(s,s2));
	}

	@Override
	public int totalSpace() {
		// Each space query sends its own SpaceInfoCommand, so reading total and used space takes
		// two commands and may reflect different moments.
		SpaceInfoCommand.SpaceInfoResponse response = (SpaceInfoCommand.SpaceInfoResponse)channel.execute(new SpaceInfoCommand());
		return response.getTotalSpace();
	}

	@Override
	public int usedSpace() {
		SpaceInfoCommand.SpaceInfoResponse response = (SpaceInfoCommand.SpaceInfoResponse)channel.execute(new SpaceInfoCommand());
		return response.getUsedSpace();
	}
}
