// Stand-in for the operator's SMS billing service, which is not rebuilt here.
// It takes the request and answers unpaid; only a test's own call to setPaid makes it answer paid.
public final class SmsBilling
{
	private static boolean paid = false;
	
	public static final void setPaid(boolean value)
	{
		paid = value;
	}
	public static final boolean send(String phone, String content)
	{
		return paid;
	}
}
