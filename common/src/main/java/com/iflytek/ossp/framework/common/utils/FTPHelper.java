package com.iflytek.ossp.framework.common.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP操作帮助类
 */
public class FTPHelper {
    private int connectTimeout = 5000;
    private int dataTimeout = 5000;

    public FTPHelper() {

    }

    public FTPHelper(int connectTimeout, int dataTimeout) {
        this.connectTimeout = connectTimeout;
        this.dataTimeout = dataTimeout;
    }

    /**
     * One FTP client per helper, so concurrent uploads on one instance share a connection and must
     * not overlap.
     */
    private FTPClient ftpClient = new FTPClient();

    // 服务器编码集
    private String encoding = System.getProperty("file.encoding");

    /**
     * 上传文件.
     *
     * @param server
     *            ftp服务器地址.
     * @param port
     *            ftp服务端口号.
     * @param username
     *            用户名.
     * @param password
     *            密码.
     * @param path
     *            上传路径(格式如："aa/bb/cc").
     * @param filename
     *            上传文件名.
     * @param input
     *            输入流.
     * @return 布尔类型，成功true，失败false.
     * @throws IOException
     *             IO操作异常.
     * @throws SocketException
     */
    public boolean uploadFile(String server, int port, String username,
                              String password, String path, String filename, InputStream input)
            throws IOException, SocketException {
        boolean result = false;
        try {
            // Both timeouts are in milliseconds and must be set before connect to apply to it.
            ftpClient.setDefaultTimeout(connectTimeout);
            ftpClient.setDataTimeout(dataTimeout);
            // Set before connect, which takes the control encoding for all of this connection's
            // commands, the login and the file name among them.
            ftpClient.setControlEncoding(encoding);

            // 连接ftp服务器
            ftpClient.connect(server, port);

            // 登陆
            ftpClient.login(username, password);

            // 通过这样可以获得连接的状态
            int reply = ftpClient.getReplyCode();
            // A reply outside 2xx after login means the connection or login failed.
            if (!FTPReply.isPositiveCompletion(reply)) {
                // 中断连接
                ftpClient.disconnect();
                throw new IOException("连接失败" + reply);
            }

            // 转移到FTP服务器目录
            boolean change = ftpClient.changeWorkingDirectory(path);
            // 返回值为true时，目录已存在
            // false时，可能目录创建失败或者目录不存在
            if (!change) {
                // 逐级创建目录后再切换
                mkDirs(ftpClient, path);
                // Retried once after creating the path; if it still fails nothing is stored and
                // the method returns false.
                change = ftpClient.changeWorkingDirectory(path);
            }
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

            if (change) {
                // Storage attachment
                result = ftpClient.storeFile(filename, input);
            }

            // 登出FTP服务器
            ftpClient.logout();
        } finally {
            // The caller's stream is always closed here, even when the upload fails.
            if (input != null) {
                input.close();
            }
            if (ftpClient.isConnected()) {
                try {
                    // 中断连接
                    ftpClient.disconnect();
                } catch (IOException ioe) {

                }
            }
        }
        return result;
    }

    /**
     * 上传文件.
     *
     * @param server
     *            ftp服务器地址.
     * @param port
     *            ftp服务端口号.
     * @param username
     *            用户名.
     * @param password
     *            密码.
     * @param path
     *            上传路径(格式如："aa/bb/cc").
     * @param filename
     *            上传文件名.
     * @param bytes
     *            文件流的字节数组.
     * @return 布尔类型，成功true，失败false.
     * @throws IOException
     *             IO操作异常.
     * @throws SocketException
     */
    public boolean uploadFile(String server, int port, String username,
                              String password, String path, String filename, byte[] bytes)
            throws IOException, SocketException {
        InputStream input = new ByteArrayInputStream(bytes);
        return uploadFile(server, port, username, password, path, filename,
                input);
    }

    /**
     * Builds each prefix of the path, e.g. "aa/bb" creates "aa" then "aa/bb"; failures of
     * makeDirectory are ignored since some levels may already exist.
     */
    private void mkDirs(FTPClient ftpClient, String path) throws IOException {
        if (path == null)
            return;
        String dirs[] = path.split("/");
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < dirs.length; i++) {
            // A relative path is created under the working directory, as changeWorkingDirectory
            // takes it; a leading slash keeps it under the root.
            sBuilder.append(i == 0 ? "" : "/").append(dirs[i]);
            ftpClient.makeDirectory(sBuilder.toString());
        }
    }
}
