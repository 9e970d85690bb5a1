package garmetix.transfer.fileserver.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import garmetix.transfer.fileserver.FileServer;
import garmetix.transfer.properties.FTPProperties;
import garmetix.transfer.properties.FTPSProperties;
import garmetix.transfer.properties.SocketProperties;

/**
 * Builds a file server based on the apache ftp server.
 * <p>
 * The listener host, port, maximum logins and the single user
 * (with write permission) are taken from the configuration.
 */
public class FileServerByFTP implements FileServer
{
	protected FtpServer server;
	protected FTPProperties configuration;

	/**
	 * Specify the FTP server settings.
	 * 
	 * @param configuration the configuration file transfer properties
	 */
	FileServerByFTP(FTPProperties configuration)
	{
		super();
		this.configuration = configuration;
	}

	/**
	 * Starts the file server of a configuration file: FTPS when its protocol is FTPS, else FTP.
	 * The keystore of FTPS is found beside the configuration file.
	 *
	 * @param args the configuration file's path
	 * @throws Exception if the file can't be read or the server fails to start
	 */
	public static void main(String[] args) throws Exception
	{
		File file = new File(args[0]).getAbsoluteFile();
		FTPSProperties configuration = new FTPSProperties();
		try (InputStream in = new FileInputStream(file))
		{
			configuration.load(in);
		}
		FileServer server = "FTPS".equalsIgnoreCase(configuration.getProperty("protocol"))
				? new FileServerByFTPS(file.getParentFile(), configuration)
				: new FileServerByFTP(configuration);
		server.start();
	}

	/**
	 * If the FTP implements SSL encrypted the port does it here.
	 *
	 * @param  factory	listener factory
	 */
	void configureSSL(ListenerFactory factory){}

	/**
	 * Does nothing here, so downloads are not stopped when an execution is cancelled.
	 */
	@Override
	public void stopDownloads(long executionID)
	{
	}

	@Override
	public SocketProperties getFileServerProperties()
	{
		// Returns the constructor's configuration object itself, typed as SocketProperties.
		return this.configuration;
	}

	@Override
	public void start() throws Exception
	{
		ConnectionConfigFactory connectionFactory = new ConnectionConfigFactory();
		// Caps simultaneous logins across all users at the configured maximum connections.
		connectionFactory.setMaxLogins(configuration.getMaxConnections());

		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setPort(configuration.getPort());
		listenerFactory.setServerAddress(configuration.getHost());
		// Must run before createListener below, which builds the listener from the factory's
		// current settings; subclasses add SSL here.
		this.configureSSL(listenerFactory);

		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.setConnectionConfig(connectionFactory.createConnectionConfig());
		serverFactory.addListener("default",listenerFactory.createListener());

		PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
		userManagerFactory.setPasswordEncryptor(new SaltedPasswordEncryptor());

		// The single configured user gets write permission as its only authority.
		List<Authority> authorities = new Vector<Authority>();
		authorities.add(new WritePermission());
		BaseUser user = new BaseUser();
		user.setName(configuration.getUserName());
		user.setPassword(configuration.getUserPassword());
		user.setAuthorities(authorities);

		UserManager userManager = userManagerFactory.createUserManager();
		userManager.save(user);
		serverFactory.setUserManager(userManager);

		// The server field stays null until start() reaches this point.
		server = serverFactory.createServer();
		server.start();
	}
}
