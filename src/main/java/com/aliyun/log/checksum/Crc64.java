/*
 * Computes a table-driven CRC-64 incrementally: each update call folds more bytes into the
 * register, and getCrc returns its complement without resetting it.
 */
package com.aliyun.log.checksum;

public class Crc64 {
    private static final long[] table = new long[256];

    // lookup table for the reflected CRC-64 polynomial
    static {
        for (int i = 0; i < table.length; i++) {
            long v = i;
            for (int j = 0; j < 8; j++) {
                if ((v & 1) == 1) {
                    v = (v >>> 1) ^ 0xc96c5795d7870f42L;
                } else {
                    v = (v >>> 1);
                }
            }
            table[i] = v;
        }
    }

    private long crc = 0xffffffffffffffffL;

    public void update(byte[] data, int offset, int len) {
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            // The & 0xff keeps only the low byte, so sign extension of negative data bytes does
            // not change the table index.
            crc = table[(int) ((crc ^ data[i]) & 0xff)] ^ (crc >>> 8);
        }
    }

    public long getCrc() {
        return (~crc);
    }

}
