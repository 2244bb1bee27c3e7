/*
 * Part of the stand-in for the app's backend API: its state, kept in memory. Requests run one at a
 * time while holding this object's lock; the public methods take the same lock.
 */
package com.oblerel.stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Clock;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipOutputStream;

public final class BackendState {

    /** Name of the hot-patch file that version/getAndroid points at. */
    static final String PATCH_NAME = "patch_signed_7zip.apk";

    final String baseUrl;
    final FileStore files;
    final Accounts accounts = new Accounts(this);

    private final AtomicLong ids = new AtomicLong(1244829606702600000L);
    private String version;
    private String patchUrl;
    private Clock clock = Clock.systemDefaultZone();

    BackendState(String baseUrl) {
        this.baseUrl = baseUrl;
        files = new FileStore(baseUrl);
        publishVersion("1.0", emptyPatch());
    }

    /** A fresh id, as the decimal string that every id is sent as. */
    String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The clock that dates what the server records. */
    synchronized Clock clock() {
        return clock;
    }

    /** Sets the server's clock, e.g. to date records in the past. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /**
     * The verify code last sent to the mobile for the purpose (codeFlg), as its text message would
     * carry it; null when none is pending.
     */
    public synchronized String sentCode(String mobile, String codeFlg) {
        return accounts.code(mobile, codeFlg);
    }

    /** Publishes an app patch version and the patch file that version/getAndroid links to. */
    public synchronized void publishVersion(String version, byte[] patch) {
        this.version = version;
        this.patchUrl = files.keep(PATCH_NAME, patch);
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized String getPatchUrl() {
        return patchUrl;
    }

    /** A patch archive with no entries. */
    private static byte[] emptyPatch() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.finish();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
