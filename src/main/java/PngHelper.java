/*
 * Builds a PNG in memory, with one byte per pixel and a table of RGB triples, then decodes it with
 * Image.createImage. buildPng fills the static pngBuffer front to back through writeInt32, using
 * writePos as the cursor and chunkStart to mark where each chunk's CRC begins. crc32 relies on
 * crcTable, which the static initializer fills. Pixels go into one stored, uncompressed zlib
 * block. The buffer and cursors are shared statics, so calls must not overlap.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngHelper {

    /**
     * These bytes are copied unchanged except bytes 19 and 23. Width and height are therefore
     * stored in one byte each and must be 0..255.
     */
    public static byte[] PNG_HEADER = {
        (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a, 0, 0, 0, 13,
        0x49, 0x48, 0x44, 0x52, 0, 0, 0, 0, 0, 0, 0, 0, 8, 3, 0, 0, 0
    };

    /**
     * Appended unchanged as the last 12 bytes of every image.
     */
    public static byte[] PNG_TRAILER = {
        0, 0, 0, 0, 0x49, 0x45, 0x4e, 0x44,
        (byte) 0xae, 0x42, 0x60, (byte) 0x82
    };

    public static byte[] pngBuffer;
    public static int writePos;
    public static int chunkStart;
    public static int bufferSize;

    public static int[] crcTable;

    static {
        crcTable = new int[256];
        // Table-driven CRC-32 with the reflected polynomial 0xedb88320. Entry i is i shifted right
        // eight times, xoring in the polynomial whenever the low bit was set.
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int j = 8; --j >= 0;) {
                if ((crc & 1) != 0) {
                    crc = (crc >>> 1) ^ 0xedb88320;
                } else {
                    crc = (crc >>> 1);
                }
            }
            crcTable[i] = crc;
        }
    }

    public static Image buildPng(int width, int height, int bitDepth,
            byte[] pixelData, byte[] rgbData,
            int alphaCutoff, int flipMode, int bytesPerPixel,
            int rgbOffset) {
        // This is the start index into pixelData, computed before any swap; pixels are read from
        // this index onward.
        int offset = width * height * bytesPerPixel;
        // Odd flip modes transpose the image, so the output width and height are the source's
        // height and width.
        if (flipMode % 2 == 1) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        // Each scanline gets one extra filter byte, and 80 is exactly the fixed framing: 33 for
        // the signature and header, 12 for the colour chunk, 23 for the pixel chunk and 12 for the
        // trailer. For example, width 4, height 2 and bitDepth 2 give 6 + 10 + 80 = 96.
        bufferSize = bitDepth * 3 + (width + 1) * height + 80;
        if (alphaCutoff > -1) {
            bufferSize += 13 + alphaCutoff;
        }
        pngBuffer = new byte[bufferSize];

        int i;
        int n;
        for (i = 0; i < PNG_HEADER.length; i++) {
            pngBuffer[i] = PNG_HEADER[i];
        }
        pngBuffer[19] = (byte) width;
        pngBuffer[23] = (byte) height;
        writePos = 29;

        // The header CRC covers the chunk type and its 13 data bytes, offsets 12 to 28.
        writeInt32(crc32(pngBuffer, 12, 17));

        // This chunk has 3 bytes per colour entry, copied from rgbData starting at entry
        // rgbOffset.
        writeInt32(bitDepth * 3);
        chunkStart = writePos;
        writeInt32(0x504c5445);
        for (i = 0; i < bitDepth * 3; i++) {
            pngBuffer[writePos++] = rgbData[i + rgbOffset * 3];
        }
        writeInt32(crc32(pngBuffer, chunkStart, writePos - chunkStart));

        // When alphaCutoff >= 0, an extra chunk is written with one byte per entry: 255 for the
        // first alphaCutoff entries, then a single 0.
        if (alphaCutoff > -1) {
            writeInt32(alphaCutoff + 1);
            chunkStart = writePos;
            writeInt32(0x74524e53);
            for (n = 0; n < alphaCutoff; n++) {
                pngBuffer[writePos++] = (byte) 255;
            }
            pngBuffer[writePos++] = 0;
            writeInt32(crc32(pngBuffer, chunkStart, writePos - chunkStart));
        }

        int dataLength = (width + 1) * height;
        // The length adds 11: 2 zlib header bytes, 1 block header byte, 4 bytes of length and its
        // complement, and the 4-byte Adler-32.
        writeInt32(dataLength + 11);
        chunkStart = writePos;
        writeInt32(0x49444154);

        // zlib header followed by a single stored (uncompressed) deflate block
        pngBuffer[writePos++] = 0x78;
        pngBuffer[writePos++] = (byte) 218;
        // 1 marks a final stored block, which limits dataLength to 65535.
        pngBuffer[writePos++] = 1;
        // The length is little-endian. Each complement byte negates the byte two places back, so
        // the low byte is complemented first, then the high byte.
        pngBuffer[writePos++] = (byte) (dataLength & 255);
        pngBuffer[writePos++] = (byte) ((dataLength >>> 8) & 255);
        pngBuffer[writePos] = (byte) (~pngBuffer[writePos - 2]);
        writePos++;
        pngBuffer[writePos] = (byte) (~pngBuffer[writePos - 2]);
        writePos++;
        int dataStart = writePos;

        // each scanline starts with filter byte 0; flipMode selects how pixels are read
        int idx, d, v;
        // Output is row-major with width W and height H. Odd modes read the source with stride H,
        // which after the swap is the source's width.
        switch (flipMode) {
            case 0:
                n = offset;
                for (int y = 0; y < height; y++) {
                    pngBuffer[writePos++] = 0;
                    for (d = 0; d < width; d++) {
                        pngBuffer[writePos++] = pixelData[n++];
                    }
                }
                break;
            // Output row d, column i takes source row W-1-i, column d, which is a quarter turn
            // clockwise.
            case 1:
                idx = offset + (width - 1) * height;
                for (d = 0; d < height; d++) {
                    v = idx + d;
                    pngBuffer[writePos++] = 0;
                    for (i = 0; i < width; i++) {
                        pngBuffer[writePos++] = pixelData[v];
                        v -= height;
                    }
                }
                break;
            // The whole source is reversed, which is a half turn.
            case 2:
                for (n = 0; n < height; n++) {
                    d = offset + (height - n) * width - 1;
                    pngBuffer[writePos++] = 0;
                    for (i = 0; i < width; i++) {
                        pngBuffer[writePos++] = pixelData[d--];
                    }
                }
                break;
            // Output row d, column i takes source row i, column H-1-d, which is a quarter turn
            // counterclockwise.
            case 3:
                idx = offset + height - 1;
                for (d = 0; d < height; d++) {
                    v = idx - d;
                    pngBuffer[writePos++] = 0;
                    for (i = 0; i < width; i++) {
                        pngBuffer[writePos++] = pixelData[v];
                        v += height;
                    }
                }
                break;
            // Each row is reversed, which is a left-right mirror.
            case 4:
                for (n = 0; n < height; n++) {
                    d = offset + (n + 1) * width - 1;
                    pngBuffer[writePos++] = 0;
                    for (i = 0; i < width; i++) {
                        pngBuffer[writePos++] = pixelData[d--];
                    }
                }
                break;
            // The output takes source row W-1-i, column H-1-d, which transposes across the other
            // diagonal.
            case 5:
                idx = offset + width * height - 1;
                for (d = 0; d < height; d++) {
                    v = idx - d;
                    pngBuffer[writePos++] = 0;
                    for (i = 0; i < width; i++) {
                        pngBuffer[writePos++] = pixelData[v];
                        v -= height;
                    }
                }
                break;
            // Rows are written in reverse order, which is an upside-down mirror.
            case 6:
                for (n = 0; n < height; n++) {
                    d = offset + (height - n - 1) * width;
                    pngBuffer[writePos++] = 0;
                    for (i = 0; i < width; i++) {
                        pngBuffer[writePos++] = pixelData[d++];
                    }
                }
                break;
            // The output takes source row i, column d, which is a plain transpose.
            case 7:
                idx = offset;
                for (d = 0; d < height; d++) {
                    v = idx + d;
                    pngBuffer[writePos++] = 0;
                    for (i = 0; i < width; i++) {
                        pngBuffer[writePos++] = pixelData[v];
                        v += height;
                    }
                }
                break;
        }

        // Adler-32 checksum of the uncompressed scanlines
        int s1 = 1;
        int s2 = 0;
        // The modulus is taken at every step, so both sums stay far below the int range.
        for (n = 0; n < dataLength; n++) {
            s1 = (s1 + (pngBuffer[n + dataStart] & 0xff)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        // (s2 << 16) may be negative, but writeInt32 emits only the low 32 bits, so the bytes come
        // out right.
        writeInt32((s2 << 16) | s1);

        // This CRC spans the pixel chunk's type through the Adler-32.
        writeInt32(crc32(pngBuffer, chunkStart, writePos - chunkStart));

        for (n = 0; n < PNG_TRAILER.length; n++) {
            pngBuffer[writePos++] = PNG_TRAILER[n];
        }
        // Only the writePos bytes actually written are decoded.
        return Image.createImage(pngBuffer, 0, writePos);
    }

    private static void writeInt32(long value) {
        pngBuffer[writePos++] = (byte) ((value >>> 24) & 0xff);
        pngBuffer[writePos++] = (byte) ((value >>> 16) & 0xff);
        pngBuffer[writePos++] = (byte) ((value >>> 8) & 0xff);
        pngBuffer[writePos++] = (byte) (value & 0xff);
    }

    /**
     * CRC-32: start at all ones, do one table step per byte, then invert. The mask returns the
     * result as an unsigned value in a long.
     */
    private static long crc32(byte[] data, int offset, int length) {
        int crc = -1;
        while (--length >= 0) {
            crc = crcTable[(crc ^ data[offset++]) & 0xff] ^ (crc >>> 8);
        }
        return ~crc & 0xffffffffL;
    }

    public static byte[] readResource(String name, int size) {
        try {
            InputStream is = name.getClass().getResourceAsStream(name);
            byte[] buffer = new byte[size];
            int got = 0, n;
            // read may return fewer bytes than asked for, so the loop runs until size bytes or end
            // of stream. A short resource leaves the tail zero, and an IOException gives null.
            while (got < size && (n = is.read(buffer, got, size - got)) != -1) {
                got += n;
            }
            is.close();
            return buffer;
        } catch (IOException e) {
            return null;
        }
    }
}
