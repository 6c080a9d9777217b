/*
 * Runs an embedded FTP server on loopback for the whole class and uploads through FTPHelper. The
 * user's home is a temporary root, and each session's file system view starts in its "home"
 * subdirectory, so uploads land under the home field. The port is chosen by the system and read
 * back after start. The tests share this one server, so a file one test creates stays visible to
 * the others.
 */
package com.iflytek.ossp.framework.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.impl.NativeFileSystemView;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FTPHelperTest {
	/**
	 * Shared by all tests; started once before them and stopped once after them.
	 */
	private static FtpServer server;
	private static File home;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		home = new File(root, "home");
		home.mkdir();
		FtpServerFactory factory = new FtpServerFactory();
		// 登录后的工作目录是根目录下的home
		factory.setFileSystem(ftpUser -> {
			NativeFileSystemView view = new NativeFileSystemView(ftpUser, false);
			// Paths the client sends are taken relative to root/home, so the test resolves
			// uploaded files against home.
			view.changeWorkingDirectory("home");
			return view;
		});
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port. The real port is read from the listener once
		// the server is running.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ossp");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		// Without write permission the server would refuse the uploads and the directory creation.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void uploadsIntoNewDirectories() throws Exception {
		FTPHelper helper = new FTPHelper();
		// The directory aa/bb/cc does not exist yet, so the helper must create each level. This
		// checks both the stream and the byte-array overloads.
		assertTrue(helper.uploadFile("127.0.0.1", port, "ossp", "secret", "aa/bb/cc", "流.txt", new ByteArrayInputStream("流".getBytes("UTF-8"))));
		assertTrue(helper.uploadFile("127.0.0.1", port, "ossp", "secret", "aa/bb/cc", "报表.bin", new byte[] { 1, 2, 3 }));
		assertArrayEquals("流".getBytes("UTF-8"), Files.readAllBytes(new File(home, "aa/bb/cc/流.txt").toPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(home, "aa/bb/cc/报表.bin").toPath()));
	}

	@Test
	public void directoryThatCannotBeEnteredGivesFalse() throws Exception {
		// plain is a regular file, so the helper cannot enter plain/dd and must return false
		// instead of throwing.
		new File(home, "plain").createNewFile();
		assertFalse(new FTPHelper().uploadFile("127.0.0.1", port, "ossp", "secret", "plain/dd", "c.txt", new byte[] { 4 }));
	}

	@Test(expected = IOException.class)
	public void refusedLoginThrows() throws Exception {
		// A wrong password must surface as an IOException, not as a false result.
		new FTPHelper().uploadFile("127.0.0.1", port, "ossp", "wrong", "aa", "d.txt", new byte[] { 5 });
	}
}
