/*
 * Static stream helpers: quiet closing, reading a whole stream or a byte range into an array,
 * decoding a stream to a String, encoding a String onto a stream, and copying one stream to
 * another. The read, write and copy methods wrap raw streams in buffered ones where needed and
 * move data in chunks of 1024, except the range read, which goes byte by byte. None of them closes
 * the streams it is given, so the caller keeps ownership; closeQuietly is applied only to the
 * in-memory output buffers.
 */
package app.util;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class IoUtils {

    /**
     * Null is ignored and any Throwable from close is swallowed, so this can run in a finally
     * block without hiding the original exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Throwable e) {
        }
    }

    /**
     * Cursor overload with the same behaviour: null is skipped and failures from close are
     * discarded.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
        }
    }

    public static byte[] readBytesRange(InputStream is, long start, long length)
            throws IOException {
        ByteArrayOutputStream bytes = null;
        try {
            // skip may move fewer bytes than asked, so it repeats until start bytes are gone, e.g.
            // start 10 with skips of 4 then 6 takes count 10, 6, 0; a return of zero or less ends
            // the loop early, and reading begins wherever the stream stopped.
            long count = start;
            while (count > 0) {
                long skipSize = is.skip(count);
                if (skipSize <= 0) {
                    break;
                }
                count -= skipSize;
            }
            bytes = new ByteArrayOutputStream();
            // Reads up to length single bytes, one call each, stopping at the end of the stream.
            int b;
            for (int i = 0; i < length && (b = is.read()) != -1; i++) {
                bytes.write(b);
            }
            return bytes.toByteArray();
        } finally {
            closeQuietly(bytes);
        }
    }

    /**
     * Read all bytes from an input stream and return a byte[] result.
     * 
     * @param is InputStream object
     * @return the bytes read
     * @throws IOException IOException
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        // Wrapping keeps each chunked read from going straight to an unbuffered source; an already
        // buffered stream is used as it is.
        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }
        ByteArrayOutputStream bytes = null;
        try {
            bytes = new ByteArrayOutputStream();
            int bytesRead;
            byte[] buffer = new byte[1024];
            /* 一次读多个字节 */
            while ((bytesRead = is.read(buffer)) != -1) {
                // Only the first bytesRead entries of buffer are valid; the last chunk is usually
                // shorter than 1024.
                bytes.write(buffer, 0, bytesRead);
            }
            return bytes.toByteArray();
        } finally {
            closeQuietly(bytes);
        }
    }

    /**
     * read inputStream to String
     * 
     * @param is InputStream
     * @param charsetName char set
     * @return String
     * @throws IOException IOException
     */
    public static String readString(InputStream is, String charsetName)
            throws IOException {
        // A null or empty charset falls back to UTF-8; an unknown name makes the InputStreamReader
        // constructor throw UnsupportedEncodingException.
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }

        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }
        Reader reader = new InputStreamReader(is, charsetName);

        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        int len = 0;
        // read returns -1 at end of stream, so the >= 0 test stops only there.
        while ((len = reader.read(buffer)) >= 0) {
            sb.append(buffer, 0, len);
        }
        return sb.toString();
    }

    /**
     * read inputStream to String
     * 
     * @param is InputStream
     * @return String
     */
    public static String readToString(InputStream is) throws IOException {
        return readString(is, "UTF-8");
    }

    public static void writeString(OutputStream os, String content)
            throws IOException {
        writeString(os, content, "UTF-8");
    }

    public static void writeString(OutputStream os, String content,
            String charsetName) throws IOException {
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }

        // The writer holds encoded bytes in its own buffer, so the flush is needed for them to
        // reach os; the writer is not closed, which leaves os open.
        Writer writer = new OutputStreamWriter(os, charsetName);
        writer.write(content);
        writer.flush();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }

        // The wrapper holds data until its buffer fills, which is why out is flushed after the
        // loop; without that the tail of the copy could stay unwritten.
        if (!(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out);
        }

        byte[] buffer = new byte[1024];
        int n;

        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }

        out.flush();
    }
}
