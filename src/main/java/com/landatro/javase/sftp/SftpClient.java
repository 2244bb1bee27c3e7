/*
 * Opens a password-authenticated SSH session with JSch and returns an SFTP channel, which the
 * upload, download, delete and listing methods take as an argument. Callers must call connect
 * first and pass its result on. connect returns null when any step fails, after printing the stack
 * trace. upload, download and delete each cd into the given remote directory first, so they change
 * the channel's working directory, and they report failure as false instead of throwing. listFiles
 * lets SftpException propagate. No method here disconnects the channel or its session.
 */
package com.landatro.javase.sftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.landatro.javase.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

public class SftpClient {
    /**
     *
     * @param host host
     * @param port port
     * @param username username
     * @param password password
     * @return ChannelSftp
     */
    public ChannelSftp connect(String host, int port, String username, String password) {
        // Stays null if any step below throws, so a failed connection reaches the caller as a null
        // channel rather than an exception.
        ChannelSftp sftp = null;
        try {
            JSch jsch = new JSch();
            // Host keys come from ~/.ssh/known_hosts; together with StrictHostKeyChecking=yes, a
            // host whose key is not in this file makes connect fail.
            jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
            jsch.getSession(username, host, port);
            Session sshSession = jsch.getSession(username, host, port);
            System.out.println("Session created.");
            sshSession.setPassword(password);
            Properties sshConfig = new Properties();
            // "yes" makes JSch refuse unknown or changed host keys instead of adding them to the
            // known hosts.
            sshConfig.put("StrictHostKeyChecking", "yes");
            sshSession.setConfig(sshConfig);
            sshSession.connect();
            System.out.println("Session connected.");
            System.out.println("Opening Channel.");
            // Opened as the "sftp" channel type, which is why the cast to ChannelSftp below holds.
            Channel channel = sshSession.openChannel("sftp");
            channel.connect();
            sftp = (ChannelSftp) channel;
            System.out.println("Connected to " + host + ".");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sftp;
    }

    /**
     * upload file from local to remote
     * @param dir remote destination
     * @param uploadfile local filename
     * @param sftp ChannelSftp
     * @return success
     */
    public boolean upload(String dir, String uploadfile, ChannelSftp sftp) {
        FileInputStream fis = null;
        try {
            // The later put uses a relative name, so the file lands in this directory.
            sftp.cd(dir);
            File file = new File(uploadfile);
            fis = new FileInputStream(file);
            // Only the local base name is used remotely, e.g. "/tmp/a/b.txt" is stored as "b.txt"
            // under dir.
            sftp.put(fis, file.getName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success and failure paths, so the local file handle is released
            // either way.
            StreamUtil.close(fis);
        }
        return true;
    }

    /**
     *
     * @param dir remote path
     * @param downloadfile remote filename
     * @param savefile local destination
     * @param sftp ChannelSftp
     * @return success
     */
    public boolean download(String dir, String downloadfile, String savefile,
            ChannelSftp sftp) {
        FileOutputStream fos = null;
        try {
            sftp.cd(dir);
            File file = new File(savefile);
            // FileOutputStream creates or truncates savefile before the transfer starts, so a
            // failed get can leave an empty or partial local file.
            fos = new FileOutputStream(file);
            // downloadfile is resolved relative to dir because of the preceding cd.
            sftp.get(downloadfile, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtil.close(fos);
        }
        return true;
    }

    /**
     * Same pattern as upload: cd into dir, remove deleteFile by relative name, and map any
     * exception to false.
     */
    public boolean delete(String dir, String deleteFile, ChannelSftp sftp) {
        try {
            sftp.cd(dir);
            sftp.rm(deleteFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public Vector listFiles(String directory, ChannelSftp sftp)
            throws SftpException {
        // JSch returns a raw Vector whose entries are ChannelSftp.LsEntry objects.
        return sftp.ls(directory);
    }

    public static void main(String[] args) {
        SftpClient sftp = new SftpClient();
        // If connect returned null, upload's sftp.cd throws NullPointerException, which its catch
        // turns into false.
        ChannelSftp sftpchannel = sftp.connect("203.0.113.10",22,"sftpuser","PASSWORD");
        sftp.upload("/home/sftpuser","/sdcard/gfanmobile.apk",sftpchannel);
        try {
            System.out.println("finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
