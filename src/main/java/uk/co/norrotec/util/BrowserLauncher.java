/*
 * Opens a URI in the user's browser, first through java.awt.Desktop looked up by reflection, then
 * by a fallback chosen from the os.name prefix: an Apple file manager class on Mac OS, rundll32 on
 * Windows, otherwise each command in browserCommands in turn; it returns false only when its
 * chosen path fails.
 */
package uk.co.norrotec.util;

import java.lang.reflect.Method;
import java.net.URI;

/**
 * Launch a browser to view an URL.
 */
public final class BrowserLauncher
{
	/**
	 * Tried in this order, and the first command that starts wins.
	 */
	private static String[] browserCommands =
	{ 
	    "xdg-open", "firefox", "konqueror", "google-chrome", "opera", "epiphany",
	    "seamonkey", "galeon", "mozilla"
	};

	public static boolean openInBrowser(URI uri)
	{
		try
		{
		    // attempt to run Desktop.browse(URI)
	        Class<?> d = Class.forName("java.awt.Desktop");
	        Method getDesktop = d.getMethod("getDesktop");
	        // getDesktop is static, so it is invoked with a null target.
	        Object desktop = getDesktop.invoke(null);
	        Method browse = d.getMethod("browse", new Class[] { URI.class });
	        browse.invoke(desktop, uri);
	        return true;
		}
		catch (Exception e)
		{
			String osName = System.getProperty("os.name");
			if (osName.startsWith("Mac OS"))
			{
				try
				{
					Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");

					Method openURL = fileMgr.getMethod("openURL", new Class[]
					{ String.class });
					openURL.invoke(null, uri.toString());
					return true;
				}
				catch (Exception e2)
				{
					return false;
				}
			}
			else if (osName.startsWith("Windows"))
			{
				try
				{
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + uri);
					return true;
				}
				catch (Exception e2)
				{
					return false;
				}
			}
			else
			{
				// assume Unix or Linux
				for (String browser : browserCommands)
				{
					try
					{
						// The array form passes the URI as one argument; an unknown command
						// throws, moving on to the next.
						Runtime.getRuntime().exec(new String[] { browser, uri.toString() });
						return true;
					}
					catch (Exception e2)
					{
						// try the next command
					}
				}
				return false;
			}
		}
	}
}
