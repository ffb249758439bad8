/**
 * Holds an int index, a byte flag and an int value.
 */
public final class  RecordData
{
	public int index;
	public byte flag;
	public int value;
}
