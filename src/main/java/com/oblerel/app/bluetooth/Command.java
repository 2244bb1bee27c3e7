package com.oblerel.app.bluetooth;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 仪器命令
 *
 * <p>
 * 每个命令一个命令号；主机发送的数据包不带错误码，仪器的应答带错误码（0 为成功）。数据按高字节在前排列，
 * 浮点数为 IEEE 754 单精度，字符串为 1 字节长度加 UTF-8 字节，反射率为 400-700nm 每 10nm 一点共 31 点，
 * 以 1 为满（0.5 即 50%）。
 * <ul>
 * <li>Measure: 无数据；应答 Flags(2) + SCI 31 点 + SCE 31 点（按 Flags 中的 SCI/SCE 有无）</li>
 * <li>DeviceInfo: 无数据；应答 型号、SN、光学结构、硬件版本、软件版本、内置白板号、外置白板号（字符串），
 * 最大记录数、标准数、样本数（各 2 字节），已黑校正、已白校正（各 1 字节），预留（字符串），
 * 备注个数（1 字节）及备注（浮点数）</li>
 * <li>TempHum: 无数据；应答 温度、湿度（浮点数）</li>
 * <li>SetTime: 时 分 年(两位) 月 日（{@link ClsUtils#getCurrentTime()}）；应答无数据</li>
 * <li>RecordCount: 起止日期（{@link ClsUtils#getReadInfoTime(String, String)}）；应答 记录数（2 字节）</li>
 * <li>ReadRecords: 起止日期 + 页号（2 字节，从 0 起，每页 10 条）；应答 页号（2 字节）、是否末页（1 字节）、
 * 条数（1 字节），每条：年(两位) 月 日 时 分 秒（各 1 字节）、序号（2 字节）、名称（字符串）、标志（1 字节）、
 * 反射率 31 点</li>
 * <li>ClearRecords: 无数据；应答 清除的记录数（2 字节）</li>
 * </ul>
 */
public class Command {

    private static final int POINTS = 31;

    public enum CommandCode {
        Measure(0x01),
        DeviceInfo(0x02),
        TempHum(0x03),
        SetTime(0x04),
        RecordCount(0x05),
        ReadRecords(0x06),
        ClearRecords(0x07);

        private final int code;

        CommandCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * 命令号对应的命令，没有则为 null
         */
        public static CommandCode of(int code) {
            for (CommandCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return null;
        }
    }

    /**
     * 测量结果；数据不全时为 null
     */
    public static Instrument.MeasureResult readMeasure(CommandPacket packet) {
        try {
            PacketDataQueue queue = new PacketDataQueue(packet.getData());
            Instrument.Flags flags = new Instrument.Flags(queue.dequeueShort());
            Instrument.MeasureResult result = new Instrument.MeasureResult();
            result.setSpecularComponent(flags.getSpecularComponent());
            result.setUv(flags.getUv());
            if (flags.hasSCI()) {
                result.setSci(queue.dequeueFloatArray(POINTS));
            }
            if (flags.hasSCE()) {
                result.setSce(queue.dequeueFloatArray(POINTS));
            }
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 仪器信息；数据不全时为 null
     */
    public static Instrument.DeviceInfo readDeviceInfo(CommandPacket packet) {
        try {
            PacketDataQueue queue = new PacketDataQueue(packet.getData());
            Instrument.DeviceInfo info = new Instrument.DeviceInfo();
            info.instrumentMode = queue.dequeueString();
            info.SN = queue.dequeueString();
            info.opticalStructure = queue.dequeueString();
            info.hardwareVersion = queue.dequeueString();
            info.softwareVersion = queue.dequeueString();
            info.whiteBoardInternalNumber = queue.dequeueString();
            info.whiteBoardExternalNumber = queue.dequeueString();
            info.capacity = queue.dequeueUShort();
            info.standardCount = queue.dequeueUShort();
            info.sampleCount = queue.dequeueUShort();
            info.blackCalibration = queue.dequeueByte() != 0;
            info.whiteCalibration = queue.dequeueByte() != 0;
            info.reserved = queue.dequeueString();
            info.remarks = queue.dequeueFloatArray(queue.dequeue1Short());
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 温湿度；数据不全时为 null
     */
    public static Instrument.TempHumValInfo readTempHum(CommandPacket packet) {
        try {
            PacketDataQueue queue = new PacketDataQueue(packet.getData());
            Instrument.TempHumValInfo info = new Instrument.TempHumValInfo();
            info.temp = queue.dequeueFloat();
            info.hum = queue.dequeueFloat();
            info.ack = packet.isAckOk() ? 0 : packet.getAck();
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 记录数（RecordCount、ClearRecords 的应答）；数据不全时为 -1
     */
    public static int readCount(CommandPacket packet) {
        try {
            return new PacketDataQueue(packet.getData()).dequeueUShort();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * 一页记录；数据不全时为 null
     */
    public static Instrument.ReadRecord readRecords(CommandPacket packet) {
        try {
            PacketDataQueue queue = new PacketDataQueue(packet.getData());
            Instrument.ReadRecord page = new Instrument.ReadRecord();
            page.seq = queue.dequeueUShort();
            page.endFlag = queue.dequeue1Short();
            int n = queue.dequeue1Short();
            page.color_record_t = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Instrument.COLOR_RECORD_T record = new Instrument.COLOR_RECORD_T();
                record.date = new Instrument.DATE_T();
                record.date.year = 2000 + queue.dequeue1Short();
                record.date.mon = queue.dequeue1Short();
                record.date.mday = queue.dequeue1Short();
                record.time = new Instrument.TIME_T();
                record.time.hour = queue.dequeue1Short();
                record.time.min = queue.dequeue1Short();
                record.time.sec = queue.dequeue1Short();
                record.index = queue.dequeueUShort();
                record.srName = queue.dequeueString();
                record.flag = queue.dequeue1Short();
                record.reflectance = new ArrayList<>();
                for (float r : queue.dequeueFloatArray(POINTS)) {
                    record.reflectance.add(toText(r));
                }
                page.color_record_t.add(record);
            }
            return page;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 31 点反射率，逗号分隔（color/getColorBy31 所收的形式）
     */
    public static String toColor31(float[] reflectance) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < reflectance.length; i++) {
            text.append(i == 0 ? "" : ",").append(toText(reflectance[i]));
        }
        return text.toString();
    }

    private static String toText(float reflectance) {
        return String.format(Locale.US, "%.4f", reflectance);
    }
}
