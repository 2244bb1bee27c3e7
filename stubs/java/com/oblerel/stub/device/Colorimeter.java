/*
 * Stand-in for the Bluetooth colorimeter the app measures with: it plays the instrument on the two
 * ends of a serial link (what the app writes, what the app reads), taking each request frame
 * (55 AA, command, 4-byte length = data + 2, data, 2-byte checksum of the length and data bytes)
 * and answering one frame of the same form with an ACK byte after the command (0 = done). The
 * commands and their data are those of com.oblerel.app.bluetooth.Command. It keeps what an
 * instrument keeps: the sample under its aperture, its stored records with their dates (each
 * measurement is stored too), its model and serial number, temperature and humidity, its clock.
 */
package com.oblerel.stub.device;

import com.oblerel.app.bluetooth.Command.CommandCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class Colorimeter {

    /** ACK values besides 0: a frame with a wrong checksum, an unknown command, bad data, no sample. */
    static final int ACK_CHECKSUM = 1, ACK_COMMAND = 2, ACK_DATA = 3, ACK_NO_SAMPLE = 4;
    private static final int POINTS = 31;
    private static final int PAGE = 10;

    /** A stored measurement. */
    public static final class Record {
        public final String name;
        public final LocalDateTime time;
        public final double[] reflectance;

        Record(String name, LocalDateTime time, double[] reflectance) {
            this.name = name;
            this.time = time;
            this.reflectance = reflectance.clone();
        }
    }

    private final String model;
    private final String serial;
    private double[] sample;
    private final List<Record> records = new ArrayList<>();
    /**
     * Fixed starting readings that change only through setClimate, unlike a real instrument, whose
     * TempHum answer comes from its sensors at the moment it is asked.
     */
    private float temperature = 24.5f;
    private float humidity = 46.0f;
    /** The instrument's clock as an offset to this machine's; null until the app sets it. */
    private Duration clock;
    private boolean silent;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private volatile Thread link;

    public Colorimeter(String model, String serial) {
        this.model = model;
        this.serial = serial;
    }

    /** Puts a sample under the aperture: its reflectance at 400-700 nm, 10 nm, as fractions of 1. */
    public synchronized void hold(double[] reflectance) {
        if (reflectance.length != POINTS) {
            throw new IllegalArgumentException("31 reflectances");
        }
        sample = reflectance.clone();
    }

    /** Stores a record as a measurement taken at the given time. */
    public synchronized void store(String name, LocalDateTime time, double[] reflectance) {
        records.add(new Record(name, time, reflectance));
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    public synchronized void setClimate(float temperature, float humidity) {
        this.temperature = temperature;
        this.humidity = humidity;
    }

    /** The instrument's time now, or null when its clock was never set. */
    public synchronized LocalDateTime clock() {
        return clock == null ? null : LocalDateTime.now().plus(clock);
    }

    /** A silent instrument takes requests and answers none (the app's wait times out). */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Plays the instrument on a link: reads requests from what the app writes and answers into what
     * the app reads, on its own thread, until unplugged.
     */
    public void plug(InputStream fromApp, OutputStream toApp) {
        unplug();
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                while (link == Thread.currentThread()) {
                    int n = fromApp.available();
                    if (n == 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    n = fromApp.read(buffer, 0, Math.min(n, buffer.length));
                    byte[] replies = take(Arrays.copyOf(buffer, n));
                    toApp.write(replies);
                    toApp.flush();
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone
            }
        }, "colorimeter");
        thread.setDaemon(true);
        link = thread;
        thread.start();
    }

    public void unplug() {
        Thread thread = link;
        link = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Takes bytes the app sent (any part of one or more frames) and answers the frames they
     * complete, in order; empty when none is complete.
     */
    public synchronized byte[] take(byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        while (true) {
            byte[] data = pending.toByteArray();
            int start = 0;
            while (start + 1 < data.length && !(data[start] == 0x55 && data[start + 1] == (byte) 0xAA)) {
                start++;
            }
            if (start + 7 > data.length) {
                keep(data, start);
                return replies.toByteArray();
            }
            int length = (data[start + 3] & 0xFF) << 24 | (data[start + 4] & 0xFF) << 16
                    | (data[start + 5] & 0xFF) << 8 | data[start + 6] & 0xFF;
            int end = start + 7 + length;
            if (length < 2 || end > data.length) {
                keep(data, length < 2 ? start + 2 : start);
                if (length < 2) {
                    continue;
                }
                return replies.toByteArray();
            }
            int command = data[start + 2] & 0xFF;
            byte[] body = Arrays.copyOfRange(data, start + 7, end - 2);
            int checksum = (data[end - 2] & 0xFF) << 8 | data[end - 1] & 0xFF;
            keep(data, end);
            if (silent) {
                continue;
            }
            if (checksum != sum(Arrays.copyOfRange(data, start + 3, end - 2))) {
                byte[] reply = frame(command, ACK_CHECKSUM, new byte[0]);
                replies.write(reply, 0, reply.length);
            } else {
                byte[] reply = answer(command, body);
                replies.write(reply, 0, reply.length);
            }
        }
    }

    private void keep(byte[] data, int from) {
        pending.reset();
        pending.write(data, from, data.length - from);
    }

    private byte[] answer(int command, byte[] body) {
        CommandCode code = CommandCode.of(command);
        if (code == null) {
            return frame(command, ACK_COMMAND, new byte[0]);
        }
        Out out = new Out();
        switch (code) {
            case Measure:
                if (sample == null) {
                    return frame(command, ACK_NO_SAMPLE, new byte[0]);
                }
                // Measure returns the held reflectance exactly as it was given, with no noise or
                // drift between readings, unlike a real instrument, which measures the sample
                // under its aperture each time.
                records.add(new Record(String.format("%03d", records.size() + 1), now(), sample));
                out.shortValue(0);                  // flags: SCI, no UV, 8 mm, reflectance
                out.reflectance(sample);
                break;
            case DeviceInfo:
                out.text(model).text(serial).text("d/8").text("1.0").text("1.0").text("W-" + serial).text("");
                out.shortValue(1000).shortValue(0).shortValue(records.size());
                out.byteValue(1).byteValue(1).text("").byteValue(0);
                break;
            case TempHum:
                out.floatValue(temperature).floatValue(humidity);
                break;
            case SetTime:
                if (body.length != 5) {
                    return frame(command, ACK_DATA, new byte[0]);
                }
                LocalDateTime set = LocalDateTime.of(2000 + body[2], body[3], body[4], body[0], body[1]);
                clock = Duration.between(LocalDateTime.now(), set);
                break;
            case RecordCount:
                if (body.length != 12) {
                    return frame(command, ACK_DATA, new byte[0]);
                }
                out.shortValue(inRange(body).size());
                break;
            case ReadRecords:
                if (body.length != 14) {
                    return frame(command, ACK_DATA, new byte[0]);
                }
                List<Record> found = inRange(body);
                int page = (body[12] & 0xFF) << 8 | body[13] & 0xFF;
                int from = Math.min(found.size(), page * PAGE);
                int to = Math.min(found.size(), from + PAGE);
                out.shortValue(page).byteValue(to == found.size() ? 1 : 0).byteValue(to - from);
                for (int i = from; i < to; i++) {
                    Record r = found.get(i);
                    out.byteValue(r.time.getYear() % 100).byteValue(r.time.getMonthValue()).byteValue(r.time.getDayOfMonth());
                    out.byteValue(r.time.getHour()).byteValue(r.time.getMinute()).byteValue(r.time.getSecond());
                    out.shortValue(records.indexOf(r) + 1).text(r.name).byteValue(0).reflectance(r.reflectance);
                }
                break;
            case ClearRecords:
                out.shortValue(records.size());
                records.clear();
                break;
            default:
                return frame(command, ACK_COMMAND, new byte[0]);
        }
        return frame(command, 0, out.bytes());
    }

    /** The stored records whose day lies in the range [00 00 00 YY MM DD] x 2, oldest first. */
    private List<Record> inRange(byte[] body) {
        LocalDate first = LocalDate.of(2000 + body[3], body[4], body[5]);
        LocalDate last = LocalDate.of(2000 + body[9], body[10], body[11]);
        List<Record> found = new ArrayList<>();
        for (Record r : records) {
            LocalDate day = r.time.toLocalDate();
            if (!day.isBefore(first) && !day.isAfter(last)) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparing(r -> r.time));
        return found;
    }

    private LocalDateTime now() {
        return clock == null ? LocalDateTime.now() : LocalDateTime.now().plus(clock);
    }

    /** 55 AA, command, ack, length (data + 2), data, checksum (length and data bytes). */
    static byte[] frame(int command, int ack, byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(0x55);
            out.writeByte(0xAA);
            out.writeByte(command);
            out.writeByte(ack);
            out.writeInt(data.length + 2);
            out.write(data);
            byte[] sized = Arrays.copyOfRange(bytes.toByteArray(), 4, 8 + data.length);
            out.writeShort(sum(sized));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static int sum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /** Reply data, big-endian. */
    private static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Out byteValue(int v) {
            return write(() -> out.writeByte(v));
        }

        Out shortValue(int v) {
            return write(() -> out.writeShort(v));
        }

        Out floatValue(float v) {
            return write(() -> out.writeFloat(v));
        }

        Out text(String v) {
            byte[] utf8 = v.getBytes(StandardCharsets.UTF_8);
            return write(() -> {
                out.writeByte(utf8.length);
                out.write(utf8);
            });
        }

        Out reflectance(double[] r) {
            for (double v : r) {
                floatValue((float) v);
            }
            return this;
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }

        private interface Write {
            void run() throws IOException;
        }

        private Out write(Write w) {
            try {
                w.run();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }
    }
}
