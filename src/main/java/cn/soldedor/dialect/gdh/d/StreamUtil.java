/*
 * Drains an input stream into memory in 4096-byte chunks, closing it even when a read throws, and
 * can decode the bytes as UTF-8 text.
 */
package cn.soldedor.dialect.gdh.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 读取流 */
public final class StreamUtil {
    /** 读完整个流并关闭它 */
    static ByteArrayOutputStream read(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                baos.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed here in every case, so callers must not read from it
            // afterwards.
            in.close();
        }
        return baos;
    }

    /** 整个流的UTF-8文本 */
    public static String readString(InputStream in) throws IOException {
        return read(in).toString("UTF-8");
    }
}
