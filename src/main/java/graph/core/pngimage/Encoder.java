/*
 * Builds the PNG in memory in three steps: raw scanlines from the image pixels, a zlib stream that
 * stores them in uncompressed blocks followed by an Adler-32 checksum, and the chunks IHDR, IDAT
 * and IEND, each closed with a CRC-32. The CRC table is built lazily on the first chunk and kept
 * for later calls.
 */
package graph.core.pngimage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Writes an image as a PNG file: 8 bit RGB, in stored (uncompressed) deflate blocks.
 */
public class Encoder {

    /**
     * Largest length of a stored deflate block
     */
    private static final int MAX_BLOCK = 65535;

    private static int[] crcTable;

    public static byte[] toPNG(Image image) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();

        // Scanlines: filter type 0, then red, green and blue of every pixel
        int[] row = new int[width];
        // Each row is one filter byte plus three bytes per pixel; the alpha byte from getRGB is
        // dropped.
        byte[] raw = new byte[height * (1 + 3 * width)];
        int r = 0;
        for (int y = 0; y < height; y++) {
            image.getRGB(row, 0, width, 0, y, width, 1);
            raw[r++] = 0;
            for (int x = 0; x < width; x++) {
                raw[r++] = (byte) (row[x] >> 16);
                raw[r++] = (byte) (row[x] >> 8);
                raw[r++] = (byte) row[x];
            }
        }

        // zlib stream: header, stored blocks, Adler-32 of the raw data
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        zlib.write(0x78);
        zlib.write(0x01);
        int offset = 0;
        // The do-while writes at least one block, so an empty image still ends with a final block
        // of length 0.
        do {
            int length = Math.min(MAX_BLOCK, raw.length - offset);
            // Header value 1 marks the final block: for 200000 raw bytes the blocks are 65535,
            // 65535, 65535 and 3395 long, and only the last gets 1.
            zlib.write(offset + length == raw.length ? 1 : 0);
            // The length and its ones' complement follow, low byte first; write keeps only the low
            // 8 bits of each int.
            zlib.write(length);
            zlib.write(length >> 8);
            zlib.write(~length);
            zlib.write(~length >> 8);
            zlib.write(raw, offset, length);
            offset += length;
        } while (offset < raw.length);
        // Adler-32 is taken over the uncompressed bytes and written big-endian after the blocks,
        // with b in the high 16 bits.
        long a = 1, b = 0;
        for (int i = 0; i < raw.length; i++) {
            a = (a + (raw[i] & 0xFF)) % 65521;
            b = (b + a) % 65521;
        }
        new DataOutputStream(zlib).writeInt((int) ((b << 16) | a));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(width);
        headerOut.writeInt(height);
        headerOut.write(new byte[] {8, 2, 0, 0, 0}); // bit depth, RGB, deflate, filter, no interlace
        writeChunk(out, "IHDR", header.toByteArray());
        writeChunk(out, "IDAT", zlib.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes();
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        // The CRC covers the type and the data but not the length; it starts from all ones and is
        // inverted at the end.
        int crc = crc(0xFFFFFFFF, typeBytes);
        out.writeInt(~crc(crc, data));
    }

    /**
     * Continues the CRC-32 (as used by PNG) over the bytes
     */
    private static int crc(int crc, byte[] bytes) {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                crcTable[n] = c;
            }
        }
        for (int i = 0; i < bytes.length; i++) {
            crc = crcTable[(crc ^ bytes[i]) & 0xFF] ^ (crc >>> 8);
        }
        return crc;
    }
}
