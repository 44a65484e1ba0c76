/*
 * Compares dotted version strings and computes a file's MD5 as lowercase hex, with no shared state
 * between the two. compareVersion splits each string on dots and compares segment by segment
 * through parseNumber, so only the leading digits of a segment count.
 */
package com.aldemex.plugin.update.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MCCUpdateUtils {

    /**
     * 比较两个点分版本号，逐段按数字比较，缺少的段按 0 算；null 最小。
     * 返回正数表示 version1 较新，0 表示相同，负数表示 version2 较新。
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            // A null version sorts below any non-null one, and two nulls compare equal.
            return version1 == null ? (version2 == null ? 0 : -1) : 1;
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        // Walking to the longer length and treating missing segments as 0 makes "1.2" equal
        // "1.2.0". Segments compare as numbers, not text, so "1.10" against "1.9" returns 1
        // because 10 > 9.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long number1 = i < parts1.length ? parseNumber(parts1[i]) : 0;
            long number2 = i < parts2.length ? parseNumber(parts2[i]) : 0;
            if (number1 != number2) {
                return number1 > number2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 取一段开头的数字，没有数字时为 0
     */
    private static long parseNumber(String part) {
        long number = 0;
        // The loop stops at the first non-digit, so "3-beta" gives 3 and "rc1" gives 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            number = number * 10 + (part.charAt(i) - '0');
        }
        return number;
    }

    /**
     * 文件的 MD5，小写十六进制；文件不存在或读取失败时为 null
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // The file is read in 8 KB chunks, so it is never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two hex digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
