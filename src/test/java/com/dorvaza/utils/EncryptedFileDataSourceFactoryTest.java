/*
 * Writes 5000 bytes, encrypted with AES in CTR mode, to the cache directory. It then opens the
 * file through EncryptedFileDataSourceFactory's data source at a position and checks that the
 * reported length and the bytes read match the plaintext from there. In CTR mode, a reader can
 * start mid-file only by advancing the counter to the right block and skipping into it.
 */
package com.dorvaza.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EncryptedFileDataSourceFactoryTest {

    @Test
    public void readsEncryptedFileBackFromAPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] plain = new byte[5000];
        // Each byte depends on its index and wraps mod 256, so reading from a wrong offset would
        // show up in the comparison.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 31 + 7);
        // Key and IV as PlayerService sets them up.
        SecretKeySpec key = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        byte[] iv = "YOUR_AES_IV_16B_".getBytes();
        // With CTR and no padding, the ciphertext is exactly as long as the plaintext, so file
        // offsets and plaintext offsets are the same.
        Cipher encrypt = Cipher.getInstance("AES/CTR/NoPadding");
        encrypt.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        File file = new File(context.getCacheDir(), "song.enc");
        Files.write(file.toPath(), encrypt.doFinal(plain));

        // The factory gets its own cipher along with the key and IV, since the one above has
        // already been used to encrypt.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        DataSource source = new EncryptedFileDataSourceFactory(cipher, key, new IvParameterSpec(iv),
                new DefaultBandwidthMeter.Builder(context).build()).createDataSource();
        // Mid-block, past a carry in the counter's last byte.
        int position = 3003;
        long length = source.open(new DataSpec.Builder().setUri(Uri.fromFile(file)).setPosition(position).build());
        byte[] read = DataSourceUtil.readToEnd(source);
        source.close();

        // The open length is what remains from the position: 5000 - 3003 = 1997.
        assertEquals(plain.length - position, length);
        assertArrayEquals(Arrays.copyOfRange(plain, position, plain.length), read);
    }
}
