/*
 * Encodes one frame of raw palette indices as a PNG byte stream and decodes it with
 * Image.createImage. buildImage copies a fixed template, patches in the size, then appends a
 * palette chunk, an optional transparency chunk and one image-data chunk holding an uncompressed
 * zlib stream; each chunk ends with a CRC from crcTable. All working state (output, writePos,
 * chunkStart, chunkLength) is static and rebuilt on every call, so calls must not overlap.
 * readResource loads the raw index and palette files that callers pass in.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Assembles an 8-bit paletted PNG in memory from raw pixel indices.
public final class PngBuilder {
	/**
	 * Standard CRC-32 table for the reflected polynomial 0xedb88320, filled once by the static
	 * block.
	 */
	public static int[] crcTable;
	/**
	 * Next byte to write in output; every writer advances it.
	 */
	public static int writePos;
	public static int chunkStart;
	public static int chunkLength;
	public static byte[] output;

	/**
	 * Fixed leading bytes copied into every image; only offsets 19 and 23 are patched afterwards.
	 */
	public static byte[] PNG_HEADER = { (byte) 137, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0,
			0, 0, 0, 0, 0, 8, 3, 0, 0, 0 };

	/**
	 * Bytes appended after the image-data chunk to close the stream.
	 */
	public static byte[] PNG_TRAILER = { 0, 0, 0, 0, 73, 69, 78, 68, (byte) -82, 66, 96, (byte) -126 };

	public PngBuilder() {

	}

	static {
		PngBuilder.crcTable = new int[256];
		for (int n = 0; n < 256; ++n) {
			int c = n;
			int k = 8;
			while (--k >= 0) {
				if ((c & 0x1) != 0x0) {
					c = (0xedb88320 ^ c >>> 1);
				} else {
					c >>>= 1;
				}
			}
			PngBuilder.crcTable[n] = c;
		}
	}

	public static Image buildImage(int frameWidth, int frameHeight, int colors,
			byte[] data, byte[] palette, int transparentIndex, int direction,
			int index, int paletteIndex) {

		// Frames are stored back to back, so frame i starts at frameWidth*frameHeight*i. For example,
		// 24x28 frame 3 starts at 2016.
		int offset = frameWidth * frameHeight * index;

		int width = frameWidth;
		int height = frameHeight;

		if (direction % 2 == 1) {
			width = frameHeight;
			height = frameWidth;
		}

		// The size covers the palette, one filter byte plus width bytes per row, 80 bytes for
		// headers and checksums, and 13 + transparentIndex more for transparency. For 24x28 with
		// 12 colors and index 0: 36 + 700 + 80 + 13 = 829.
		chunkLength = colors * 3 + (width + 1) * height + 80;
		if (transparentIndex > -1) {
			chunkLength += 13 + transparentIndex;
		}

		PngBuilder.output = new byte[chunkLength];
		for (int i = 0; i < PngBuilder.PNG_HEADER.length; ++i) {
			PngBuilder.output[i] = PngBuilder.PNG_HEADER[i];
		}

		// Only the low byte of each dimension goes into the zeroed size fields, so both must be
		// under 256.
		PngBuilder.output[19] = (byte) width;
		PngBuilder.output[23] = (byte) height;

		writePos = 29;
		// CRC over the header chunk's type and data: 17 bytes from offset 12.
		writeInt(crc32(PngBuilder.output, 12, 17));
		writeInt(colors * 3);

		chunkStart = writePos;
		writeInt(1347179589L);

		for (int i = 0; i < colors * 3; ++i) {
			// paletteIndex skips whole colors, 3 bytes each.
			PngBuilder.output[writePos++] = palette[i + paletteIndex * 3];
		}
		writeInt(crc32(PngBuilder.output, chunkStart, writePos - chunkStart));

		if (transparentIndex > -1) {
			// Writes transparentIndex + 1 alpha entries: 255 for every lower index and 0 for
			// transparentIndex itself; indices above it have no entry and stay opaque.
			writeInt(transparentIndex + 1);
			chunkStart = writePos;
			writeInt(1951551059L);
			for (int i = 0; i < transparentIndex; ++i) {
				PngBuilder.output[writePos++] = -1;
			}
			PngBuilder.output[writePos++] = 0;
			writeInt(crc32(PngBuilder.output, chunkStart, writePos - chunkStart));
		}

		// Chunk length: 2 zlib bytes, 5 block-header bytes, the rows and 4 Adler bytes; 24x28
		// gives 700 + 11 = 711.
		writeInt((width + 1) * height + 11);

		chunkStart = writePos;
		writeInt(1229209940L);

		// zlib header followed by a single stored (uncompressed) block
		PngBuilder.output[writePos++] = 120;
		PngBuilder.output[writePos++] = -38;
		// Marks the stored block as final; the row total must fit in 16 bits, as LEN is written
		// low byte first and then its complement NLEN.
		PngBuilder.output[writePos++] = 1;
		PngBuilder.output[writePos++] = (byte) ((width + 1) * height & 0xFF);
		PngBuilder.output[writePos++] = (byte) ((width + 1) * height >>> 8 & 0xFF);
		// writePos - 2 is the matching LEN byte.
		PngBuilder.output[writePos] = (byte) ~PngBuilder.output[writePos - 2];
		++writePos;
		PngBuilder.output[writePos] = (byte) ~PngBuilder.output[writePos - 2];
		++writePos;

		// ptr marks where the raw rows begin, for the Adler sum.
		int ptr = writePos;

		int src;
		int dst;

		// direction selects one of eight rotations/mirrorings of the source frame
		switch (direction) {
		case 0:
			src = offset;

			for (int y = 0; y < height; ++y) {
				// Each row begins with filter byte 0 (none).
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[src++];
				}
			}
			break;
		case 1:
			// With the sizes swapped, output (x, y) takes the source pixel at column y, row width
			// - 1 - x.
			src = (width - 1) * height + offset;

			for (int y = 0; y < height; ++y) {
				dst = src + y;
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[dst];
					dst -= height;
				}
			}
			break;
		case 4:
			// Reverses each row.
			for (int y = 0; y < height; ++y) {
				src = (y + 1) * width - 1 + offset;
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[src--];
				}
			}
			break;
		case 2:
			// Reads backwards from the frame's last pixel, turning it half a turn.
			dst = frameWidth * height + offset - 1;
			for (int y = 0; y < height; ++y) {
				src = dst - y * width;
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[src--];
				}
			}
			break;
		case 3:
			// Output (x, y) takes source column height - 1 - y, row x.
			dst = height + offset - 1;
			for (int y = 0; y < height; ++y) {
				src = dst - y;
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[src];
					src += height;
				}
			}
			break;
		case 5:
			// Output (x, y) takes source column height - 1 - y, row width - 1 - x.
			dst = width * height - 1 + offset;
			for (int y = 0; y < height; ++y) {
				src = dst - y;
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[src];
					src -= height;
				}
			}
			break;
		case 6:
			// Copies rows in reverse order.
			dst = offset;
			for (int y = 0; y < height; ++y) {
				src = dst + (height - y - 1) * width;
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[src++];
				}
			}
			break;
		case 7:
			// Transposes: output (x, y) takes source column y, row x. Any direction outside 0..7
			// writes no rows, leaving them zero.
			src = offset;

			for (int y = 0; y < height; ++y) {
				dst = src + y;
				PngBuilder.output[writePos++] = 0;
				for (int x = 0; x < width; ++x) {
					PngBuilder.output[writePos++] = data[dst];
					dst += height;
				}
			}
		}
		// Adler-32 checksum of the uncompressed image data
		long a = 1L;
		long b = 0L;
		for (int i = 0; i < (width + 1) * height; ++i) {
			// Applying the modulo after every byte keeps both sums small; the sum includes the
			// filter bytes.
			b += (a += (PngBuilder.output[ptr + i] & 0xFF));
			a %= 65521L;
			b %= 65521L;
		}

		// b goes in the high 16 bits and a in the low bits; the CRC that follows covers the chunk
		// type, the zlib stream and the Adler value.
		writeInt(b << 16 | a);
		writeInt(crc32(PngBuilder.output, chunkStart, writePos - chunkStart));
		for (int i = 0; i < PngBuilder.PNG_TRAILER.length; ++i) {
			PngBuilder.output[writePos++] = PngBuilder.PNG_TRAILER[i];
		}

		// Decodes only the written bytes; unused buffer space is ignored.
		return Image.createImage(output, 0, writePos);
	}

	/**
	 * Writes the value as four bytes, most significant first.
	 */
	private static void writeInt(long num) {
		PngBuilder.output[writePos++] = (byte) (num >>> 24 & 255L);
		PngBuilder.output[writePos++] = (byte) (num >>> 16 & 255L);
		PngBuilder.output[writePos++] = (byte) (num >>> 8 & 255L);
		PngBuilder.output[writePos++] = (byte) (num & 255L);
	}

	private static long crc32(byte[] arr, int start, int length) {

		// Starts from all ones and complements at the end, masked to an unsigned 32-bit value.
		int c = -1;
		while (--length >= 0) {

			c = PngBuilder.crcTable[(c ^ arr[start++]) & 0xFF] ^ c >>> 8;
		}
		return ~c & 0xFFFFFFFFL;
	}

	public static byte[] readResource(String path, int size) {
		try {
			// path.getClass() is String, so a path with a leading slash resolves from the resource
			// root.
			InputStream stream = path.getClass().getResourceAsStream(path);
			byte[] data = new byte[size];
			int got = 0, n;
			// Loops because read may return fewer bytes than asked; it stops at size or at end of
			// stream, so unread bytes stay zero. An IOException returns null.
			while (got < size && (n = stream.read(data, got, size - got)) != -1) {
				got += n;
			}
			stream.close();
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
