/*
 * Reads the non-blank lines of a stream and packs files and directory trees into one zip archive.
 * zipFiles opens the archive and calls the recursive addToZip for each source with an empty
 * prefix. addToZip joins the prefix and the file name with File.separator, re-encodes that name
 * between two charsets from the string table, copies file bytes in 1 MiB chunks, and recurses into
 * directories. Directories get no entry of their own, so empty ones do not appear in the archive.
 */
package cn.jiguang.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.jiguang.log.Logger;

public final class IoUtils {
    /**
     * Entries 0 and 1 are charset names for entry names, 2 is the reading charset, 3 is a log tag.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] encodedStrings = new String[]{"", "", "", ""};
        String[] decodedStrings = new String[encodedStrings.length];
        for (int i = 0; i < encodedStrings.length; i++) {
            char[] chars = encodedStrings[i].toCharArray();
            int index = 0;
            do {
                int key;
                // Same cycling XOR as elsewhere: index 3 gives 3 % 5 = 3, key 40.
                switch (index % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 40;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < chars.length);
            decodedStrings[i] = new String(chars).intern();
        }
        strings = decodedStrings;
    }

    /**
     * Lines are trimmed and blank ones dropped; on an exception the lines gathered so far are
     * returned after logging.
     */
    public static ArrayList<String> readLines(InputStream inputStream) {
        ArrayList<String> lines = new ArrayList<>();
        InputStreamReader rows = null;
        try {
            // An unsupported charset name in strings[2] throws here, is caught below, and yields
            // an empty list.
            rows = new InputStreamReader(inputStream, strings[2]);
            BufferedReader bufferedReader = new BufferedReader(rows, 2048);
            while (true) {
                String eachRow = bufferedReader.readLine();
                if (eachRow == null) {
                    break;
                } else {
                    eachRow = eachRow.trim();
                    if (!"".equals(eachRow)) {
                        lines.add(eachRow);
                    }
                }
            }
            // Closing the buffered reader also closes rows and the given stream; the finally block
            // covers the exception path.
            bufferedReader.close();
        } catch (Exception e) {
            Logger.i(strings[3], e.getMessage());
        } finally {
            if (rows != null) {
                try {
                    rows.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    private static void addToZip(File srcFile, ZipOutputStream zipOutputStream, String zipName) throws IOException {
        // With prefix "" and file "a.txt" the name is "a.txt"; inside directory "d" it becomes "d"
        // + separator + "a.txt". A prefix of only spaces gets no separator.
        zipName += (zipName.trim().length() == 0 ? "" : File.separator) + srcFile.getName();
        // Encodes with charset strings[0] and decodes those bytes as strings[1]; characters the
        // first charset cannot map are altered.
        zipName = new String(zipName.getBytes(strings[0]), strings[1]);
        if (!srcFile.isDirectory()) {
            byte[] buffer = new byte[1048576];
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(srcFile), 1048576);
            int realLength;
            // Entry names must be unique: ZipOutputStream throws ZipException on a duplicate, for
            // example two sources with the same name.
            zipOutputStream.putNextEntry(new ZipEntry(zipName));
            while ((realLength = bufferedInputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, realLength);
            }
            bufferedInputStream.close();
            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        } else {
            File[] files = srcFile.listFiles();
            // listFiles returns null on an I/O error, and such a directory is silently skipped.
            if (files != null) {
                for (File file : files) {
                    addToZip(file, zipOutputStream, zipName);
                }
            }
        }
    }

    public static void zipFiles(Collection<File> srcFiles, File file) throws IOException {
        // An existing target file is overwritten.
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file), 1048576));
        for (File srcFile : srcFiles) {
            addToZip(srcFile, zipOutputStream, "");
        }
        // Closing writes the archive's central directory; without it the zip is unreadable.
        zipOutputStream.close();
    }
}
