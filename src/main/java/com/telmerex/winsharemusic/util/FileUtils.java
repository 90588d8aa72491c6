/*
 * Static helpers built on java.io.File for parsing file names, reading, writing, sizing, listing,
 * renaming and deleting files. Most failures are swallowed: they print a stack trace or are
 * ignored, and show up as 0, null, false or no effect rather than as exceptions. fileExists is the
 * null-safe existence check that several helpers call before touching a path. getUniqueFileName
 * combines the name parsers to find a free name.
 */
package com.telmerex.winsharemusic.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * The size comes from available() on a fresh stream, as an int; a missing or unreadable file
     * yields 0.
     */
    public static int getFileLength(String filePath) {
        int fileSize = 0;
        try {
            FileInputStream fis = new FileInputStream(filePath);

            try {
                fileSize = fis.available();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Returns the text after the last dot, or null when there is no dot or the dot is the last
     * character: a.tar.gz gives gz, and a. gives null. Null or empty input comes back unchanged.
     */
    public static String getFileExtension(String fullName) {
        if (fullName == null || fullName.length() <= 0) {
            return fullName;
        }
        int dotIndex = fullName.lastIndexOf('.');
        return (dotIndex > -1 && dotIndex < (fullName.length() - 1)) ? fullName.substring(dotIndex + 1) : null;
    }

    /**
     * Returns everything before the last dot, or the whole name when there is none; a.tar.gz gives
     * a.tar. The search runs over the whole string, so a dot in a directory name counts: x.d/f
     * gives x.
     */
    public static String getFileNameWithoutExtension(String fullName) {
        if (fullName == null || fullName.length() <= 0) {
            return fullName;
        }
        int dotIndex = fullName.lastIndexOf('.');
        return (dotIndex > -1 && dotIndex < (fullName.length())) ? fullName.substring(0, dotIndex) : fullName;
    }

    /**
     * Strips both the directory part and the extension. For /music/song.mp3 the start is 7 and the
     * dot is at 11, giving song. When the last slash falls after the last dot, the start resets to
     * 0: x.d/f has start 4, which is at or past dot 1, so the result is substring(0,1), which is
     * x.
     */
    public static String getFileBaseName(String fullName) {
        if (fullName == null || fullName.length() <= 0) {
            return fullName;
        }
        int dotIndex = fullName.lastIndexOf('.');
        int startIndex = fullName.lastIndexOf('/');
        if (startIndex >= 0) {
            startIndex += 1;
        }
        if (startIndex < 0 || startIndex >= dotIndex) {
            startIndex = 0;
        }
        return (dotIndex > -1 && dotIndex < (fullName.length())) ? fullName.substring(startIndex, dotIndex) : fullName;
    }

    /**
     * Recursively sums getFileLength over every file under the path. A missing path gives 0, and a
     * directory that cannot be listed adds nothing. The total is an int, so sums past
     * Integer.MAX_VALUE wrap around.
     */
    public static int getTotalSize(String path) {
        int size = 0;
        File dir = new File(path);
        if (dir.exists()) {
            if (dir.isFile()) {
                size += getFileLength(dir.getAbsolutePath());
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        size += getTotalSize(f.getAbsolutePath());
                    }
                }
            }
        }
        return size;
    }

    /**
     * Takes the target first and the source second; the renameTo result is discarded, so a failed
     * rename has no visible effect.
     */
    public static void renameFile(String to, String from) {
        // 如果原始路径存在
        if (FileUtils.fileExists(from)) {
            // 新建立一个目标路径类
            File newFile = new File(to);
            new File(from).renameTo(newFile);
        }
    }

    /**
     * 判断存储卡是否存在
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 列出目录下文件列表
     */
    public static List<String> listFilePaths(String dirPath, boolean recursive) {
        File[] allFiles = new File(dirPath).listFiles();
        List<String> filePaths = new ArrayList<String>();
        // listFiles returns null for a missing path, a non-directory or an I/O error, and each of
        // these yields an empty list.
        if (allFiles == null) {
            return filePaths;
        }
        for (int index = 0; index < allFiles.length; index++) {
            File file = allFiles[index];
            // Unreadable entries are skipped along with everything beneath them; directories add
            // their contents only when recursive is true.
            if (file.canRead()) {
                if (file.isDirectory()) {
                    if (recursive) {
                        filePaths.addAll(listFilePaths(file.getAbsolutePath(), true));
                    }
                } else if (file.isFile()) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
        }
        return filePaths;
    }

    /**
     * 读取文件
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] fileBytes = null;
        if (fileExists(filePath)) {
            try {
                FileInputStream fis = new FileInputStream(filePath);
                // The buffer is sized by available() and filled by a single read call; any
                // exception makes the method return null.
                fileBytes = new byte[fis.available()];
                fis.read(fileBytes);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                fileBytes = null;
            }
        }
        return fileBytes;
    }

    /**
     * 读取文件指定范围
     */
    public static byte[] readFileBytesRange(String filePath, int startIndex, int length) {
        byte[] fileBytes = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            // Skips startIndex bytes, then reads into a buffer of exactly length bytes; if fewer
            // bytes remain, the tail stays zero-filled. A negative length throws, so null is
            // returned.
            fileBytes = new byte[length];
            fis.skip(startIndex);
            fis.read(fileBytes);
            fis.close();
        } catch (Exception e) {
            fileBytes = null;
            e.printStackTrace();
        }
        return fileBytes;
    }

    /**
     * 写文件
     */
    public static boolean writeFileBytes(String filePath, byte[] buffer) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();//失败暂不做处理
            }
            FileOutputStream fos = new FileOutputStream(filePath);
            // A null buffer still leaves an empty file behind, and the method returns true.
            if (buffer != null) {
                fos.write(buffer);
            }
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        if (fileExists(filePath)) {
            new File(filePath).delete();//失败暂不做处理
        }
    }

    /**
     * 获取不重复的文件名
     */
    public static String getUniqueFileName(String path) {
        // Returns null for a directory, and the path itself when nothing exists there. Otherwise
        // it appends a counter to the base name until it finds a free name: if song.mp3 exists it
        // tries song1.mp3, then song2.mp3, with no upper bound.
        File file = new File(path);
        if (file.isDirectory()) {
            return null;
        } else {
            if (file.exists()) {
                String parentPath = file.getParent();
                String fileName = FileUtils.getFileNameWithoutExtension(file.getName());
                String extension = FileUtils.getFileExtension(file.getName());
                int number = 1;
                while (true) {
                    String uniqueFileName = String.valueOf(fileName + number);
                    String newPath = parentPath + File.separator + uniqueFileName + "." + extension;
                    if (!new File(newPath).exists()) {
                        return newPath;
                    }
                    number++;
                }
            }
        }
        return path;
    }

    /**
     * 递归删除文件或目录
     *
     * @return 是否成功
     */
    public static boolean deleteFileOrDirectory(String dirPath) {
        if (dirPath != null) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                deleteRecursively(dir);
                // true only means the path existed when deletion began, since deleteRecursively
                // ignores each individual delete result.
                return true;
            }
        }
        return false;
    }

    /**
     * 递归删除文件或目录
     *
     * @return 是否成功
     */
    private static boolean deleteRecursively(File file) {
        // Children go first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File tmp : files) {
                    deleteRecursively(tmp);
                }
            }
        }
        file.delete();//失败暂不做处理
        return true;
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {
        // Thresholds are powers of 1024, and the pattern always shows one decimal place: 1536
        // gives 1.5K, 512 gives 512.0B, and 0 gives .0B because the integer digit is optional.
        DecimalFormat format = new DecimalFormat("#.0");
        return size < 1024 ? format.format(size) + "B" :
                size < 1048576 ? format.format((double) size / (double) 1024) + "K" :
                        size < 1073741824 ? format.format((double) size / (double) (1024 * 1024)) + "M" :
                                format.format((double) size / (double) (1024 * 1024 * 1024)) + "G";
    }
}
