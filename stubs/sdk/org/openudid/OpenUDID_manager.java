// Stand-in for OpenUDID (org.openudid.OpenUDID_manager): a random id made once and kept in a file under java.io.tmpdir,
// so it stays the same across starts.
package org.openudid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

public class OpenUDID_manager {
    private static String openUDID;

    public static synchronized String getOpenUDID() {
        if (openUDID == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "openudid");
            try {
                if (file.exists()) {
                    FileInputStream in = new FileInputStream(file);
                    byte[] buf = new byte[(int) file.length()];
                    int n = in.read(buf);
                    in.close();
                    openUDID = new String(buf, 0, Math.max(n, 0), "UTF-8").trim();
                }
                if (openUDID == null || openUDID.length() == 0) {
                    openUDID = new BigInteger(64, new SecureRandom()).toString(16);
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(openUDID.getBytes("UTF-8"));
                    out.close();
                }
            } catch (Exception e) {
                if (openUDID == null || openUDID.length() == 0) {
                    openUDID = new BigInteger(64, new SecureRandom()).toString(16);
                }
            }
        }
        return openUDID;
    }
}
