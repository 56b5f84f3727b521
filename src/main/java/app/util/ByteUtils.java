/*
 * Converts between int or long values and big-endian byte arrays, with the first byte most
 * significant. readInt and intToBytes undo each other, as do readLong and longToBytes.
 */
package app.util;

public class ByteUtils {
    /**
     * 4字节数组转integer
     *
     * @param bytes 字节数组
     * @return 整数
     */
    public static int readInt(byte[] bytes) {
        // Masking with 0xFF stops sign extension of negative bytes. Example: {0,0,1,2} gives 258.
        return ((bytes[3] & 0xFF)) | ((bytes[2] & 0xFF) << 8) | ((bytes[1] & 0xFF) << 16)
                | ((bytes[0] & 0xFF) << 24);
    }
    /**
     * Reads the first eight bytes, shifting each one in after the previous; the array needs at
     * least eight entries.
     */
    public static long readLong(byte[] bytes) {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
    /**
     * integer转4字节数组
     *
     * @param data 整数
     * @return 字节数组
     */
    public static byte[] intToBytes(int data) {
        return new byte[]
                {
                        (byte) ((data >> 24) & 0xFF),
                        (byte) ((data >> 16) & 0xFF),
                        (byte) ((data >> 8) & 0xFF),
                        (byte) (data & 0xFF)
                };
    }

    /**
     * 长整型 转 八字节
     *
     * @param v 长整型
     * @return 字节数组
     */
    public static byte[] longToBytes(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            // Subtraction binds before the shift, and the shift binds before the mask, so i = 0
            // shifts by 56 and i = 7 by 0.
            b[i] = (byte) (v >> 64 - (i + 1) * 8 & 0xffL);
        }
        return b;
    }
}
