package garmetix.transfer.properties;

/**
 * The settings of an FTP server: its maximum logins and its single user.
 */
public class FTPProperties extends SocketProperties
{
	public int getMaxConnections()
	{
		return Integer.parseInt(getProperty("maxConnections"));
	}

	public String getUserName()
	{
		return getProperty("userName");
	}

	public String getUserPassword()
	{
		return getProperty("userPassword");
	}
}
