/*
 * Turns a byte count into readable text in 1024-based units.
 */
package com.galrito.maxplayer2019;

public class FileSizeUtils {
    public static String getBytesString(long bytes) {
        String[] units = new String[]{"KB", "MB", "GB", "TB"};
        double size = bytes;
        for (int unitIndex = 0; unitIndex < units.length; unitIndex++) {
            size /= 1024.0d;
            // E.g. 1572864 bytes gives 1536 KB, not below 512, so the loop goes on to "1.50 MB".
            if (size < 512.0d) {
                return String.format("%.2f", size) + " " + units[unitIndex];
            }
        }
        return "";
    }
}
