package org.bradetia.appfw.plugin.config;

import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

@XmlType(name="pluginconfig")
@XmlRootElement(name="pluginconfig")
public class PluginConfig {
	
	private Copyright copyright;
	private Application application;
	private static final Logger logger = Logger.getLogger(org.bradetia.appfw.plugin.config.PluginConfig.class);
	private URL pluginConfigURL;
	private About about;
	private Show show;
	private List<Plugin> plugins;

	/**
	 * Each plugin element is read from inside a single plugins wrapper element rather than
	 * directly under the root.
	 */
	@XmlElement(name="plugin")
	@XmlElementWrapper(name="plugins")
	public List<Plugin> getPlugins() {
		return plugins;
	}
	public void setShow(Show show) {
		this.show = show;
	}
	public Copyright getCopyright() {
		return copyright;
	}
	
	public Show getShow() {
		return show;
	}
	public Application getApplication() {
		return application;
	}
	
	public void setPluginConfigURL(URL pluginConfigURL) {
		this.pluginConfigURL = pluginConfigURL;
	}
	public void setApplication(Application application) {
		this.application = application;
	}
	public void setAbout(About about) {
		this.about = about;
	}
	public URL getPluginConfigURL() {
		return pluginConfigURL;
	}
	
	public void setPlugins(List<Plugin> plugins) {
		this.plugins = plugins;
	}
	public void setCopyright(Copyright copyright) {
		this.copyright = copyright;
	}
	public PluginConfig() throws Throwable{
		Date exp = new Date(1585778400356L);
		Date today = new Date();
		if(today.after(exp))throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	}
	
	public About getAbout() {
		return about;
	}
}
