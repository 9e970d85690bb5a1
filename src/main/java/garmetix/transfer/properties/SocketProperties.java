package garmetix.transfer.properties;

import java.util.Properties;

/**
 * The host and port of a server, read from a configuration file.
 */
public class SocketProperties extends Properties
{
	public String getHost()
	{
		return getProperty("host");
	}

	public int getPort()
	{
		return Integer.parseInt(getProperty("port"));
	}
}
