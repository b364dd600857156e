package org.bradetia.appfw.infobus;

import java.io.Serializable;

/**
 * An object of this class contains the connection
 * parameters of an InfoSession. It should be convertable
 * int a byte stream that can be written to a file or transferred
 * over network.
 *
 */
public class InfoSessionObject implements Serializable
{
	/**
	 * The common name of the session.
	 */
	private String commonName = null;

	/**
	 * This array of InfoConnectionObject objects contains all necessary
	 * information to establish all the connections of the session.
	 */
	private InfoConnectionObject[] infoConnections = null;

	/**
	 * Create and initialize an InfoSessionObject using the given parameters.
	 * @param commonName the common name of the InfoSession
	 * @param infoConnections an array of InfoConnectionObjects
	 */
	public InfoSessionObject(String commonName, InfoConnectionObject[] infoConnections)
	{
		// Both values are kept as given. The array is not copied, and a null array is accepted;
		// the New action passes null for a session that has no connections yet.
		this.commonName = commonName;
		this.infoConnections = infoConnections;
	}

	/**
	 * Get the common name of the InfoSession.
	 * @return The common name of the InfoSession
	 */
	public String getCommonName()
	{
		return commonName;
	}

	/**
	 * Get the array containing all connection objects.
	 * @return An array of InfoConnectionObject instances
	 */
	public InfoConnectionObject[] getInfoConnections()
	{
		// This returns the stored array itself, so changes a caller makes to its elements are seen
		// by this object. Serializing needs every element to be serializable.
		return infoConnections;
	}
}
