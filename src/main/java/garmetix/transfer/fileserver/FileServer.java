package garmetix.transfer.fileserver;

import garmetix.transfer.properties.SocketProperties;

/**
 * Represents a FileServer.
 *
 */
public interface FileServer
{
	/**
	 * Called to start a FileServer.
	 *
	 * @throws Exception if something fails
	 */
	public void start() throws Exception;

	/**
	 * If specific server supports,
	 * downloads started by the specified execution can be stopped
	 * if the execution is cancelled.
	 */
	public void stopDownloads(long executionID);

	/**
	 * Returns the FileServer properties.
	 */
	public SocketProperties getFileServerProperties();
}
