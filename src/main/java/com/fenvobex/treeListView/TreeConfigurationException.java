/*
 * Unchecked exception carrying a caller-supplied tree configuration message.
 */
package com.fenvobex.treeListView;

public class TreeConfigurationException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public TreeConfigurationException(String message) {
		super(message);
	}
}
