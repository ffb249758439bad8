/**
 * Holds one int count and two bytes, mode and level.
 */
public final class  ByteRecord
{
	public int count;
	public byte mode;
	public byte level;
}
