// Stand-in for the Aliyun short-video SDK (com.aliyun.log.checksum.Crc64Util): the CRC-64 of a file, with the in-tree Crc64.
package com.aliyun.log.checksum;

import java.io.FileInputStream;
import java.io.IOException;

public class Crc64Util {
    public static String fileCrc64(String path) {
        Crc64 crc = new Crc64();
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
            return Long.toUnsignedString(crc.getCrc());
        } catch (IOException e) {
            return "0";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // closed
            }
        }
    }
}
