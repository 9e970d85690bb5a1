package garmetix.transfer.properties;

/**
 * The settings of an FTPS server: its keystore and passwords besides the FTP settings.
 */
public class FTPSProperties extends FTPProperties
{
	public String getKeystoreFileName()
	{
		return getProperty("keystoreFileName");
	}

	public String getKeyPassword()
	{
		return getProperty("keyPassword");
	}

	public String getKeystorePassword()
	{
		return getProperty("keystorePassword");
	}
}
