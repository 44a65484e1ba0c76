package org.solmera.plugin.QR.util;

import com.aldemex.weex.shell.util.FileIOUtils;

import java.io.IOException;
import java.io.InputStream;

public class QRUtil {

    /**
     * Copies the stream into the file at path, replacing an existing file (FileIOUtils.writeInputStream).
     */
    public static void writeInputStreamToFile(InputStream inputStream, String path) throws IOException {
        FileIOUtils.writeInputStream(inputStream, path);
    }
}
