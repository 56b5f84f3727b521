package app.backup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an InputStream and XORs each byte read with 0xf0, which undoes XorOutputStream because
 * applying the same mask twice returns the original byte.
 */
public class XorInputStream extends InputStream {
	private InputStream is;

	public XorInputStream(InputStream is) {
		this.is = is;
	}

	@Override
	public void close() throws IOException {
		if (is != null)
			is.close();
	}

	@Override
	public int read() throws IOException {
		int value = is.read();
		// End of stream (-1) passes through unchanged; 0x41 is returned as 0xb1, and 0xb1 would
		// map back to 0x41.
		return value < 0 ? value : (value ^ 0xf0);
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int count = is.read(buffer, 0, buffer.length);
		// The mask is applied across the whole array.
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = (byte) (buffer[i] ^ 0xf0);
		}
		return count;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int count = is.read(buffer, offset, length);
		int end = offset + length;
		// The mask is applied across the whole requested range, offset to offset + length.
		for (int i = offset; i < end; i++) {
			buffer[i] = (byte) (buffer[i] ^ 0xf0);
		}
		return count;
	}
}
