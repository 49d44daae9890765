/*
 * Plugs encrypted local files into a media3 player. The factory hands out a fresh data source per
 * request; each one shares the factory's single Cipher, key and IV and registers the optional
 * transfer listener. open derives the CTR counter for the requested byte offset, positions the
 * file at the start of that block and discards the bytes before the offset. read then streams
 * decrypted bytes until the requested length or the end of the file.
 */
package com.dorvaza.utils;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data sources that read a local file (a path or file:// Uri) encrypted with AES/CTR/NoPadding
 * and decrypt it with the given cipher, key and IV. A read from a position starts the counter
 * at that position's block.
 */
public class EncryptedFileDataSourceFactory implements DataSource.Factory {
    private static final int BLOCK = 16;
    private final Cipher cipher;
    private final SecretKeySpec secretKeySpec;
    private final IvParameterSpec ivParameterSpec;
    private final TransferListener listener;

    public EncryptedFileDataSourceFactory(Cipher cipher, SecretKeySpec secretKeySpec,
                                          IvParameterSpec ivParameterSpec, TransferListener listener) {
        this.cipher = cipher;
        this.secretKeySpec = secretKeySpec;
        this.ivParameterSpec = ivParameterSpec;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        EncryptedFileDataSource source = new EncryptedFileDataSource();
        if (listener != null) source.addTransferListener(listener);
        return source;
    }

    /** The IV as a big-endian counter, advanced by block. */
    private static byte[] counterAt(byte[] iv, long block) {
        byte[] counter = iv.clone();
        // Adds block to the IV from the last byte up, carrying overflow: a last byte of 0xFF plus
        // block 1 gives 0x00 and carries 1 into the byte before it. The loop ends early once
        // nothing is left to add.
        for (int i = counter.length - 1; i >= 0 && block != 0; i--) {
            long sum = (counter[i] & 0xFF) + (block & 0xFF);
            counter[i] = (byte) sum;
            block = (block >>> 8) + (sum >>> 8);
        }
        return counter;
    }

    private class EncryptedFileDataSource extends BaseDataSource {
        private Uri uri;
        private InputStream in;
        private long bytesRemaining;
        private boolean opened;

        EncryptedFileDataSource() {
            // false marks the source as not network-backed.
            super(false);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            if (cipher == null || secretKeySpec == null) throw new IOException("No cipher");
            File file = new File(uri.getPath());
            long position = dataSpec.position;
            // For position 37, the block is 37 / 16 = 2, so the counter is the IV plus 2, the file
            // is read from byte 32, and the first 5 decrypted bytes are thrown away.
            int skip = (int) (position % BLOCK);
            try {
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
                        new IvParameterSpec(counterAt(ivParameterSpec.getIV(), position / BLOCK)));
            } catch (Exception e) {
                throw new IOException(e);
            }
            FileInputStream fileIn = new FileInputStream(file);
            fileIn.getChannel().position(position - skip);
            in = new CipherInputStream(fileIn, cipher);
            byte[] discard = new byte[BLOCK];
            // CipherInputStream may return fewer bytes than asked, so this loops until the partial
            // block is consumed or the file ends.
            while (skip > 0) {
                int n = in.read(discard, 0, skip);
                if (n < 0) break;
                skip -= n;
            }
            // CTR adds no padding, so the file length equals the plain length, and a position past
            // the end leaves 0 bytes. A 1000-byte file at position 37 leaves 963 bytes with an
            // unset length, and 100 with a length of 100.
            long available = Math.max(0, file.length() - position);
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? available : Math.min(dataSpec.length, available);
            opened = true;
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A zero-length read returns 0 even when the input has ended.
            if (length == 0) return 0;
            if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
            // Never asks for more than remains, so a bounded range stops at its length even when
            // the file goes on.
            int n = in.read(buffer, offset, (int) Math.min(length, bytesRemaining));
            if (n < 0) return C.RESULT_END_OF_INPUT;
            bytesRemaining -= n;
            bytesTransferred(n);
            return n;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            uri = null;
            try {
                if (in != null) in.close();
            } finally {
                in = null;
                // transferEnded runs only after an open that got as far as transferStarted, and
                // only once, even when closing the stream throws.
                if (opened) {
                    opened = false;
                    transferEnded();
                }
            }
        }
    }
}
