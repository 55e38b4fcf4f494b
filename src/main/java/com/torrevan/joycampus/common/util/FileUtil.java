/*
 * Makes sure a directory and a file in it exist, and reads a whole file as UTF-8 text.
 */
package com.torrevan.joycampus.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 在目录 dir 下创建文件 fileName(目录不存在时先创建目录), 文件已存在时不做改动
     *
     * @return 该文件
     */
    public static File creatFile(String dir, String fileName) throws IOException {
        File dirFile = new File(dir);
        // mkdirs also creates missing parent directories; if the directory is still absent, an
        // IOException is thrown here rather than later from createNewFile.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            throw new IOException("can not create dir " + dir);
        }
        File file = new File(dirFile, fileName);
        // An existing file is returned untouched and is never truncated.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can not create file " + file.getAbsolutePath());
        }
        return file;
    }

    /**
     * 以 UTF-8 读取整个文件的内容, 文件不存在或读取失败时返回 null
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // All bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 1024-byte reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
