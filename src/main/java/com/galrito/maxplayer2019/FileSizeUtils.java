package com.galrito.maxplayer2019;

public class FileSizeUtils {
    public static String getBytesString(long bytes) {
        String[] units = new String[]{"KB", "MB", "GB", "TB"};
        double size = (double) bytes;
        for (long unitIndex = 0; unitIndex < units.length; unitIndex++) {
            size /= 1024.0d;
            if (size < 512.0d) {
                return String.format("%.2f", Double.valueOf(size)) + " " + units[(int) unitIndex];
            }
        }
        return "";
    }
}
