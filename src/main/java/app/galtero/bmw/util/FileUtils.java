/*
 * Static file-system helpers that delete a directory tree, add up the byte size of every file
 * under a directory, and format a byte count as KB, MB, GB or TB with two decimals.
 * getFormattedSize chains the size walk into the formatter.
 */
package app.galtero.bmw.util;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    private static Map<String, FileUtils> instances = new HashMap<>();

    /**
     * Deletes depth-first, since a directory can only be removed once it is empty; the first child
     * that fails stops the walk and returns false, so entries after it are left in place.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                if (!deleteRecursive(new File(dir, aChildren))) {
                    return false;
                }
            }
        }

        assert dir != null;
        return dir.delete();
    }

    public static String getFormattedSize(File dir) {
        return formatSize(getDirectorySize(dir));
    }

    /**
     * listFiles returns null for a plain file or an unreadable directory; the for-each then
     * throws, the catch swallows it, and that level adds 0 while the caller keeps summing.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (File aFile : files) {
                if (aFile.isDirectory()) {
                    size += getDirectorySize(aFile);
                } else {
                    size += aFile.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 per unit and stops at the first unit whose value is at least 1. Example:
     * 1536 bytes gives 1.5 KB, printed as "1.50KB"; 5242880 bytes gives 5 MB, printed as "5.00MB";
     * anything under 1024 bytes returns "0K".
     */
    public static String formatSize(double size) {
        String suffix;
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            suffix = "0K";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // The double is turned into its decimal string first, so HALF_UP rounds the
                // printed value, not its binary approximation.
                return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "KB";
            }
            double gigaByte = megaByte / 1024;
            if (gigaByte < 1) {
                return new BigDecimal(Double.toString(megaByte))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                        + "MB";
            }
            double teraBytes = gigaByte / 1024;
            if (teraBytes < 1) {
                return new BigDecimal(Double.toString(gigaByte))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                        + "GB";
            }
            return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "TB";
        }
        return suffix;
    }
}
