/*
 * Gathers the types exchanged with the measuring instrument: field-only holders for status,
 * device, measurement and record data, enums for the measurement settings, the Flags word that
 * packs four of those enums into 16 bits by ordinal, and MeasureUpload, which pulls reflectance
 * bytes out of a reply CommandPacket through a PacketDataQueue. In the shown code only Flags turns
 * enum ordinals into bits, so the order of SpecularComponent, UVCode, Aperture and ColorDataType
 * constants is part of the encoding. Apart from Flags, MeasureUpload, the Reflectance constructors
 * and the toString methods, the types hold fields only.
 */
package com.oblerel.app.bluetooth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 仪器信息
 */
public class Instrument {

    public static class HealthStatus {
        public String status;
        int bytes;
        String more_level;
        public int ack;
    }

    public static class EleInfo {
        public int ele;
        public int ack;
    }

    /**
     * 温湿度信息
     */
    public static class TempHumValInfo {
        public float temp;
        public float hum;
        public int ack;
    }

    /**
     * 读取温度信息
     */
    public static class TempHumInfo {
        int ack;
        float[] temp;
    }

    public static class AckInfo {
        public int ack;
    }

    public static class TempInfo {
        float temp;
    }

    /**
     * 设备信息
     */
    public static class DeviceInfo {
        /**
         * 仪器型号
         */
        public String instrumentMode;

        /**
         * 仪器SN号
         */
        public String SN;

        /**
         * 仪器光学结构
         */
        public String opticalStructure;

        /**
         * 硬件版本号
         */
        public String hardwareVersion;

        /**
         * 软件版本号
         */
        public String softwareVersion;

        /**
         * 内置白板编号
         */
        public String whiteBoardInternalNumber;

        /**
         * 外置白板编号
         */
        public String whiteBoardExternalNumber;

        /**
         * 最大记录数
         */
        public int capacity;

        /**
         * 当前标准数目
         */
        public int standardCount;

        /**
         * 当前样本数目
         */
        public int sampleCount;

        /**
         * 是否已经黑校正
         */
        public boolean blackCalibration;

        /**
         * 是否已经白校正
         */
        public boolean whiteCalibration;

        /**
         * 预留
         */
        public String reserved;

        /**
         * 备注
         */
        public float[] remarks;

        /**
         * All listed fields are formatted in declaration order; reserved is not included in the
         * output.
         */
        @Override
        public String toString() {
            return String.format("DeviceInfo:\n" +
                            "\tinstrumentMode:           %s\n" +
                            "\tSN:                       %s\n" +
                            "\topticalStructure:         %s\n" +
                            "\thardwareVersion:          %s\n" +
                            "\tsoftwareVersion:          %s\n" +
                            "\twhiteBoardInternalNumber: %s\n" +
                            "\twhiteBoardExternalNumber: %s\n" +
                            "\tcapacity:                 %d\n" +
                            "\tstandardCount:            %d\n" +
                            "\tsampleCount:              %d\n" +
                            "\tblackCalibration:         %s\n" +
                            "\twhiteCalibration:         %s\n" +
                            "\tremarks:         %s\n"
                    , instrumentMode, SN, opticalStructure, hardwareVersion, softwareVersion,
                    whiteBoardInternalNumber, whiteBoardExternalNumber, capacity, standardCount,
                    sampleCount, blackCalibration, whiteCalibration, remarks);
        }
    }

    /**
     * 色彩数据类型
     */
    public enum ColorDataType {
        /**
         * 反射率
         */
        Reflectance,
        /**
         * 手动计算反射率
         */
        ManualReflectance,
        /**
         * CIE LAB
         */
        CIELab,
        /**
         * CIE XYZ
         */
        CIEXYZ,
    }

    /**
     * 温湿度类型
     */
    public enum TempHumType {
        /**
         * 当前温湿度
         */
        CurrentTempHum,
        /**
         * 白板温湿度
         */
        WhiteTempHum,
    }

    /**
     * 校正类型
     */
    public enum CalibrationType {
        /**
         * 黑校正
         */
        Black,
        /**
         * 白校正
         */
        White
    }

    /**
     * 读取数据的类型
     */
    public enum SampleType {
        /**
         * 标准
         */
        Standard,
        /**
         * 样本
         */
        Sample,
    }

    /**
     * The ordinal is the code Flags writes into bits 4–7: Phi8 is 0, Phi4 1, Customized1 to
     * Customized3 are 2 to 4, so reordering or inserting constants changes the encoding, and codes
     * 5 to 15 make getAperture throw.
     */
    public enum Aperture {
        /**
         * 8mm
         */
        Phi8,
        /**
         * 4mm
         */
        Phi4,
        /**
         * 自定义1
         */
        Customized1,
        /**
         * 自定义2
         */
        Customized2,
        /**
         * 自定义3
         */
        Customized3,
    }

    /**
     * Seventeen constants, used by MeasurementParameter, CIEXYZ and CIELab; no shown code converts
     * them to bytes.
     */
    public enum StandardIlluminant {
        /**
         * D65
         */
        D65,
        /**
         * D50
         */
        D50,
        /**
         * A
         */
        A,
        /**
         * C
         */
        C,
        /**
         * D55
         */
        D55,
        /**
         * D75
         */
        D75,
        /**
         * F2
         */
        F2,
        /**
         * F7
         */
        F7,
        /**
         * F11
         */
        F11,
        F1,
        F3,
        F4,
        F5,
        F6,
        F8,
        F9,
        F10,
        F12
    }

    /**
     * 标准观察者
     */
    public enum StandardObserver {
        /**
         * CIE 1931
         */
        CIE1931,
        /**
         * CIE 1964
         */
        CIE1964
    }

    /**
     * Ordinals 0 to 2 are stored in bits 0–1 by Flags; bit value 3 has no constant, and
     * SCI_AND_SCE (2) makes both hasSCI and hasSCE true.
     */
    public enum SpecularComponent {
        /**
         * SCI
         */
        SCI,
        /**
         * SCE
         */
        SCE,
        /**
         * SCI and SCE
         */
        SCI_AND_SCE
    }

    /**
     * The ordinal goes into bits 2–3: None is 0 and UV is 1, while codes 2 and 3 make getUv throw.
     */
    public enum UVCode {
        /**
         * 关
         */
        None,
        /**
         * 开
         */
        UV
    }

    /**
     * Holds the flag word in an int that never exceeds 16 bits, because the constructors mask
     * their input and setBits only touches bits inside a mask; each field is written and read by a
     * shift and mask pair.
     */
    static class Flags {

        // 数据位数：        15      14      13      12      11      10      9       8       7       6       5       4       3       2       1       0
        // 数据位作用：      预留    预留    预留    预留    预留    Tol     ---DataType---  ------Aperture-------   Ultraviolet--   SCI/SCE-

        private static final int APERTURE_MASK = 0b0000000011110000;
        /**
         * Worked example: SCI_AND_SCE, UV, Phi4 and CIELab give 2 | 1<<2 | 1<<4 | 2<<8 = 534
         * (0x0216), so getLowByte returns 0x16 and getHighByte 0x02.
         */
        private static final int APERTURE_SHIFT = 4;

        /**
         * The two bits hold ColorDataType ordinals 0 to 3, which exactly covers its four
         * constants, so getColorDataType cannot go out of range.
         */
        private static final int DATATYPE_MASK = 0b0000001100000000;
        private static final int DATA_TYPE_SHIFT = 8;

        /**
         * A single bit; hasTolerance treats any nonzero result as true.
         */
        private static final int TOLERANCE_MASK = 0b0000010000000000;
        private static final int TOLERANCE_SHIFT = 10;

        private static final int RESERVED_MASK = 0b1111100000000000;

        private static final int UV_MASK = 0b0000000000001100;
        private static final int UV_SHIFT = 2;

        private static final int SPECULAR_COMPONENT_MASK = 0b0000000000000011;
        private static final int SPECULAR_COMPONENT_SHIFT = 0;

        /**
         * 数据
         */
        int _flags = 0;

        Flags() {
        }

        /**
         * Masking stops sign extension: a byte 0x80 becomes 128 rather than -128, so the high byte
         * reads as zero.
         */
        Flags(byte flags) {
            _flags = flags & 0xFF;
        }

        /**
         * Same masking for a short: 0x8001 becomes 32769 instead of a negative int.
         */
        Flags(short flags) {
            _flags = flags & 0xFFFF;
        }

        /**
         * 获取两个字节数字
         *
         * @return 两个字节数字
         */
        int toInt() {
            return _flags;
        }

        /**
         * 把两个字节数字转为字节组
         *
         * @return 字节组
         */
        byte[] toBytes() {
            // The cast to short keeps only the low 16 bits; the byte order of the result is
            // whatever BytesConverter produces.
            return BytesConverter.toBytes((short) _flags);
        }

        /**
         * 获取低字节
         *
         * @return 低字节
         */
        byte getLowByte() {
            return (byte) _flags;
        }

        /**
         * 获取高字节
         *
         * @return 高字节
         */
        byte getHighByte() {
            // Moves the upper eight of the 16 bits down; the cast then keeps just those eight.
            return (byte) (_flags >> 8);
        }

        void setSpecularComponent(SpecularComponent specularComponent) {
            setBits(SPECULAR_COMPONENT_SHIFT, SPECULAR_COMPONENT_MASK,
                    specularComponent.ordinal());
        }

        SpecularComponent getSpecularComponent() {
            // values()[code] maps the stored code back to a constant and throws
            // ArrayIndexOutOfBoundsException for a code with no constant.
            return SpecularComponent.values()[getBits(SPECULAR_COMPONENT_SHIFT,
                    SPECULAR_COMPONENT_MASK)];
        }

        void setUv(UVCode uvCode) {
            setBits(UV_SHIFT, UV_MASK, uvCode.ordinal());
        }

        UVCode getUv() {
            return UVCode.values()[getBits(UV_SHIFT, UV_MASK)];
        }

        void setAperture(Aperture aperture) {
            setBits(APERTURE_SHIFT, APERTURE_MASK, aperture.ordinal());
        }

        Aperture getAperture() {
            // Four aperture bits allow codes up to 15, but only 0 to 4 map to constants.
            return Aperture.values()[getBits(APERTURE_SHIFT, APERTURE_MASK)];
        }

        void setHasTolerance(boolean has) {
            setBits(TOLERANCE_SHIFT, TOLERANCE_MASK, has ? 1 : 0);
        }

        boolean hasTolerance() {
            return getBits(TOLERANCE_SHIFT, TOLERANCE_MASK) != 0;
        }

        void setColorDataType(ColorDataType type) {
            setBits(DATA_TYPE_SHIFT, DATATYPE_MASK, type.ordinal());
        }

        ColorDataType getColorDataType() {
            return ColorDataType.values()[getBits(DATA_TYPE_SHIFT, DATATYPE_MASK)];
        }

        /**
         * SCI_AND_SCE counts for both hasSCI and hasSCE; each call decodes the bits again.
         */
        boolean hasSCI() {
            return this.getSpecularComponent() == SpecularComponent.SCI
                    || this.getSpecularComponent() == SpecularComponent.SCI_AND_SCE;
        }

        boolean hasSCE() {
            return this.getSpecularComponent() == SpecularComponent.SCE
                    || this.getSpecularComponent() == SpecularComponent.SCI_AND_SCE;
        }

        private void setBits(int shift, int mask, int value) {
            // Clears the field's bits, then ORs in the shifted value; << binds tighter than &, so
            // an oversized value is cut to the field width, e.g. value 5 with UV_MASK gives (5<<2)
            // & 0b1100 = 4, which reads back as ordinal 1.
            _flags = (_flags & ~mask) | (value << shift & mask);
        }

        private int getBits(int shift, int mask) {
            // Masks before shifting, and since _flags stays within 16 bits the result is never
            // negative.
            return (_flags & mask) >> shift;
        }
    }

    /**
     * Keeps the reply packet; getData parses it again from the start on every call.
     */
    public static class MeasureUpload {
        CommandPacket packet;

        private int flags;
        private byte[] reflectance;

        public MeasureUpload(CommandPacket packet) {
            this.packet = packet;
        }

        /**
         * 取出2字节参考数据，有SCI时再取出31字节SCI数据，结果总长34字节
         */
        public byte[] getData() {
            // A packet without an error-code byte or without data yields null before any byte is
            // dequeued.
            if (packet.hasAck() == false) {
                return null;
            }

            if (packet.hasData() == false) {
                return null;
            }

            PacketDataQueue queue = new PacketDataQueue(packet.getData());

            // The first two data bytes form the flag word; only its specular component is
            // consulted below.
            Flags flags = new Flags(queue.dequeueShort());

            int n = 34;
            // The result is always 34 bytes: 2 reference bytes, then 31 SCI bytes when present, so
            // with SCI index 33 stays 0 and without SCI indexes 2 to 33 stay 0.
            byte[] reflectances = new byte[n];

            int index = 0;

            // Throws NoSuchElementException if the data ends early, e.g. an SCI packet with fewer
            // than 35 data bytes (2 flag + 2 reference + 31 SCI).
            byte[] reference = queue.dequeueBytes(2);

            for (int i = 0; i < reference.length; i++) {
                reflectances[index] = reference[i];
                index++;
            }
            // Only the specular bits decide whether 31 more bytes are read; an SCE-only packet
            // stops after the reference bytes.
            if (flags.hasSCI()) {
                n = 31;
                byte[] sci = queue.dequeueBytes(n);
                for (int i = 0; i < sci.length; i++) {
                    reflectances[index] = sci[i];
                    index++;
                }
            }

            return reflectances;
        }
    }

    /**
     * 测量结果
     */
    public static class MeasureResult {
        /**
         * Filled only through the setters; toString prints an empty string in place of a null SCI
         * or SCE array.
         */
        private float[] _sce;
        private float[] _sci;
        private SpecularComponent _specularComponent;
        private UVCode _uv;

        SpecularComponent getSpecularComponent() {
            return _specularComponent;
        }

        void setSpecularComponent(SpecularComponent specularComponent) {
            _specularComponent = specularComponent;
        }

        public UVCode getUv() {
            return _uv;
        }

        public void setUv(UVCode uvCode) {
            _uv = uvCode;
        }

        public float[] getSci() {
            return _sci;
        }

        public void setSci(float[] sci) {
            _sci = sci;
        }

        public float[] getSce() {
            return _sce;
        }

        public void setSce(float[] sce) {
            _sce = sce;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("SCI/SCE: ").append(getSpecularComponent()).append("\nUVCode : ")
                    .append(getUv()).append("\nSCI    : ").append(getSci() == null ? "" : Arrays.toString(getSci()))
                    .append("\nSCE    : ").append(getSce() != null ? Arrays.toString(getSce()) : "").append("\n")
                    .toString();
        }
    }

    /**
     * 保存基本信息
     */
    public static class MeasurementParameter {
        /**
         * 参考光源
         */
        StandardIlluminant primaryIlluminant;

        /**
         * 参考光源
         */
        StandardIlluminant secondaryIlluminant;

        /**
         * 参考光源
         */
        StandardIlluminant tertiaryIlluminant;

        Aperture aperture;
        StandardObserver observer;
        SpecularComponent specularComponent;
        UVCode uv;
    }

    public static class UploadingParameter {

        /**
         * 上传数据的类型
         */
        SampleType sampleType;

        /**
         * 起始标准号
         */
        int standardIndex;

        /**
         * 上传的样品个数
         */
        int count;

        /**
         * 显示第几个开始
         */
        int from;
    }

    /**
     * 测量结果中的 CIE XYZ 数据
     */
    public static class CIEXYZ {
        double X, Y, Z;

        StandardIlluminant illuminant;

        StandardObserver observer;
    }

    /**
     * CIE LAB
     */
    public static class CIELab {
        double L;

        double a;

        double b;

        StandardIlluminant illuminant;

        StandardObserver observer;
    }

    /**
     * start and interval stay at 400 and 10 unless a three-argument constructor sets them; every
     * constructor copies the input into a new double array, widening float values.
     */
    public static class Reflectance {
        int start = 400;
        int interval = 10;
        double[] r;

        public Reflectance(double[] reflectance) {
            r = new double[reflectance.length];
            for (int i = 0; i < reflectance.length; i++) {
                r[i] = reflectance[i];
            }
        }

        public Reflectance(double[] reflectance, int start, int interval) {
            r = new double[reflectance.length];
            this.start = start;
            this.interval = interval;
            for (int i = 0; i < reflectance.length; i++) {
                r[i] = reflectance[i];
            }
        }

        public Reflectance(float[] reflectance) {
            r = new double[reflectance.length];
            for (int i = 0; i < reflectance.length; i++) {
                r[i] = reflectance[i];
            }
        }

        public Reflectance(float[] reflectance, int start, int interval) {
            r = new double[reflectance.length];
            this.start = start;
            this.interval = interval;
            for (int i = 0; i < reflectance.length; i++) {
                r[i] = reflectance[i];
            }
        }

    }

    public static class Record {
        int index;

        Calendar datetime;

        String name;

        Flags flags;

        int standardIndex;

        Tolerance tolerance;

        Object sci;
        Object sce;
    }

    public static class SpecimenData {
        /**
         * order starts at -1 and hasMore at false until filled; records starts as an empty list
         * rather than null.
         */
        int order = -1;

        boolean hasMore = false;

        List<Record> records = new ArrayList<>();
    }

    /**
     * 健康记录
     */
    public static class HealthRecord {
        String datetime;

        byte flags;

        public HealthRecord() {
        }

    }

    public static class Tolerance {
        double dL_Lower, dL_Upper, da_Lower, da_Upper, db_Lower, db_Upper;

        double dE;

    }

    public static class ReadRecord {
        public List<Instrument.COLOR_RECORD_T> color_record_t;
        public int seq;
        public int endFlag;

        public ReadRecord() {
        }

    }


    public static class DATE_T {
        public int year;
        public int mon;
        public int mday;
    }

    public static class TIME_T {
        public int hour;
        public int min;
        public int sec;
    }

    public static class COLOR_RECORD_T {
        public TIME_T time;
        public DATE_T date;
        public int index;
        public String srName;
        public int flag;
        public List<String> reflectance;

        public boolean isSelect = false;

        /**
         * L, A and B default to the string "0.00" and the colour components to "0", so a record
         * shows these values until they are assigned.
         */
        public String L = "0.00";
        public String A = "0.00";
        public String B = "0.00";

        public String colorR = "0";
        public String colorG = "0";
        public String colorB = "0";
    }

}
