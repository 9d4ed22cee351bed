package pluto.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A log of blocks, each a 4-byte big-endian length followed by that many bytes of UTF-8 text.
 */
public class eMsSizeIndexedInputStream {

    protected DataInputStream _INPUT_ = null;
    /**
     * Bytes consumed so far: 4 plus the length of each block read, plus the bytes skipped.
     */
    protected long _FILE_POINTER_ = 0;

    public eMsSizeIndexedInputStream(InputStream in) {
        _INPUT_ = new DataInputStream(in);
    }

    /**
     * The next block, null at the end or at a block not yet written whole.
     */
    public String next() throws IOException {
        byte[] block;
        try {
            // An EOF in either the length or the body counts as the end.
            block = new byte[_INPUT_.readInt()];
            _INPUT_.readFully(block);
        } catch (EOFException e) {
            return null;
        }
        // Advanced only after a whole block, so the point stays at the start of a partial block.
        _FILE_POINTER_ += 4 + block.length;
        return new String(block, "UTF-8");
    }

    public void skip(long n) throws IOException {
        long skipped = 0;
        // skip may return fewer bytes than asked for. The loop stops on 0 and counts only the
        // bytes actually skipped.
        while (skipped < n) {
            long s = _INPUT_.skip(n - skipped);
            if (s <= 0) {
                break;
            }
            skipped += s;
        }
        _FILE_POINTER_ += skipped;
    }

    public long getFilePointer() {
        return _FILE_POINTER_;
    }

    public void close() throws IOException {
        _INPUT_.close();
    }
}
