package com.tallanex.zip;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Read-only view of a zip file (a language pack) whose STORED entries can be handed to
 * MediaPlayer as descriptors into the zip itself, without unpacking.
 */
public class ZipResourceFile {

	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int CD_SIGNATURE = 0x02014b50;
	private static final int LOCAL_HEADER_SIZE = 30;
	private static final int EOCD_MIN_SIZE = 22;

	private final File mFile;
	// entry name -> {local header offset, size, compression method}
	private final HashMap<String, long[]> mEntries = new HashMap<String, long[]>();

	public ZipResourceFile(String zipFileName) throws IOException {
		mFile = new File(zipFileName);
		RandomAccessFile raf = new RandomAccessFile(mFile, "r");
		try {
			readCentralDirectory(raf);
		} finally {
			raf.close();
		}
	}

	private void readCentralDirectory(RandomAccessFile raf) throws IOException {
		long length = raf.length();
		if (length < EOCD_MIN_SIZE)
			throw new IOException("Not a zip file: " + mFile);
		// The end record sits in the last 22 bytes plus a comment of up to 64 KB.
		int readSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xFFFF);
		byte[] tail = new byte[readSize];
		raf.seek(length - readSize);
		raf.readFully(tail);
		int eocd = -1;
		for (int i = readSize - EOCD_MIN_SIZE; i >= 0; i--) {
			if (readInt(tail, i) == EOCD_SIGNATURE) {
				eocd = i;
				break;
			}
		}
		if (eocd < 0)
			throw new IOException("No zip central directory: " + mFile);
		int numEntries = readShort(tail, eocd + 10);
		long cdSize = readInt(tail, eocd + 12) & 0xFFFFFFFFL;
		long cdOffset = readInt(tail, eocd + 16) & 0xFFFFFFFFL;

		byte[] cd = new byte[(int) cdSize];
		raf.seek(cdOffset);
		raf.readFully(cd);
		int pos = 0;
		for (int n = 0; n < numEntries; n++) {
			if (readInt(cd, pos) != CD_SIGNATURE)
				throw new IOException("Bad zip central directory: " + mFile);
			int method = readShort(cd, pos + 10);
			long compressedSize = readInt(cd, pos + 20) & 0xFFFFFFFFL;
			int nameLength = readShort(cd, pos + 28);
			int extraLength = readShort(cd, pos + 30);
			int commentLength = readShort(cd, pos + 32);
			long localOffset = readInt(cd, pos + 42) & 0xFFFFFFFFL;
			String name = new String(cd, pos + 46, nameLength, StandardCharsets.UTF_8);
			mEntries.put(name, new long[] { localOffset, compressedSize, method });
			pos += 46 + nameLength + extraLength + commentLength;
		}
	}

	/**
	 * Returns a descriptor over the entry's bytes inside the zip, or null when the entry is missing
	 * or compressed (a compressed entry cannot be played in place).
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		long[] entry = mEntries.get(assetPath);
		if (entry == null || entry[2] != 0)
			return null;
		try {
			RandomAccessFile raf = new RandomAccessFile(mFile, "r");
			byte[] header = new byte[LOCAL_HEADER_SIZE];
			try {
				raf.seek(entry[0]);
				raf.readFully(header);
			} finally {
				raf.close();
			}
			long dataOffset = entry[0] + LOCAL_HEADER_SIZE + readShort(header, 26) + readShort(header, 28);
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, dataOffset, entry[1]);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static int readShort(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
	}
}
