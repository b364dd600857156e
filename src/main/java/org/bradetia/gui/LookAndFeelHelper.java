package org.bradetia.gui;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.util.StringHelper;
import org.bradetia.util.system.OperatingSystemDetails;

public class LookAndFeelHelper
{

	private static final Logger log = Logger.getLogger(LookAndFeelHelper.class);

	/**
	 * Sets the <code>UIManager</code>'s look and feel to one with a
	 * particular name.
	 * <p>
	 * <b>precond </b>:
	 * <code>lookAndFeelName<code> is not <code>null<code> And not an <code>empty String</code>
	 * <p>
	 * <b>postcond</b>:
	 * If a valid look and feel of the specified name is found it is set as the
	 * default for all component trees created after this call; otherwise the
	 * system look and feel is set.
	 * <p>
	 * <b>returns </b>:<nothing>
	 *
	 * @param lookAndFeelName
	 *            java.lang.String
	 *  @see UIManager#installLookAndFeel(UIManager.LookAndFeelInfo)
	 *         #getInstalledLookAndFeels()
	 */
	public static void setLookAndFeel(final String lookAndFeelName)
	{
		if (StringHelper.isNullOrEmpty(lookAndFeelName))
		{
			throw new ParameterNullException("");
		}

		if (UIManager.getLookAndFeel().getName().equalsIgnoreCase(
				lookAndFeelName))
		{
			return;
		}

		for (final UIManager.LookAndFeelInfo lfi : UIManager.getInstalledLookAndFeels())
		{
			if (lfi.getName().equalsIgnoreCase(lookAndFeelName))
			{
				try
				{
					UIManager.setLookAndFeel(lfi.getClassName());
					log.info(
							new StringBuilder().insert(0,
									StepDescriptor.decodeText(""))
									.append(lfi.getName()).toString());
					return;
				}
				catch (ClassNotFoundException cnfe)
				{
					// break from this loop and set to systems
					break;
				}
				catch (InstantiationException ie)
				{
					// break from this loop and set to systems
					break;
				}
				catch (IllegalAccessException iae)
				{
					// break from this loop and set to systems
					break;
				}
				catch (UnsupportedLookAndFeelException ulafe)
				{
					// break from this loop and set to systems
					break;
				}
			}
		}
		log.warn(new StringBuilder().insert(
				0,
				AppProjectTreeEvent
						.decodeString("")).append(
				lookAndFeelName).append(
				StepDescriptor.decodeText("")).toString());
		setSystemLookAndFeel();
	}

	/**
	 * Sets the look and feel of the UIManager for a particular platform.
	 */
	public static void setPreferredLookAndFeel()
	{
		if (OperatingSystemDetails.isUnix())
		{
			final Set<String> sl = getSupportedLookAndFeelNames();
			if (sl
					.contains(AppProjectTreeEvent
							.decodeString("")))
			{
				setLookAndFeel(StepDescriptor.decodeText(""));
			}
			else if (sl.contains(AppProjectTreeEvent
					.decodeString("")))
			{
				setLookAndFeel(StepDescriptor.decodeText(""));
			}
			else
			{
				setSystemLookAndFeel();
			}
		}
		else
		{
			setSystemLookAndFeel();
		}
	}

	/**
	 * Sets the <code>UIManager</code>'s look and feel to the default for that platform.
	 *
	 */
	public static void setSystemLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(
					AppProjectTreeEvent
							.decodeString(""),
					e);
		}
	}

	/**
	 * Returns the set of supported look-and-feel names sorted by the name.
	 * @return  SortedSet
	 */
	public static Set<String> getSupportedLookAndFeelNames()
	{
		final Set<String> lookAndFeels = new TreeSet<String>();
		for (final UIManager.LookAndFeelInfo lfi : UIManager.getInstalledLookAndFeels())
		{
			lookAndFeels.add(lfi.getName());
		}
		return lookAndFeels;
	}

	private LookAndFeelHelper() throws Throwable
	{
        Date validDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(validDate)) {
      	  throw new Throwable(StepDescriptor.decodeText(""));
        }
	}

}
