/*
 * Byte prefixes that ESCPUtil writes around an image; the arrays are public and not final, so
 * every caller shares the same contents.
 */
package me.zenromex.umovprinterandroid.mobileprinter.type;

public class ESCPCommandsType {
    public static byte[] INIT = new byte[] { (byte) 0x1b, (byte) 0x40 };
    public static byte[] GS_DOWNLOAD = new byte[] { (byte) 0x1d, (byte) '*' };
    public static byte[] GS_PRINT_NORMAL = new byte[] { (byte) 0x1d, (byte) '/', 0x00 };
    public static byte[] FW_DENSITY = new byte[] { (byte) 0x1d, (byte) 'E' };
}
