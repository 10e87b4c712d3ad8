/*
 * Converts a Bitmap into an ESC/POS raster byte stream and reads that stream back into a Bitmap.
 * ImageToEsc writes an init command, an optional density command, then the image in horizontal
 * bands of 8 × mode rows. Each band is a download command, a two-byte header of width/8 and mode,
 * column-ordered pixel bytes and a print command. EscToImage walks the same layout in reverse, and
 * the ByteArrayOutputStream overloads delegate to the OutputStream version and return the
 * collected bytes.
 */
package me.zenromex.umovprinterandroid.mobileprinter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.zenromex.umovprinterandroid.mobileprinter.type.ESCPCommandsType;

public class ESCPUtil {
    /**
     * A null density means no density command is written.
     */
    public static byte[] ImageToEsc(
            Bitmap image,
            ByteArrayOutputStream dst,
            int mode
    ) {
        return ESCPUtil.ImageToEsc(image, dst, mode, null);
    }

    public static byte[] ImageToEsc(
            Bitmap image,
            ByteArrayOutputStream dst,
            int mode,
            Integer density
    ) {
        // The cast selects the OutputStream overload; without it the call would resolve to this
        // method and recurse forever. The returned array holds everything in dst, including bytes
        // written before this call.
        ESCPUtil.ImageToEsc(image, (OutputStream) dst, mode, density);

        return dst.toByteArray();
    }

    public static boolean ImageToEsc(
            Bitmap image,
            OutputStream dst,
            int mode,
            Integer density
    ) {
        try {
            /* header: initialize printer */
            dst.write(ESCPCommandsType.INIT);

            /* firmware density */
            if (density != null) {
                // The cast keeps only the low 8 bits of density, so 8 gives 0x08 and 300 gives 44.
                byte[] params_fw_density = new byte[] { (byte) density.intValue() };
                dst.write(ESCPCommandsType.FW_DENSITY);
                dst.write(params_fw_density);
            }

            /* body: image */
            int w_data = image.getWidth();
            int h_data = image.getHeight();
            byte[] parameters = new byte[2];

            /* parse each pixels */
            int [] pixels = new int[w_data * h_data];
            image.getPixels(pixels, 0, w_data, 0, 0, w_data, h_data);
            // The width goes out in units of 8 pixels, truncated, so 16 px gives 2; widths must
            // stay below 2048 px for the value to fit in the byte.
            parameters[0] = (byte) (w_data / 8);
            parameters[1] = (byte) mode;

            /* write the image in bands of 8 * mode rows */
            for (int y_bit = 0; y_bit < h_data; y_bit += 8 * mode) { /* y */
                dst.write(ESCPCommandsType.GS_DOWNLOAD);
                dst.write(parameters);

                /* massage pixels pattern rotated left 90 degrees */
                for (int x_bit = 0; x_bit < w_data; x_bit ++) { /* x */
                    for (int k = 0; k < mode; k ++) { /* y rotated */
                        byte cell = 0x00;
                        for (int i = 0; i < 8; i ++) { /* j rotated */
                            // Because y_bit is a multiple of 8, this is row y_bit + 8k + i; for
                            // example w=16, y_bit=0, k=1, i=2, x=3 gives row 10 and index 163.
                            int idx_pixel = ((y_bit / 8 + k) * 8 + i) * w_data + x_bit;
                            // Only pixels exactly equal to Color.BLACK set a bit, so grey or
                            // partly transparent pixels print white; row i lands on bit 7−i,
                            // making the top pixel the high bit (a black row 0 alone gives 0x80);
                            // indices past the last row pad the final band with white.
                            cell |= (byte) ((idx_pixel < pixels.length && pixels[idx_pixel] == Color.BLACK ? 1 : 0) << 7 - i);
                        }
                        dst.write(cell);
                    }
                }

                /* do it */
                dst.write(ESCPCommandsType.GS_PRINT_NORMAL);
            }

            // On an IOException the stream may already hold part of the image, and false is
            // returned.
            dst.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Bit 0 is the least significant, so b=0x80 with bit 7 is true.
     */
    private static Boolean isBitSet(byte b, int bit)
    {
        return (b & (1 << bit)) != 0;
    }

    /**
     * Convert ESC/POS Byte Array into Image
     *
     * @param esc      ESC/POS Byte Array
     * @param widthPx  Image width in pixel
     * @param heightPx Image height in pixel
     */
    public static Bitmap EscToImage(byte[] esc, int widthPx, int heightPx) {

        // The size must cover every decoded band, since setPixel throws for coordinates outside
        // the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx,
            Bitmap.Config.RGB_565);

        // y is the top row of the next band and grows by 8·mode for each download command.
        int y = 0;
        for (int i = 0; i < esc.length; i++) {
            // Widening a byte keeps its sign, so bytes 0x80 and above become negative, match no
            // case, and are skipped.
            int esc_index = esc[i];
            switch (esc_index) {
                //ESCPOS ESC
                case      27:
                    // Skips exactly one byte after ESC, which covers the two-byte init command.
                    byte esc_b2 = esc[++i];
                    break;
                //ESCPOS GS
                case      29:
                    // GS subcommands other than download and print skip only the subcommand byte;
                    // any following argument bytes are then read as top-level bytes.
                    byte gs_b2 = esc[++i];
                    switch (gs_b2) {
                        //GS_DOWNLOAD
                        case      42:
                            byte gs_byte3 = esc[++i];
                            byte gs_byte4 = esc[++i];

                            int mode = gs_byte4;

                            // count is the number of data bytes in the band, and ibit counts bytes
                            // rather than bits; a header of 2 and 1 gives 16 bytes, one per column
                            // for 16 columns.
                            int count = (gs_byte3 & 0xff) * gs_byte4 * 8;
                            /* each column starts at the top of the current band */
                            int y_band = y;
                            // x restarts at 0 for every band because it is declared in this loop.
                            for (int ibit = 0, x = 0; ibit < count;) {
                                // Each column's bytes run downward from the top of the band, so
                                // the row is reset per column.
                                y_band = y;
                                for (int k = 0; k < mode; k++) {
                                    i ++;
                                    byte b = esc[i];
                                    // Reading from bit 7 down puts the high bit at the top pixel,
                                    // undoing the 7−i placement in ImageToEsc.
                                    for (int i_byte = 7; i_byte >= 0; i_byte--){
                                        boolean bit = isBitSet(b, i_byte);

                                        if (bit){
                                            bitmap.setPixel(x, y_band, Color.BLACK);
                                        }else{
                                            bitmap.setPixel(x, y_band, Color.WHITE);
                                        }

                                        y_band++;
                                    }
                                    ibit++;
                                }
                                x++;
                            }
                            // After the last column y_band equals y + 8·mode, so the next band
                            // starts directly below this one.
                            y = y_band;
                            break;
                        //GS_PRINT_NORMAL
                        case      47:
                            // Consumes the argument byte of the print command, which is 0x00 in
                            // GS_PRINT_NORMAL.
                            byte m = esc[++i];
                            break;
                    }
                    break;
            }
        }

        return bitmap;
    }
}
