package app.backup;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an OutputStream and XORs every byte with 0xf0 before passing it on; the array form changes
 * the caller's array in place over the given range.
 */
public class XorOutputStream extends OutputStream {
    private OutputStream os;

    public XorOutputStream(OutputStream os) {
        this.os = os;
    }

    @Override
    public void close() throws IOException {
        os.close();
    }

    @Override
    public void flush() throws IOException {
        os.flush();
    }

    @Override
    public void write(int b) throws IOException {
        // The cast applies to b before the XOR, and OutputStream.write(int) keeps only the low 8
        // bits, so 0x41 goes out as 0xb1.
        os.write((byte) b ^ 0xf0);
    }

    @Override
    public void write(byte[] b, int offset, int length) throws IOException {
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            b[i] = (byte) (b[i] ^ 0xf0);
        }
        // After this call the caller's bytes in the range hold the masked values, not the
        // originals.
        os.write(b, offset, length);
    }
}
