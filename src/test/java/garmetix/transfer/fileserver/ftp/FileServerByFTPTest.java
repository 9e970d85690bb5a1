/*
 * Starts the server through FileServerByFTP.main from a temporary configuration file and drives it
 * with Apache Commons Net clients. The tests cover a plain FTP upload and download, a refused
 * password and a login beyond maxConnections=1, and an implicit-TLS listing with a generated
 * keystore. main has to return while the server keeps listening, since each test connects after
 * it, and each test uses its own port.
 */
package garmetix.transfer.fileserver.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileServerByFTPTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Starts a server through main from a configuration file of one user and one login at most.
	 */
	private void start(String settings) throws Exception
	{
		File configuration = folder.newFile("server.properties");
		Files.writeString(configuration.toPath(),
				"host=127.0.0.1\nmaxConnections=1\nuserName=user\nuserPassword=secret\n" + settings);
		FileServerByFTP.main(new String[] {configuration.getPath()});
	}

	private <T extends FTPClient> T login(T client, int port, String password) throws Exception
	{
		client.connect("127.0.0.1", port);
		// Login must succeed exactly when the password is "secret"; a refused client is still
		// returned so its reply code can be checked.
		assertEquals(password.equals("secret"), client.login("user", password));
		// Passive mode has the client open each data connection to the server, which storeFile,
		// retrieveFile and listNames need.
		client.enterLocalPassiveMode();
		return client;
	}

	@Test
	public void uploadsAndDownloads() throws Exception
	{
		start("port=42121");
		FTPClient client = login(new FTPClient(), 42121, "secret");
		String path = new File(folder.getRoot(), "a.txt").getAbsolutePath();
		assertTrue(client.storeFile(path, new ByteArrayInputStream("data".getBytes())));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(client.retrieveFile(path, out));
		assertEquals("data", out.toString());
	}

	@Test
	public void refusesWrongPasswordAndLoginsPastTheMaximum() throws Exception
	{
		start("port=42122");
		// 530 is the FTP reply for a failed login.
		assertEquals(530, login(new FTPClient(), 42122, "wrong").getReplyCode());
		// This login takes the single login that maxConnections=1 allows.
		login(new FTPClient(), 42122, "secret");
		// A login past the maximum is answered with 421, which closes the connection.
		assertThrows(FTPConnectionClosedException.class, () -> login(new FTPClient(), 42122, "secret"));
	}

	@Test
	public void listsOverImplicitTLS() throws Exception
	{
		// waitFor makes sure the keystore exists before the server is started.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg",
				"RSA", "-dname", "CN=localhost", "-keystore", folder.getRoot() + "/keystore.jks",
				"-storepass", "changeit").inheritIO().start().waitFor();
		start("port=42990\nprotocol=FTPS\nkeystoreFileName=keystore.jks\n"
				+ "keystorePassword=changeit\nkeyPassword=changeit");
		// The argument true selects implicit TLS, so the handshake happens on connect; the
		// accept-all trust manager lets the client take the self-signed certificate.
		FTPSClient client = new FTPSClient(true);
		client.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
		// PROT P makes the data connection private too, so the listing also travels over TLS.
		login(client, 42990, "secret").execPROT("P");
		assertTrue(Arrays.asList(client.listNames(folder.getRoot().getPath())).contains("keystore.jks"));
	}
}
