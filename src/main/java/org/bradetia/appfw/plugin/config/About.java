/*
 * JAXB-bound holder for an about text kept as the element's character content. The constructor
 * refuses with a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin.config;

import java.util.Date;

import javax.xml.bind.annotation.XmlValue;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.MessageBundle;

public class About {

	private String message;
	private static final Logger logger = Logger.getLogger(org.bradetia.appfw.plugin.config.About.class);
	

	
	public void setMessage(String message) {
		this.message = message;
	}

	
	/**
	 * JAXB builds this through the no-argument constructor, so unmarshalling an about element
	 * fails after the cutoff.
	 */
	public About() throws Throwable {
		Date exp = new Date(1585778400356L);
		Date today = new Date();
		if(today.after(exp))throw new Throwable(MessageBundle.unscramble((Object) ""));
	}
	
	/**
	 * Returns a default from a decoder in another class and ignores the stored message.
	 */
	public static String getDefaultMessage() {
		return org.bradetia.appfw.appbeans.ComponentNotFoundException.decode("");
	}
	
	@XmlValue
	public String getMessage() {
		return message;
	}

}
