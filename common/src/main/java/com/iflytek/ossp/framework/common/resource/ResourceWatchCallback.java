package com.iflytek.ossp.framework.common.resource;

import java.nio.file.Path;

/**
 * Receives the path of the affected file when it is created, modified or deleted.
 */
public interface ResourceWatchCallback {

	/**
	 * On create.
	 *
	 * @param filePath the file path
	 */
	void onCreated(Path filePath);

	/**
	 * On modified.
	 *
	 * @param filePath the file path
	 */
	void onModified(Path filePath);

	/**
	 * On deleted.
	 *
	 * @param filePath the file path
	 */
	void onDeleted(Path filePath);

}
