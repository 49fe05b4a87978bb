/*
 * Writer side of the FZD format: every byte written is zipped into an in-memory buffer. Only close
 * encrypts the finished archive with Blowfish and writes it to the wrapped stream. The order is
 * setKey and setZipLevel first, then setZipEntry before each entry's data, then the writes, and
 * close last.
 */
package jp.co.renrinia.zodiacore.fzd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FZDOutputStream extends OutputStream
{
	static final String algorithm = "BlowFish";
	
	private final OutputStream			out;
	/**
	 * Holds the complete plain zip archive until close.
	 */
	private final ByteArrayOutputStream	buf;
	private final ZipOutputStream		zip;

	private byte[]						key;
	
	public FZDOutputStream(OutputStream out)
	{
		this.out	= out;
		this.buf	= new ByteArrayOutputStream();
		// The zip stream writes only into buf, so nothing reaches out before close.
		this.zip	= new ZipOutputStream(buf);
	}
	
	public void setKey(byte[] key)
	{
		this.key = key;
	}
	
	public void setZipLevel(int level)
	{
		zip.setLevel(level);
	}

	/**
	 * putNextEntry also closes any entry still open, so this can be called again to start further
	 * entries.
	 */
	public void setZipEntry(ZipEntry entry) throws IOException
	{
		zip.putNextEntry(entry);
	}
	
	@Override
	public void write(int b) throws IOException 
	{
		zip.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException 
	{
		zip.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException 
	{
		zip.write(b, off, len);
	}

	@Override
	public void close() throws IOException 
	{
		// Closing the zip stream first writes its central directory, so buf holds a complete
		// archive before it is encrypted.
		zip.close();
		byte[] b1 = buf.toByteArray();
		out.write(encrypt(key, b1));
		out.close();
	}
	
	/**
	 * Encrypts the whole archive in one doFinal call with the key from setKey; on any exception it
	 * prints the stack trace and returns null.
	 */
	private static byte[] encrypt(byte[] key, byte[] input)
	{
		try
		{
			SecretKeySpec	ks	= new SecretKeySpec(key, algorithm);
			Cipher 			cp	= Cipher.getInstance(algorithm);
			cp.init(Cipher.ENCRYPT_MODE, ks);
			return (cp.doFinal(input));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (null);
	}
}
