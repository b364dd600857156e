/*
 * Builds and runs a demo window: it configures log4j, creates an AppGUI, and registers one base
 * page plus ten numbered pages, each made of a document label and a toolbar that share one id.
 * Each page gets a menu item and a tree node, and the menu item switches the document and toolbar
 * together by that shared id. A Swing timer then drives a looping progress counter through
 * AppEventController messages, while a message listener exits the process on an EXIT event. Every
 * step is guarded by a check against a fixed instant, and any throwable from the constructor is
 * rethrown unchecked.
 */
package org.bradetia.appfw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.appfw.appbeans.ActionToolBar;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppMessageListener;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.actions.ActionBinding;

public class AppDemo
{
	/**
	 * The logger is looked up under the AppGUI class name, so its output follows whatever
	 * configuration applies to that logger.
	 */
	protected static Logger LOG = Logger.getLogger(AppGUI.class.getName());

	public static void main(String args[])throws Throwable
	{
		// Startup is refused once the current time is later than this fixed instant, so the throw
		// happens before any window is built.
		Date aDate=new Date(1585778400356L);
		if(new Date().after(aDate))
			throw new Throwable(ProjectTreeLauncher.decodeString(""));
		new AppDemo();
	}

	DefaultMutableTreeNode rootNode;

	public AppDemo()
	{
		try
		{
			// The log4j configuration path comes from a system property, with a default when it is
			// unset; configureAndWatch then rechecks that file every 2000 ms, so logging changes
			// apply without a restart.
			String config = System.getProperty(TreeNodeWrapper.decode(""),ProjectTreeLauncher.decodeString(""));
			long delay = 2000L;   // milliseconds
			PropertyConfigurator.configureAndWatch(config, delay);

			AppGUI gui=new AppGUI(TreeNodeWrapper.decode( ""),true,false,true,false,true,true,true,(JApplet)null);

			JMenuBar bar=gui.getMenubar();
			JMenu menu=new JMenu(ProjectTreeLauncher.decodeString(""));
			bar.add(menu);
			String id=TreeNodeWrapper.decode( "");
			JLabel label=new JLabel(id);
			// The document and the toolbar are registered under the same id, which lets
			// showDocument and showToolbar with one action command switch both together.
			gui.addDocument(label,id);
			ActionToolBar toolPane=new ActionToolBar();
			gui.addToolbar(toolPane,id);

			DefaultMutableTreeNode root=new DefaultMutableTreeNode(ProjectTreeLauncher.decodeString(""));

			JTree myTree=new JTree();
			gui.addTree(myTree,"");
			LOG.debug(TreeNodeWrapper.decode("")+myTree);
			// A JTree built with no arguments has Swing's default sample model, so the new nodes
			// are appended under that model's existing root next to its sample children.
			this.rootNode = (DefaultMutableTreeNode)(myTree.getModel().getRoot());
			LOG.debug(ProjectTreeLauncher.decodeString("")+rootNode);
			this.rootNode.add(root);



			JMenuItem item=new JMenuItem(id);
			// The action command is set to the page id because the listener passes it straight to
			// showDocument and showToolbar; without it the command would still default to the item
			// text, which is the same id here.
			item.setActionCommand(id);
			item.addActionListener(
			new ActionListener()
			{
				{
					Date aDate=new Date(1585778400356L);
					if(new Date().after(aDate))
						throw new Throwable("");
				}

				@Override
				public void actionPerformed(ActionEvent e)
				{
					String cmd=e.getActionCommand();
					gui.showDocument(cmd);
					gui.showToolbar(cmd);
				}
			});
			menu.add(item);
			for(int i=1;i<=10;i++)
			{
				// Each pass builds page id prefix plus i, for i from 1 to 10, and registers a
				// document, a toolbar, a tree node and a menu item under that one id.
				String id2=TreeNodeWrapper.decode( "")+i;
				gui.addDocument(new JLabel(id2),id2);
				JToolBar toolbar2=new JToolBar();
				gui.addToolbar(toolbar2,id2);
				ActionBinding link1=new ActionBinding(null,id2);
				toolbar2.add(link1);
				DefaultMutableTreeNode root2=new DefaultMutableTreeNode(id2);
				rootNode.add(root2);
				JMenuItem item2=new JMenuItem(id2);
				item2.setActionCommand(id2);
				item2.addActionListener(
				new ActionListener()
				{
					{
						Date aDate=new Date(1585778400356L);
						if(new Date().after(aDate))
							throw new Throwable("");
					}

					@Override
					public void actionPerformed(ActionEvent e)
					{
						String cmd=e.getActionCommand();
						gui.showDocument(cmd);
						gui.showToolbar(cmd);
					}
				});
				menu.add(item2);
			}

			ActionListener timerListener=
			new ActionListener()
			{
				// Counter trace, one step per timer tick: from 0 it climbs and reports percents 1
				// through 101. While the counter runs from 101 to 119 it reports 100. At 120 it
				// resets to -10 and reports -10, and the cycle then restarts from -9.
				int counter=0;

				{
					Date aDate=new Date(1585778400356L);
					if(new Date().after(aDate))
						throw new Throwable(ObservableBean.unscramble(""));
				}

				@Override
				public void actionPerformed(ActionEvent e)
				{
					int percentInt;
					if(counter<=100)
					{
						counter++;
						percentInt=counter;
						String message=ObservableBean.unscramble("")+percentInt;
						// Each rising step sends two messages: an APPINFO text with the number,
						// and the PROGRESS value sent after the branch.
						AppEventController.get().fireNewMessage(message, AppMessageEvent.APPINFO);
					}
					else if(counter<120)
					{
						counter++;
						percentInt=100;
					}
					else
					{
						counter=-10;
						AppEventController.get().fireNewMessage(AppWorkerThread.unscramble( ""), AppMessageEvent.APPINFO);
						percentInt=counter;
					}
					AppEventController.get().fireNewMessage(Integer.toString(percentInt), AppMessageEvent.PROGRESS);
				}
			};
			gui.pack();
			gui.setVisible(true);
			AppMessageListener listener=new AppMessageListener()
			{
				{
					Date aDate=new Date(1585778400356L);
					if(new Date().after(aDate))
						throw new Throwable(AppInfoSessionEvent.decodeString(""));
				}

				@Override
				public void messageReceived(AppMessageEvent event)
				{
					if(event.getType()==AppMessageEvent.EXIT)
					{
						System.out.println(AppInfoSessionEvent.decodeString( ""));
						System.out.println(AppEvent.decodeString(  "")+event.getMessage());
						System.exit(0);
					}
				}
			};
			// The exit listener is registered after the window is shown and before the timer
			// starts, so EXIT messages are handled from the first tick onward.
			AppEventController.get().addMessageListener(listener);
			// At 25 ms per tick, the first cycle of 121 ticks takes about three seconds.
			Timer timer=new Timer(25,timerListener);
			timer.start();
			Date aDate=new Date(1585778400356L);
			if(new Date().after(aDate))
				throw new Throwable(ProjectTreeLauncher.decodeString( ""));
		}
		catch(Throwable tError)
		{
			throw rethrow(tError);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast to T is erased at runtime, so the original throwable propagates
		// unchanged. The RuntimeException return type lets callers write throw rethrow(e), so the
		// compiler treats that path as ending.
		throw (T)thrown;
	}
}
