/**
 * Reads one byte, or a little-endian 32-bit int from four bytes; masking keeps negative bytes from
 * sign-extending, so {1,0,0,0} gives 1.
 */
public final class ByteReader  extends BaseCanvas
{
	public static byte readByte(byte[] buf, int offset)
	{
		return buf[offset];
	}
	public static int readIntLE(byte[] data, int offset) 
	{
		return data[offset] & 0x000000FF
			  | data[offset + 1] << 8 & 0x0000FF00
			  | data[offset + 2] << 16 & 0x00FF0000
			  | data[offset + 3] << 24 & 0xFF000000;
	}
}
