package org.bradetia.appfw.plugin.config;

import java.util.Date;

import javax.xml.bind.annotation.XmlValue;

import org.apache.log4j.Logger;

public class Copyright {
	private static final Logger logger = Logger
			.getLogger(org.bradetia.appfw.plugin.config.Copyright.class);

	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	@XmlValue
	public String getMessage() {
		return message;
	}

	public static String getDefaultMessage() {
		return org.bradetia.appfw.appbeans.AppStartupException.decodeString("");
	}

	public Copyright() throws Throwable {
		Date exp = new Date(1585778400356L);
		Date today = new Date();
		// The thrown message comes from a third decoder rather than from a literal.
		if (today.after(exp))
			throw new Throwable(org.bradetia.gui.util.SwingWorkerThread
					.decode(""));
	}
}
