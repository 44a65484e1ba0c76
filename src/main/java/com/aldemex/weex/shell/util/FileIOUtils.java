/*
 * Static file helpers used by the Weex install code. They create files together with their parent
 * directories, delete by renaming first, and copy an InputStream into a file through either Okio
 * or a buffered FileOutputStream. They also close streams quietly and log a file tree. The
 * boolean-returning helpers report failure instead of throwing, while createWritableFile and
 * writeInputStream pass IOException to the caller.
 */
package com.aldemex.weex.shell.util;

import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class FileIOUtils {

    private FileIOUtils() {
        // Throwing here also blocks creation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Return the file by path.
     *
     * @param filePath The path of file.
     * @return the file
     */
    private static File getFileByPath(final String filePath) {
        // Null, empty or whitespace-only paths give null, which createOrExistsFile turns into
        // false.
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * Create a file if it doesn't exist.
     *
     * @param filePath The path of file.
     * @return {@code true}: the file exists or was created<br>{@code false}: no
     */
    private static boolean createOrExistsFile(final String filePath) {
        File file = getFileByPath(filePath);
        return createOrExistsFile(file);
    }

    /**
     * Create a file if it doesn't exist.
     *
     * @param file The file.
     * @return {@code true}: the file exists or was created<br>{@code false}: no
     */
    private static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing path counts as success only if it is a regular file; an existing directory
        // with that name returns false.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean createOrExistsDir(final File file) {
        // True for an existing directory or one created along with its parents; false for null or
        // for an existing non-directory.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Example: null, "" and " \t" give true; " a" gives false, because a single non-whitespace
     * character is enough.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 在对应的路径创建文件
     *
     * @param isOverWrite 是否覆盖
     * @param path        路径
     */
    public static File createWritableFile(boolean isOverWrite, String path) throws IOException {
        File resultFile = new File(path);

        File dir = resultFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // An existing file is returned untouched unless isOverWrite is set, in which case it is
        // removed and recreated empty.
        if (!resultFile.exists()) {
            resultFile.createNewFile();
        } else if (isOverWrite) {
            deleteFileSafely(resultFile);
            resultFile.createNewFile();
        }
        return resultFile;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFileSafely(File fileOrDir) {
        if (fileOrDir == null || !fileOrDir.exists()) {
            return false;
        }
        try {
            // The entry is first renamed to a sibling named by the current time in milliseconds,
            // and that renamed path is then deleted.
            String sourcePath = fileOrDir.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(sourcePath);
            fileOrDir.renameTo(to);
            // If the rename fails, the new path does not exist, so delete returns false and the
            // original stays in place.
            return to.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 关闭io
     *
     * @param closeables 关闭一批流
     */
    public static void closeIO(Closeable... closeables) {
        // A null array is ignored and null entries are skipped; each close failure is printed and
        // the loop goes on with the rest.
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeInputStream(InputStream in, String filePath) throws IOException {
        if (filePath == null) {
            throw new IOException("filePath is invalid");
        }
        // Always opens in overwrite mode, so an existing file is replaced by the stream's bytes.
        File file = FileIOUtils.createWritableFile(true, filePath);
        BufferedSource source = null;
        BufferedSink sink = null;

        try {
            source = Okio.buffer(Okio.source(in));
            sink = Okio.buffer(Okio.sink(file));
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = source.read(buffer)) != -1) {
                sink.write(buffer, 0, len);
            }
        } finally {
            // The sink is closed first so its buffered bytes reach the file; the caller's stream
            // is also closed here, so the caller must not reuse it.
            if (sink != null) {
                sink.close();
            }
            if (source != null) {
                source.close();
            }
            if (in != null) {
                in.close();
            }
        }

    }

    /**
     * Write file from input stream.
     *
     * @param file   The file.
     * @param is     The input stream.
     * @param append True to append, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromIS(final File file,
                                          final InputStream is,
                                          final boolean append) {
        // Returns false without touching the stream when the file cannot be created or the stream
        // is null.
        if (!createOrExistsFile(file) || is == null) return false;
        OutputStream os = null;
        try {
            // append decides whether new bytes follow the existing content or replace it.
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[8192];
            int len;
            while ((len = is.read(data, 0, 8192)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both the caller's stream and the file stream are closed on success and on failure.
            closeIO(is, os);
        }
    }

    public static void printFilePath(String path) {
        File file = new File(path);
        // A missing path is logged; neither the file check nor the directory check then matches,
        // so nothing more is printed.
        if (!file.exists()) {
            Logger.i("-- 不存在：" + path);
        }

        if (file.isFile()) {
            Logger.i("++ 文件 size：" + file.length() + " path:" + path);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null when the directory cannot be read, which ends this branch.
            if (files == null) return;
            for (File temp :
                    files) {
                // Recurses depth-first, so regular files below the starting directory are each
                // logged with their size.
                printFilePath(temp.getAbsolutePath());
            }
        }
    }
}
