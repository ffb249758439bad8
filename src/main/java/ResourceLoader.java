import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Loads images, files and .pak entries from the jar, and keeps the save in the record store.
// A .pak holds named PNG entries: entry count, then for each entry its name length (byte),
// its name, its data length and its data; numbers are little-endian ints.
public final class ResourceLoader
{
	public static final Image getImage(String name)
	{
		try
		{
			return Image.createImage(name);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	public static final byte[] readFile(String name)
	{
		InputStream in = ResourceLoader.class.getResourceAsStream(name);
		if (in == null) return null;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads in 1 KB pieces until the stream ends, since the size is not known beforehand.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	public static final String[] readPakEntries(String pak)
	{
		byte[] data = readFile(pak);
		String[] names = new String[ByteReader.readIntLE(data, 0)];
		findEntry(data, names, null);
		return names;
	}
	public static final Image getEntryImage(String pak, String entry)
	{
		byte[] data = readFile(pak);
		int offset = findEntry(data, null, entry);
		// The image bytes begin after the 4-byte length that findEntry points at.
		return Image.createImage(data, offset + 4, ByteReader.readIntLE(data, offset));
	}
	// Walks the entries, naming them in names when it is given; returns where the entry's data length stands, or -1
	private static int findEntry(byte[] data, String[] names, String entry)
	{
		// Entries start after the 4-byte count. An entry named "a.png" has its name length at 4,
		// its name at 5 to 9, its data length at 10 and its data from 14.
		int offset = 4;
		for (int i = 0; i < ByteReader.readIntLE(data, 0); i++)
		{
			// Masked so that names of 128 to 255 bytes keep a positive length.
			int length = ByteReader.readByte(data, offset) & 0xFF;
			String name = new String(data, offset + 1, length);
			offset += 1 + length;
			if (names != null)
				names[i] = name;
			// With entry null no name matches, so all the entries are walked and named.
			if (name.equals(entry))
				return offset;
			offset += 4 + ByteReader.readIntLE(data, offset);
		}
		return -1;
	}
	public static final byte[] readRecord(String name)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(name, false);
			// The save is always kept in record 1.
			byte[] data = store.getRecord(1);
			return data;
		}catch (Exception e)
		{
		}finally
		{
			close(store);
		}
		return null;
	}
	public static final boolean writeRecord(byte[] data, String name)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(name, true);
			// In a new store the first record added gets id 1, so later writes replace the same
			// record.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			return true;
		}catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			close(store);
		}
		return false;
	}
	private static void close(RecordStore store)
	{
		try
		{
			if (store != null)
				store.closeRecordStore();
		}catch (Exception e)
		{
		}
	}
}
