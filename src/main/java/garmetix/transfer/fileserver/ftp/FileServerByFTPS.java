package garmetix.transfer.fileserver.ftp;

import java.io.File;

import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;

import garmetix.transfer.properties.FTPProperties;
import garmetix.transfer.properties.FTPSProperties;

/**
 * This class implements a specific FileServer
 * to use the ftps protocol.
 */
public class FileServerByFTPS extends FileServerByFTP
{
	private File	projectDirectory;
	
	FileServerByFTPS(File projectDirectory, FTPProperties configuration) throws Exception
	{
		super(configuration);
		this.projectDirectory = projectDirectory;
	}

	/**
	 * Configures implicit SSL on the listener, using the keystore file
	 * (relative to the project directory) and passwords from the configuration.
	 *
	 * @param  factory	listener factory
	 */
	@Override
	void configureSSL(ListenerFactory factory)
	{
		// Requires the configuration passed to the constructor to be FTPSProperties; any other
		// type fails with ClassCastException when start() runs.
		FTPSProperties configuration = (FTPSProperties) super.configuration;
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		// The keystore file name is resolved against the project directory.
		ssl.setKeystoreFile(new File(projectDirectory,configuration.getKeystoreFileName()));
		ssl.setKeyPassword(configuration.getKeyPassword());
		ssl.setKeystorePassword(configuration.getKeystorePassword());
		factory.setSslConfiguration(ssl.createSslConfiguration());
		// With implicit SSL, clients must start TLS as soon as they connect.
		factory.setImplicitSsl(true);		
	}
}
