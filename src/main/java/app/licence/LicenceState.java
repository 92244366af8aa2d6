package app.licence;

import java.math.BigInteger;
import java.util.Random;

import uk.co.norrotec.io.SerialConnection;

/**
 * registration state used by the registration dialog, and for creating
 * and activating licences
 */
class LicenceState {
	/**
	 * Mutable registration state shared by the dialog pages. Fields are public because the pages
	 * read and write them directly.
	 */
	public LicenceKey licence;	// current licence
	public String userName, companyName;
							// user and company for creating a key
	public String savedUserName, savedCompanyName;
							// saved user and company, copied into
							// userName and companyName when either is empty
	public int productCode;	// code for product license is being created
	public int edition;		// edition for which to create a key
	public int sequence;	// sequence number
	public int salt;		// derived from the time, or taken from the licence
	public int nonce;		// random number from 0 to 99
	/**
	 * A value of 0 means the licence has never been activated, and remainingDays then ignores
	 * remainingSeconds.
	 */
	public int activatedAt;	// time the licence was activated,
							// in seconds since the epoch
	public int remainingSeconds;
							// number of seconds remaining in the licence,
							// counted from the activation time
	int seedA;				// initialised from the salt
	int seedB;				// initialised from the salt
	public int evalState;	// evaluation state
	public boolean needsReset;
	
	private int javaVersion;// code for the Java version
	private int osCode;		// code for the current OS the JVM is running on
	private int dataModel;	// 1 for 32-bit, 2 for 64-bit, otherwise 0
	private int vendorCode;	// code for the vendor of the JVM
	private int connectionType; // 2 if the alternate serial driver is used, otherwise 1

	public LicenceState(int productCode, int edition) {
		// These ranges must hold because each value is packed into a fixed-size slot of the key.
		assert productCode > 0 && productCode < 50 : productCode;
		assert edition > 0 && edition < 10 : edition;
		
		// null user and company name; the dialog will set the user and company
		// name as required
		userName = "";
		companyName = "";
		
		savedUserName = "";
		savedCompanyName = "";
		
		licence = null;			// to be set when valid name and licence entered
		evalState = 0;			// not an evaluation
		needsReset = false;
		activatedAt = 0;
		remainingSeconds = 0;
		
		// set the product and edition
		this.productCode = productCode;
		this.edition = edition;
		
		// reset the sequence number
		sequence = 0;
	
		// use a salt value that derives from the current time; we'll always
		// get a salt value between 0 and 66 inclusive
		long millisSinceEpoch = System.currentTimeMillis();
		// Seconds since the epoch modulo 67; for example, 1000 seconds gives a salt of 62.
		salt = (int) (millisSinceEpoch / 1000 % 67);
		
		// initialise the seeds for hashing evaluation keys
		seedA = salt;
		seedB = salt;
		
		// get a 2-digit random number for the nonce
		Random generator = new Random();
		// The nonce is in the range 0 to 99.
		nonce = generator.nextInt(100);
		
		// get the constant for the java version
		String vers = System.getProperty("java.specification.version");
		if (vers != null) {
			vers = vers.trim();
			// Java versions other than 5, 6 and 7 all map to 0.
			if (vers.startsWith("1.7") || vers.startsWith("7"))
				javaVersion = 7;
			else if (vers.startsWith("1.6") || vers.startsWith("6"))
				javaVersion = 6;
			else if (vers.startsWith("1.5") || vers.startsWith("5"))
				javaVersion = 5;
			else
				javaVersion = 0;
		}
		else
			javaVersion = 0;
		
		// get a constant for the OS
		String os = System.getProperty("os.name").toLowerCase();
		// Order matters here: specific Windows names must be tested before the generic "windows"
		// case, which gives 2.
		if (os.contains("linux"))
			osCode = 1;
		else if (os.contains("solaris"))
			osCode = 3;
		else if (os.contains("sunos"))
			osCode = 4;
		else if (os.contains("mac"))
			osCode = 5;
		else if (os.contains("aix"))
			osCode = 6;
		else if (os.contains("freebsd"))
			osCode = 7;
		else if (os.contains("windows 2000"))
			osCode = 8;
		else if (os.contains("windows 95"))
			osCode = 9;
		else if (os.contains("windows 98"))
			osCode = 10;
		else if (os.contains("windows nt"))
			osCode = 11;
		else if (os.contains("windows xp"))
			osCode = 12;
		else if (os.contains("windows 8"))
			osCode = 13;
		else if (os.contains("windows vista"))
			osCode = 14;
		else if (os.contains("windows me"))
			osCode = 15;
		else if (os.contains("windows 2003"))
			osCode = 16;
		else if (os.contains("windows server 2008"))
			osCode = 17;
		else if (os.contains("windows 7"))
			osCode = 18;
		else if (os.contains("windows ce"))
			osCode = 19;
		else if (os.contains("windows"))
			osCode = 2;
		else
			osCode = 0;

		// get a constant for the data model
		String model = System.getProperty("sun.arch.data.model");
		// The IBM property is used as a fallback for JVMs that lack the Sun data model property.
		if (model == null)
			model = System.getProperty("com.ibm.vm.bitmode");
		if (model != null) {
			if (model.equals("32"))
				dataModel = 1;
			else if (model.equals("64"))
				dataModel = 2;
			else
				dataModel = 0;
		}
		else
			dataModel = 0;

		// get a connection type code for the serial driver
		connectionType = SerialConnection.usesAlternateDriver() ? 2 : 1;

		// get a constant for the JVM vendor
		String vendor = System.getProperty("java.vendor");
		// Checks run in order, so a vendor string containing both "Sun" and "Oracle" gets code 1.
		if (vendor.contains("Sun"))
			vendorCode = 1;
		else if (vendor.contains("IBM"))
			vendorCode = 2;
		else if (vendor.contains("Apple"))
			vendorCode = 3;
		else if (vendor.contains("Oracle"))
			vendorCode = 4;
		else if (vendor.contains("Free Software Foundation"))
			vendorCode = 5;
		else
			vendorCode = 0;
	}
	
	/**
	 * Generate a registration key for the current licence, including the
	 * details of the other licence if one is given
	 * 
	 * @param other the other registration state, or null
	 */
	final String generateKey(LicenceState other) {
		assert productCode > 0 && productCode < 50 : productCode;
		assert edition > 0 && edition < 10 : edition;
		assert sequence >= 0 && sequence < 100 : sequence;
		// Details of the other licence default to 0 when no licence is being upgraded from.
		int seats2 = 0;
		int productCode2 = 0;
		int edition2 = 0;
		
		if (other != null) {
			// If other is non-null, it must hold a licence, otherwise this line throws.
			seats2 = other.licence.seats;
			productCode2 = other.licence.versionCode;
			edition2 = other.licence.modeCode;
		}
		int checksum = KeyCodec.computeChecksum(savedUserName + savedCompanyName);
		
		int seats = licence == null ? 0 : licence.seats;
		// get the days since the epoch
		int daysSinceEpoch;
		BigInteger mantissa = BigInteger.ZERO;
		
		// This is whole days since the epoch in UTC, so the key changes at midnight UTC.
		daysSinceEpoch = (int) (System.currentTimeMillis() / 86400000L);
		
		// Mixed-radix packing: each value must be below the multiplier applied after it, or it
		// spills into the neighbouring field. A decoder must unpack in the reverse order.
		mantissa = mantissa.multiply(KeyCodec.HUNDRED_T);
		mantissa = mantissa.add(BigInteger.valueOf(edition2));
		mantissa = mantissa.multiply(KeyCodec.TWENTY_THOUSAND);
		mantissa = mantissa.add(BigInteger.valueOf(daysSinceEpoch));
		mantissa = mantissa.multiply(KeyCodec.THREE_S);
		mantissa = mantissa.add(BigInteger.valueOf(connectionType));
		mantissa = mantissa.multiply(KeyCodec.HUNDRED_R);
		mantissa = mantissa.add(BigInteger.valueOf(nonce));
		mantissa = mantissa.multiply(KeyCodec.HUNDRED_THOUSAND);
		mantissa = mantissa.add(BigInteger.valueOf(seats2));
		mantissa = mantissa.multiply(KeyCodec.TEN_K);
		mantissa = mantissa.add(BigInteger.valueOf(productCode2));
		mantissa = mantissa.multiply(BigInteger.valueOf(10));
		mantissa = mantissa.add(BigInteger.valueOf(4));
		mantissa = mantissa.multiply(KeyCodec.TEN_P);
		mantissa = mantissa.add(BigInteger.valueOf(evalState));
		mantissa = mantissa.multiply(KeyCodec.HUNDRED_THOUSAND);
		mantissa = mantissa.add(BigInteger.valueOf(seats));
		mantissa = mantissa.multiply(KeyCodec.TEN);
		mantissa = mantissa.add(BigInteger.valueOf(vendorCode));
		mantissa = mantissa.multiply(KeyCodec.TWENTY);
		mantissa = mantissa.add(BigInteger.valueOf(osCode));
		mantissa = mantissa.multiply(KeyCodec.THREE);
		mantissa = mantissa.add(BigInteger.valueOf(dataModel));
		mantissa = mantissa.multiply(KeyCodec.CHECKSUM_MODULUS);
		mantissa = mantissa.add(BigInteger.valueOf(javaVersion));
		mantissa = mantissa.multiply(KeyCodec.SIXTY_FIVE_K);
		mantissa = mantissa.add(BigInteger.valueOf(checksum));
		mantissa = mantissa.multiply(KeyCodec.SIXTY_SEVEN);
		mantissa = mantissa.add(BigInteger.valueOf(salt));
		mantissa = mantissa.multiply(KeyCodec.TEN_K);
		mantissa = mantissa.add(BigInteger.valueOf(edition));
		mantissa = mantissa.multiply(KeyCodec.HUNDRED);
		mantissa = mantissa.add(BigInteger.valueOf(sequence));
		mantissa = mantissa.multiply(KeyCodec.FIFTY_TWO);
		// productCode is the lowest digit group, so it is the first value recovered when decoding.
		mantissa = mantissa.add(BigInteger.valueOf(productCode));

		// encode the number as a key string
		String key = "db" + KeyCodec.toHexKey(mantissa, 'd');
		return key;
	}
	
	/**
	 * determine the evaluation state from the licence, updating evalState
	 */
	final void updateEvalState() {
		// Maps the licence expiry day to an evaluation state. No licence means state 0.
		if (licence == null) {
			evalState = 0;
			return;
		}
		
		switch(licence.expiryDay) {
		case 26:
			evalState = 0;
			break;
		case 31:
			evalState = 4;
			break;
		case 35:
			evalState = 1;
			break;
		case 37:
			evalState = 5;
			break;
		case 39:
			evalState = 3;
			break;
		case 40:
			evalState = 6;
			break;
		default:
			// Any other expiry day is treated as a dated licence: 3 if expired, otherwise 2.
			if (licence.isExpired())
				evalState = 3;
			else
				evalState = 2;
		}
	}

	/**
	 * activate the given licence
	 * 
	 * @param licence
	 */
	final void activate(LicenceKey licence) {
		this.licence = licence;

		// This must run after the licence is assigned, since it reads this.licence.
		updateEvalState();

		// always update the salt value from the licence
		salt = licence.startDay;

		// record the activation time and the number of seconds remaining
		activatedAt = (int) (System.currentTimeMillis() / 1000);
		// With edition 0, the licence runs to the end of its expiry day. Otherwise edition is the
		// number of days counted from activation.
		remainingSeconds = licence.edition == 0 ?
				(licence.expiryDay + 1) * 24 * 60 * 60 - activatedAt :
				licence.edition * 24 * 60 * 60;
		// The remaining time is clamped to 0 when the expiry has already passed.
		if (remainingSeconds < 0)
			remainingSeconds = 0;
	}
	
	/**
	 * create a licence for the given evaluation state, without activating it
	 */
	final void createLicence(LicenceState ls, int newEvalState) {
		// get any seat count from the current licence, or otherwise the
		// other licence
		int seats = 0;
		
		if (licence != null) {
			seats = licence.seats;
		}
		if (seats == 0) {
			// The other state's licence may be null, in which case no seats are taken from it.
			seats = ls.licence == null ? 0 : ls.licence.seats;
		}
		
		// use at least one seat
		if (seats == 0) {
			seats = 1;
		}
		
		// The saved names replace both names if either one is empty, so a half-filled pair is
		// never mixed with saved values.
		if (userName.equals("") || companyName.equals("")) {
			userName = savedUserName;
			companyName = savedCompanyName;
		}
		
		// "None" keeps the checksum input non-empty when no name is available at all.
		if (userName.equals(""))
			userName = "None";
		if (companyName.equals(""))
			companyName = "None";
		
		// States other than 1, 3 and 6 fall back to expiry day 39.
		int expiryDay = 39;
		
		switch (newEvalState) {
		case 1:
			expiryDay = 35;
			break;
		case 3:
			expiryDay = 39;
			break;
		case 6:
			expiryDay = 40;
			break;
		default:
			break;
		}
		// create the licence, without activating it
		licence = new LicenceKey(productCode, edition, salt,
				KeyCodec.computeChecksum(userName + companyName),
				expiryDay, seats, 0, nonce, 0, 0);
		
		// evalState is set directly, not through updateEvalState, so a state of 2 is kept even
		// though day 39 would map to 3.
		evalState = newEvalState;
	}
	
	/**
	 * create a trial licence
	 */
	final void startTrial() {
		// Unlike createLicence, this leaves empty names unchanged, with no "None" substitution.
		if (userName.equals("") || companyName.equals("")) {
			userName = savedUserName;
			companyName = savedCompanyName;
		}
		
		// create the trial licence
		licence = new LicenceKey(productCode, edition, salt,
				KeyCodec.computeChecksum(userName + companyName),
				26, 0, 0, nonce, 0, 0);
	}
	
	/**
	 * return the number of days remaining
	 */
	final int remainingDays() {
		// get the number of days remaining in the current licence, or 3
		// if there is no licence
		int days = 3;
		
		if (licence != null)
			days = licence.daysRemaining();
		
		// use the days remaining implied by the licence activation time
		// instead if it is lower
		if (activatedAt != 0) {
			// This is ceiling division, so any part of a day counts as a whole day; for example,
			// 90000 seconds gives 2 days.
			int activationDaysRemaining = (remainingSeconds + 86400 - 1) /
					86400;
			if (activationDaysRemaining < days)
				days = activationDaysRemaining;
		}
		return days;
	}
}
