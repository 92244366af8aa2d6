/*
 * Keeps the evaluation or full licence state for a product and major version in two hidden files.
 * One is a tab-separated text registration file; the other is a binary licence file holding a
 * masked activation time, the remaining seconds and the licence key bytes. loadRegistration reads
 * both files, cross-checks them and counts down the evaluation clock; saveRegistration writes both
 * and encodes a salt into each file's modification time, which the readers compare with the key's
 * start day. startRegistration and startUpgrade run on the Swing event thread and choose a dialog
 * page from the resulting evalState. The file methods are synchronized on the class, and states
 * that cannot be handled end the process with exit code 9.
 */
package app.licence;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.util.Timer;

import javax.swing.JOptionPane;

import uk.co.norrotec.io.SerialConnection;

/**
 * Registration Manager ensures that the user either completes
 * an evaluation for a period of time or purchases the licence.
 */
public class RegistrationManager
{
	/**
	 * Non-null once scheduleCheck has run; later calls see it and return.
	 */
	private static Timer registrationTimer;
	/**
	 * majorVersion and minorVersion are set by checkVersion and read just after it by the start
	 * methods, so they are shared across calls for any product.
	 */
	private static int majorVersion;
	private static int minorVersion;
	static FileLock lock = null;
	static long lockTime = 0;
	/**
	 * Stays 0 until scheduleCheck or writeRegistrationFile sets it.
	 */
	private static long checkTime = 0;

	static
	{
		DateFormat.getDateTimeInstance();
	}

	/**
	 * Only the first call schedules anything. The daemon timer does not keep the JVM alive and
	 * runs PeriodicCheckTask after 15 seconds and every 15 seconds after that.
	 */
	static synchronized void scheduleCheck (final int product, final int version)
	{
		if (registrationTimer != null)
			return;
		// Without a write in this run, the time the file got when it was last written is the one loaded
		if (checkTime == 0)
			checkTime = new File (getRegistrationDirectory(), registrationFileName (product, version)).lastModified();
		registrationTimer = new Timer (true);
		registrationTimer.schedule (new PeriodicCheckTask (product, version), 15000, 15000);
	}

	// The modification time this program last gave the registration file
	static long lastCheckTime()
	{
		return checkTime;
	}

	/**
	 * Inverse of writeInt: each byte is unmasked with the constant writeInt used for its position
	 * and moved back to its place in the int. It reads bytes offset to offset+3.
	 */
	private static int readInt (byte[] bytes, int offset)
	{
		// Bytes are stored in shuffled order and XOR-masked
		int value = ((bytes[offset+3] ^ 0x4A) & 0xFF) +
			(((bytes[offset+1] ^ 0xB2) & 0xFF) << 8) +
			(((bytes[offset]   ^ 0x31) & 0xFF) << 16) +
			(((bytes[offset+2] ^ 0x78) & 0xFF) << 24);
		return value;
	}

	/**
	 * Writes the low byte at offset+3, the next at offset+1, then offset, and the top byte at
	 * offset+2, each XORed with its own mask.
	 */
	private static void writeInt (byte[] bytes, int offset, int value)
	{
		// Bytes are stored in shuffled order and XOR-masked
		bytes[offset+3] = (byte) (value       ^ 0x4A);
		bytes[offset+1] = (byte) (value >>  8 ^ 0xB2);
		bytes[offset]   = (byte) (value >> 16 ^ 0x31);
		bytes[offset+2] = (byte) (value >> 24 ^ 0x78);
	}

	private RegistrationManager()
	{
	}

	private static File getUserHome()
	{
		return new File (System.getProperty ("user.home"));
	}

	/**
	 * On Windows this picks the first folder in the list that exists under the home directory, or
	 * the home directory itself if none does. An unwritable directory ends the process, so every
	 * caller that builds a file path here can exit.
	 */
	static File getRegistrationDirectory()
	{
		String osName = System.getProperty ("os.name");
		File file = new File (System.getProperty ("user.home"));
		if (osName.indexOf ("Windows") != -1)
		{
			String[] locations =
			{
				"AppData\\Local",
				"Local Settings\\Application Data",
				"Application Data"
			};

			for (String folder : locations)
			{
				File location = new File (file, folder);
				if (location.exists())
				{
					file = location;
					break;
				}
			}
		}
		if (!file.canWrite())
		{
			JOptionPane.showMessageDialog (null, "Cannot register or check registration.\nYou do not have permission to write to\nthe directory " + file, "Error", JOptionPane.ERROR_MESSAGE);
			System.exit (9);
		}
		return file;
	}

	static String registrationFileName (int product, int version)
	{
		// Version 2, product 7 gives the number (2-1)*50 + 7 = 57; because checkVersion keeps
		// product within 1..49, each pair gets its own number.
		String filename = ".examplesoft" + ((version - 1) * 50 + product) + ".reg";
		return filename;
	}

	private static String licenceFileName (int product, int version)
	{
		// Version 2, product 7 gives 57 * 309 + 21973 = 39586, so the name is "Nfa39586.dat" on
		// Windows and ".nfa39586" elsewhere.
		int fileKey = ((version - 1) * 50 + product) * 309 + 21973;
		String filename;
		String osName = System.getProperty ("os.name");
		if (osName.indexOf ("Windows") != -1)
			filename = "Nfa" + fileKey + ".dat";
		else
			filename = ".nfa" + fileKey;
		return filename;
	}

	/**
	 * Evaluation time is charged only when check is true; the result carries the registration
	 * file's names and key and the licence file's activation figures.
	 */
	static synchronized LicenceState loadRegistration (int product, int version, boolean check)
	{
		LicenceState regState = readRegistrationFile (product, version);
		LicenceState licState = readLicenceFile (product, version);
		// Registration and licence files must agree
		if (regState.evalState == 1 ||
			licState.evalState == 1 ||
			(regState.evalState == 0 && licState.evalState != 0) ||
			(regState.evalState != 0 && licState.evalState == 0) ||
			(regState.licence != null && !regState.licence.equals (licState.licence)))
		{
			// The result becomes 1 when either file is flagged 1, when only one of the two holds a
			// licence, or when the licences are not equal.
			regState.createLicence (licState, 1);
		}
		else if (regState.evalState == 0)
		{
			// Nothing else to check
		}
		else if (regState.evalState == 3 ||
			regState.evalState == 6 ||
			regState.evalState == 5)
		{
			// States 3, 5 and 6 are rebuilt with their own value.
			regState.createLicence (regState, regState.evalState);
		}
		else if (check && regState.evalState == 2 && licState.activatedAt != 0)
		{
			// If the clock is behind the stored activation time, only the activation time is moved
			// back; no time is given back.
			int now = (int) (System.currentTimeMillis() / 1000);
			if (now < licState.activatedAt)
				licState.activatedAt = now;
			else
			{
				// With activatedAt 1000, now 1600 and remainingSeconds 3000, remainingSeconds
				// becomes 2400 and activatedAt 1600; when it reaches zero or less the state
				// becomes 6 and the count is clamped to 0. The changes are in memory only until
				// the licence file is written.
				licState.remainingSeconds -= now - licState.activatedAt;
				licState.activatedAt = now;
				if (licState.remainingSeconds <= 0)
				{
					regState.createLicence (regState, 6);
					licState.remainingSeconds = 0;
				}
			}
		}
		// The activation figures always come from the licence file; the nonce is copied only when
		// the registration file gave no licence.
		regState.activatedAt = licState.activatedAt;
		regState.remainingSeconds = licState.remainingSeconds;
		if (regState.licence == null)
			regState.nonce = licState.nonce;
		return regState;
	}
	
	private static String describeError (Throwable ex)
	{
		// Returns the message, plus ": " and the cause's message when it has one; it is empty when
		// the exception has no message.
		String message = ex.getMessage();
		if (message == null)
			message = "";
		Throwable cause = ex.getCause();
		if (cause != null && cause.getMessage() != null)
			message += ": " + cause.getMessage();
		return message;
	}

	private synchronized static LicenceState readRegistrationFile (int product, int version)
	{
		// A copy found only in the home directory sets needsReset, so a later save writes to the
		// registration directory and deletes the home copy.
		LicenceState state = new LicenceState (product, version);
		String filename = registrationFileName (product, version);
		File file = new File (getRegistrationDirectory(), filename);
		if (!file.exists())
		{
			file = new File (getUserHome(), filename);
			state.needsReset = true;
		}
		if (!file.exists())
			return state;  // No registration file
		BufferedReader br = null;
		try
		{
			// Use time stamp
			long time = file.lastModified() / 1000;
			// The salt is the modification time in seconds mod 67, and the seeds allow an hour
			// either side: time 10000 gives salt 17, seedA 6400 mod 67 = 35 and seedB 13600 mod 67
			// = 66.
			state.salt = (int) (time % KeyCodec.SIXTY_SEVEN.longValue());
			state.seedA = (int) ((time - 3600) % KeyCodec.SIXTY_SEVEN.longValue());
			state.seedB = (int) ((time + 3600) % KeyCodec.SIXTY_SEVEN.longValue());

			String line;
			br = new BufferedReader (new FileReader (file));
			// The first line that is not blank, is not a '#' comment and has at least three fields
			// decides the result; after a break, line is non-null.
			while ((line = br.readLine()) != null)
			{
				if (line.equals ("") || line.charAt (0) == '#')
					continue;

				// Split string into parts
				int tabPositions = 1;
				// The manual split keeps empty fields, including trailing ones: "a\t\tb" becomes
				// ["a", "", "b"].
				for (int i = 0; i < line.length(); i++)
				{
					if (line.charAt (i) == '\t')
						tabPositions++;
				}
				String[] parts = new String [tabPositions];
				int index = 0;
				int start = 0;
				for (int i = 0; i < line.length(); i++)
				{
					if (line.charAt (i) == '\t')
					{
						parts[index++] = line.substring (start, i);
						start = i + 1;
					}
				}
				parts[index] = line.substring (start);

				if (parts.length < 3)
					continue;   // Invalid - too few parts
				// An empty first field leaves licence null, which gives state 0 with the names
				// still loaded.
				if (!parts[0].equals (""))
					state.licence = LicenceKey.parse (parts[0]);
				state.userName = parts[1];
				state.companyName = parts[2];
				if (parts.length >= 5)
				{
					state.savedUserName = parts[3];
					state.savedCompanyName = parts[4];
				}
				else
				{
					state.savedUserName = state.userName;
					state.savedCompanyName = state.companyName;
				}
				if (state.licence == null)
				{
					state.evalState = 0;
					break;
				}
				// The key must match the product and edition, and its checksum must match the user
				// name and company name joined with nothing between them.
				if (state.licence.productCode != state.productCode ||
					state.licence.versionCode != state.edition ||
					state.licence.checksum != KeyCodec.computeChecksum (state.userName + state.companyName))
				{
					state.evalState = 1;
					break;
				}

				// The key's start day must be within 2 of the salt or of either seed.
				if (!state.licence.isEvalActive() ||
					(Math.abs (state.licence.startDay - state.salt) > 2 &&
					Math.abs (state.licence.startDay - state.seedA) > 2 &&
					Math.abs (state.licence.startDay - state.seedB) > 2))
				{
					state.evalState = 1;
					break;
				}
				state.updateEvalState();
				// The salt is replaced by the key's start day, so the next write gives the file a
				// matching timestamp.
				state.salt = state.licence.startDay;
				state.nonce = state.licence.serial;
				break;
			}
			// If the file ends without a usable line, the state is set to 1.
			if (line == null)
				state.evalState = 1;   // No usable entry in the file
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog (null, "Cannot read registration file:\n" + describeError (ex), "Registration error", JOptionPane.ERROR_MESSAGE);
			System.exit (9);
			state.evalState = 1;
		}
		finally
		{
			try
			{
				if (br != null)
					br.close();
			}
			catch (IOException ex2)
			{
			}
		}
		return state;
	}

	private synchronized static LicenceState readLicenceFile (int product, int version)
	{
		LicenceState state = new LicenceState (product, version);
		String filename = licenceFileName (product, version);
		File file = new File (getRegistrationDirectory(), filename);
		if (!file.exists())
		{
			file = new File (getUserHome(), filename);
			state.needsReset = true;
		}
		if (!file.exists())
			return state;  // No licence file
		FileInputStream in = null;
		try
		{
			long minute;
			in = new FileInputStream (file);
			// A single read of up to 100 bytes is taken as the whole file; an empty file gives -1
			// and state 1.
			byte[] licenceBytes = new byte [100];
			int length = in.read (licenceBytes);
			if (length < 0)
			{
				state.evalState = 1;
				return state;
			}

			// Use time stamp
			minute = file.lastModified() / 60000;
			state.salt = (int) (minute % KeyCodec.SIXTY_SEVEN.longValue());
			state.seedA = (int) ((minute + 60) % KeyCodec.SIXTY_SEVEN.longValue());
			state.seedB = (int) ((minute - 60) % KeyCodec.SIXTY_SEVEN.longValue());

			// Get activation time and remaining seconds
			byte[] keyBytes;
			// From 16 bytes up, the first 8 hold the masked activation time and remaining seconds;
			// shorter content is treated as key bytes only, and the activation fields keep their
			// defaults.
			if (length >= 16)
			{
				state.activatedAt = readInt (licenceBytes, 0);
				state.remainingSeconds = readInt (licenceBytes, 4);
				keyBytes = new byte [length - 8];
				for (int i = 8; i < length; i++)
					keyBytes [i - 8] = licenceBytes [i];
			}
			else
			{
				keyBytes = new byte [length];
				for (int i = 0; i < length; i++)
					keyBytes [i] = licenceBytes [i];
			}
			state.licence = LicenceKey.fromBytes (keyBytes);
			// This file stores no names, so they are left blank.
			state.userName = "";
			state.companyName = "";
			state.savedUserName = "";
			state.savedCompanyName = "";
			if (state.licence == null)
			{
				// Bytes that give no key produce state 0.
				state.evalState = 0;
				return state;
			}

			if (state.licence.productCode != state.productCode ||
				state.licence.versionCode != state.edition)
			{
				state.evalState = 1;
				return state;
			}

			if (!state.licence.isEvalActive() ||
				(state.licence.startDay != state.salt &&
				state.licence.startDay != state.seedA &&
				state.licence.startDay != state.seedB))
			{
				state.evalState = 1;
				return state;
			}

			state.updateEvalState();
			state.salt = state.licence.startDay;
			state.nonce = state.licence.serial;
			return state;
		}
		catch (IOException ex)
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException ex2)
			{
			}
			state.evalState = 1;
			return state;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException ex2)
			{
			}
		}
	}

	/**
	 * The registration file is written before the licence file, and needsReset is cleared only
	 * after both writes.
	 */
	static synchronized void saveRegistration (LicenceState state)
	{
		writeRegistrationFile (state);
		writeLicenceFile (state);
		state.needsReset = false;
	}

	static synchronized void writeLicenceFile (LicenceState state)
	{
		// With no licence, a trial is started first, so toBytes below has a key to write.
		if (state.licence == null)
			state.startTrial();
		FileOutputStream out = null;
		try
		{
			String fileName = licenceFileName (state.productCode, state.edition);
			File file = new File (getRegistrationDirectory(), fileName);
			File file2 = new File (getUserHome(), fileName);
			if (!file2.exists())
				file2 = file;
			// The base time comes from the existing file, preferring the home-directory copy, or
			// else from the current time minus a fixed offset.
			long oldTime = file2.exists() ? file2.lastModified() : (System.currentTimeMillis() - 8665980000L);
			long minutes = oldTime / 4020000;
			// minutes counts 67-minute blocks, so the stored minute is a multiple of 67 plus the
			// salt: oldTime 40,200,000 gives 10 blocks, and salt 5 gives minute 675, or
			// (675*60+17)*1000 = 40,517,000 ms, which readLicenceFile reads back as 675 mod 67 =
			// 5.
			long newTime = ((minutes * 67 + state.salt) * 60 + 17) * 1000;
			// The home-directory copy is removed when it is a different file from the one being
			// written.
			if (!file.equals (file2))
				file2.delete();
			if (file.exists())
				SerialConnection.setProtected (file.getPath(), false);
			out = new FileOutputStream (file);
			byte[] activationBytes = new byte [8];
			writeInt (activationBytes, 0, state.activatedAt);
			writeInt (activationBytes, 4, state.remainingSeconds);
			out.write (activationBytes);
			byte[] licenceBytes = state.licence.toBytes();
			out.write (licenceBytes);
			out.close();
			// The timestamp is set after close, since writing would otherwise change it again.
			file.setLastModified (newTime);
			SerialConnection.setProtected (file.getPath(), true);
		}
		catch (IOException ex)
		{
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException ex2)
			{
			}
		}
	}

	private synchronized static void writeRegistrationFile (LicenceState state)
	{
		try
		{
			String fileName = registrationFileName (state.productCode, state.edition);
			File file = new File (getRegistrationDirectory(), fileName);
			File file2 = new File (getUserHome(), fileName);
			if (!file.equals (file2))
				file2.delete();
			if (file.exists())
				SerialConnection.setProtected (file.getPath(), false);
			PrintWriter out = new PrintWriter (new FileOutputStream (file));
			// Five tab-separated fields, with an empty first field when there is no licence, in
			// the layout readRegistrationFile parses.
			out.println ((state.licence == null? "" : state.licence.toKeyString()) + "\t" +
				state.userName + "\t" +
				state.companyName + "\t" +
				state.savedUserName + "\t" +
				state.savedCompanyName);
			out.close();

			// Encode the salt in the modification time
			long oldTime = file.lastModified ();
			// The time is rounded down to a multiple of 67 s and the salt in seconds is added:
			// 134,500 ms rounds to 134,000, and salt 5 gives 139,000, which reads back as 139 mod
			// 67 = 5.
			long milliseconds = oldTime % 67000;
			long newTime = oldTime - milliseconds;
			file.setLastModified (newTime + 1000 * state.salt);
			SerialConnection.setProtected (file.getPath(), true);
			// The timestamp is read back from the file, so lastCheckTime reports the value
			// actually stored.
			checkTime = file.lastModified();
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog (null, "Cannot write registration file:\n" + describeError (ex), "Registration error", JOptionPane.ERROR_MESSAGE);
			System.exit (9);
		}
	}

	private static LicenceState findPreviousRegistration (int product, int version)
	{
		// Searches major versions downward from version-1 to 1 and returns the first one with
		// state 4. It passes check=false, so no evaluation time is charged to older versions.
		for (int previous = version - 1; previous > 0; previous--)
		{
			LicenceState state = loadRegistration (product, previous, false);
			if (state.evalState == 4)
				return state;
		}
		return null; // No current registration
	}

	static File lockFile (int product, int version)
	{
		// Uses the same numbering as the registration file, with a .lck extension, in the
		// registration directory.
		String fileName = ".examplesoft" + ((version - 1) * 50 + product) + ".lck";
		return new File (getRegistrationDirectory(), fileName);
	}

	private static void checkVersion (int product, String version)
	{
		if (product <= 0 || product >= 50)
			throw new IllegalArgumentException ("product " + product + " out of range 1.." + 49);
		// A version string that is not numeric throws NumberFormatException here.
		double full = Double.parseDouble (version);
		majorVersion = (int) full;
		// "2.05" gives major 2 and minor 5; the 0.1 keeps 2.05 * 100, which is 204.999… as a
		// double, from truncating to 204.
		minorVersion = (int) (full * 100 + 0.1) % 100;
		if (majorVersion <= 0 || majorVersion >= 10)
			throw new IllegalArgumentException ("majorVersion " + majorVersion + " out of range 1.." + 9);
	}

	public static void startRegistration (int product, String version, String programName, ResultListener ui)
	{
		checkVersion (product, version);

		// Off the event thread the call is re-posted and returns at once; the outcome reaches ui
		// later.
		if (!EventQueue.isDispatchThread())
		{
			// Switch to Swing thread for later call
			EventQueue.invokeLater (new ValidateTask (product, version, programName, ui));
			return;
		}
		assert (EventQueue.isDispatchThread());
		LicenceState state = loadRegistration (product, majorVersion, true);
		LicenceState old = findPreviousRegistration (product, majorVersion);
		state.sequence = minorVersion;
		RegistrationDialog dialog = new RegistrationDialog (programName, state, old, ui);
		switch (state.evalState)
		{
			case 0:
				dialog.showPage ("eval1");
				break;

			case 1:
			case 3:
			case 5:
			case 6:
				dialog.showPage (old != null ? "upgradev" : "full1");
				break;

			case 2:
				// The licence file is written so the evaluation time just charged is kept, and
				// then the reminder page is shown.
				writeLicenceFile (state);
				dialog.showPage ("remind");
				break;

			case 4:
				// Moves files found only in the home directory, starts the periodic check and
				// reports success.
				if (state.needsReset)
					saveRegistration (state);
				scheduleCheck (product, majorVersion);
				ui.onResult (true);
				break;

			default:
				System.exit (9);
				break;
		}
	}

	public static void startUpgrade (int product, String version, String programName, ResultListener ui)
	{
		checkVersion (product, version);
		if (!EventQueue.isDispatchThread())
		{
			// Switch to Swing thread for later call
			EventQueue.invokeLater (new ActivateTask (product, version, programName, ui));
			return;
		}
		assert (EventQueue.isDispatchThread());
		LicenceState state = loadRegistration (product, majorVersion, true);
		// A full licence with modeCode 0 succeeds at once; any state other than 2 or 4 ends the
		// process.
		if (state.evalState == 4)
		{
			if (state.licence.modeCode == 0)
			{
				ui.onResult (true);
				return;
			}
		}
		else if (state.evalState != 2)
		{
			System.exit (9);
		}
		LicenceState old = findPreviousRegistration (product, majorVersion);
		state.sequence = minorVersion;
		RegistrationDialog dialog = new RegistrationDialog (programName, state, old, ui);
		// A full licence shows "upgradel"; otherwise an older full version shows "upgradev", and
		// if there is none, "full1".
		dialog.showPage (state.evalState == 4 ? "upgradel" : (old != null ? "upgradev" : "full1"));
	}

	public static String[] getRegistrationDetails (int product, int major)
	{
		// Only states 2 and 4 are allowed; the evaluation state adds a sixth row for expiry, and a
		// non-zero modeCode of 3 shows as "Full-3".
		LicenceState state = loadRegistration (product, major, true);
		LicenceKey licence = state.licence;
		if (state.evalState != 2 && state.evalState != 4)
			System.exit (9);
		String[] rows = new String [state.evalState == 2? 6 : 5];
		int row = 0;
		rows[row++] = "Registration details:";
		String licenceType = "Evaluation";
		if (state.evalState == 4)
		{
			licenceType = "Full";
			if (licence.modeCode != 0)
				licenceType += "-" + licence.modeCode;
		}
		rows[row++] = "   Licence type: " + licenceType;
		rows[row++] = "   Registration key: " + licence.toKeyString();
		rows[row++] = "   User: " + state.userName;
		rows[row++] = "   Company: " + state.companyName;
		if (state.evalState == 2)
			rows[row++] = "Registration will expire " + (state.remainingDays() <= 1 ? "today" : ("in " + state.remainingDays() + " days"));
		assert row == rows.length;
		return rows;
	}
}
