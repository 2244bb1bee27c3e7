/*
 * Runs an embedded SFTP server on loopback with password login and a virtual file system rooted in
 * a temporary folder, then drives SftpClient against it. Each test first writes a known_hosts file
 * naming a host key and points user.home at it. start saves the real user.home and stop puts it
 * back, so the property change does not leak into other tests. Files the client writes under "/in"
 * can be checked directly in the local remote folder.
 */
package com.landatro.javase.sftp;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SftpClient against an SFTP server on loopback. SftpClient trusts only the host keys in
 * ${user.home}/.ssh/known_hosts, so user.home points at a folder whose known_hosts the test writes.
 */
public class SftpClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SshServer server;
    private String userHome;
    private File remote;
    private KeyPair hostKey;

    @Before
    public void start() throws Exception {
        remote = tmp.newFolder("remote");
        new File(remote, "in").mkdir();
        hostKey = KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256);
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; getPort gives the real one once the server has
        // started.
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        // Only user "lib" with password "pw" is accepted.
        server.setPasswordAuthenticator((user, password, session) -> "lib".equals(user) && "pw".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Remote paths resolve under the remote folder, so "/in" is the remote/in folder created
        // above.
        server.setFileSystemFactory(new VirtualFileSystemFactory(remote.toPath()));
        server.start();
        userHome = System.getProperty("user.home");
    }

    @After
    public void stop() throws Exception {
        System.setProperty("user.home", userHome);
        server.stop(true);
    }

    private void trust(KeyPair key) throws Exception {
        // A fresh folder per call, so a second call within one test replaces the trusted key
        // rather than adding to it.
        File home = tmp.newFolder();
        File ssh = new File(home, ".ssh");
        ssh.mkdir();
        // Known_hosts form for a non-default port: bracketed host, a colon and the port, then the
        // public key.
        String line = "[127.0.0.1]:" + server.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n";
        Files.write(new File(ssh, "known_hosts").toPath(), line.getBytes(StandardCharsets.US_ASCII));
        System.setProperty("user.home", home.getPath());
    }

    @Test
    public void uploadListDownloadDelete() throws Exception {
        trust(hostKey);
        SftpClient client = new SftpClient();
        ChannelSftp sftp = client.connect("127.0.0.1", server.getPort(), "lib", "pw");
        File local = tmp.newFile("colours.txt");
        Files.write(local.toPath(), "red,green".getBytes(StandardCharsets.US_ASCII));

        assertTrue(client.upload("/in", local.getPath(), sftp));
        assertArrayEquals("red,green".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(new File(remote, "in/colours.txt").toPath()));

        List<String> names = new ArrayList<String>();
        // The result is cast to a raw Vector and each entry to LsEntry to read its file name.
        for (Object e : (Vector) client.listFiles("/in", sftp)) {
            names.add(((ChannelSftp.LsEntry) e).getFilename());
        }
        assertTrue(names.contains("colours.txt"));

        File back = new File(tmp.getRoot(), "back.txt");
        assertTrue(client.download("/in", "colours.txt", back.getPath(), sftp));
        assertEquals("red,green", new String(Files.readAllBytes(back.toPath()), StandardCharsets.US_ASCII));

        assertTrue(client.delete("/in", "colours.txt", sftp));
        assertFalse(new File(remote, "in/colours.txt").exists());
        // Each operation reports failure as false rather than throwing: a second delete, a missing
        // file, and a missing target folder.
        assertFalse(client.delete("/in", "colours.txt", sftp));
        assertFalse(client.download("/in", "gone.txt", back.getPath(), sftp));
        assertFalse(client.upload("/no-such-dir", local.getPath(), sftp));
        // The client hands back the open channel, so the test ends the session itself.
        sftp.getSession().disconnect();
    }

    @Test
    public void refusesUnknownHostKeyOrWrongPassword() throws Exception {
        // A random key that is not the server's must make connect return null; the next trust call
        // restores the right key so that only the wrong password is left to fail.
        trust(KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256));
        assertNull(new SftpClient().connect("127.0.0.1", server.getPort(), "lib", "pw"));
        trust(hostKey);
        assertNull(new SftpClient().connect("127.0.0.1", server.getPort(), "lib", "wrong"));
    }
}
