/*
 * Reads one named entry out of a zip archive that was encrypted as a whole with Blowfish. Call
 * setKey and setZipEntry before the first read or readAll. That first call reads the entire
 * wrapped stream into memory and decrypts it in one step. It then scans the zip entries until a
 * name matches, and every later read comes from that positioned ZipInputStream. A missing ZipEntry
 * raises NullPointerException, an absent name raises IOException, and any decryption failure
 * raises RuntimeException.
 */
package jp.co.renrinia.zodiacore.fzd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FZDInputStream extends InputStream
{
	/**
	 * The same cipher name is used for both the key spec and the Cipher instance, so the
	 * provider's default mode and padding for Blowfish apply.
	 */
	static final String algorithm = "BlowFish";
	
	private final InputStream		in;
	/**
	 * Stays null until the first read or readAll; after that it is the ZipInputStream positioned
	 * at the requested entry.
	 */
	private InputStream		buf;
	private byte[]			key;
	private ZipEntry		entry;
	
	public FZDInputStream(InputStream in)
	{
		this.in = in;
	}
	
	public void setKey(byte[] key)
	{
		this.key = key;
	}
	
	public void setZipEntry(ZipEntry entry)
	{
		this.entry = entry;
	}
	
	@Override
	public int read() throws IOException 
	{
		// Lazy setup: the decryption and entry search run once, on whichever read method is called
		// first.
		if (buf == null)
		{
			buf = createInputStream();
		}
		return buf.read();
	}

	@Override
	public int read(byte[] b) throws IOException 
	{
		if (buf == null)
		{
			buf = createInputStream();
		}
		return buf.read(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException 
	{
		if (buf == null)
		{
			buf = createInputStream();
		}
		return buf.read(b, off, len);
	}
	
	/**
	 * Performs only the one-time setup, so decryption and lookup errors surface here without
	 * consuming any entry bytes.
	 */
	public void readAll() throws IOException
	{
		if (buf == null)
		{
			buf = createInputStream();
		}
	}
	
	private InputStream createInputStream() throws IOException
	{
		// decrypt drains the wrapped stream to its end before the zip parser sees any data.
		ZipInputStream zis = new ZipInputStream(decrypt(key, in));
		if (entry != null)
		{
			// Entries are matched by name alone, and the first match wins; the entries before it
			// are skipped.
			for (ZipEntry z = zis.getNextEntry(); z != null; z = zis.getNextEntry())
			{
				if (entry.getName().equals(z.getName()))
				{
					// The ZipInputStream itself is returned, so reads report end of stream at the
					// end of this entry.
					return zis;
				}
			}
		}
		else
		{
			throw(new NullPointerException("ZipEntryが設定されていません"));
		}
		throw(new IOException("指定されたZipEntryが見つかりませんでした"));
	}
	
	private static  InputStream decrypt(byte[] key, InputStream in)
	{
		try
		{
			SecretKeySpec	ks	= new SecretKeySpec(key, algorithm);
			Cipher			cp	= Cipher.getInstance(algorithm);
			cp.init(Cipher.DECRYPT_MODE, ks);
	
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Copies the input one byte at a time until read returns -1, so the whole ciphertext
			// sits in memory.
			for (int b = in.read(); b >= 0; b = in.read())
			{
				bout.write(b);
			}

			byte[] input = bout.toByteArray();
			byte[] out = cp.doFinal(input);
			return (new ByteArrayInputStream(out));
		} 
		catch (Exception e) 
		{
			// Any exception, including an IOException from reading, reaches the caller as an
			// unchecked RuntimeException.
			throw(new RuntimeException("復号に失敗しました"));
		}
	}
}
