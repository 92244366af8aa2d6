/*
 * Static BigInteger helpers that turn licence numbers into scrambled keys and back. toHexKey
 * multiplies by a secret modulo a modulus of the form 2^bits minus a small offset, adds a check
 * value with encodeValue and prints the result in hex. fromHexKey reverses these steps, using a
 * modular inverse chosen by the version letter, and parseKey undoes the first secret for decimal
 * input. computeChecksum hashes a name string into 16 bits. The inverses are computed in the
 * static initialiser, which works only because the modulus fields are declared above it and static
 * initialisation runs in textual order.
 */
package app.licence;

import java.math.BigInteger;

final class KeyCodec
{
	// Pre-calculated BigInteger constants
	static final BigInteger TWO = BigInteger.valueOf (2);
	static final BigInteger TEN = BigInteger.valueOf (10);
	static final BigInteger TWENTY = BigInteger.valueOf (20);
	static final BigInteger CHECKSUM_MODULUS = TEN;
	static final BigInteger THOUSAND = BigInteger.valueOf (1000);
	static final BigInteger HUNDRED_THOUSAND = BigInteger.valueOf (100000);
	static final BigInteger SIXTY_FIVE_K = BigInteger.valueOf (65536);
	static final BigInteger TWENTY_THOUSAND = BigInteger.valueOf (20000);
	static final BigInteger FIFTY = BigInteger.valueOf (50);
	static final BigInteger FIFTY_TWO = BigInteger.valueOf (50);
	static final BigInteger TEN_K = BigInteger.valueOf (10);
	static final BigInteger HUNDRED = BigInteger.valueOf (100);
	static final BigInteger TWO_FOR_MOD = TWO;
	static final BigInteger SIXTY_SEVEN = BigInteger.valueOf (67);
	static final BigInteger ONE_ZERO_ONE = BigInteger.valueOf (101);
	static final BigInteger ONE_ZERO_ZERO_ONE = BigInteger.valueOf (1001);
	static final BigInteger TEN_P = TEN;
	static final BigInteger THREE = BigInteger.valueOf (3);
	static final BigInteger HUNDRED_R = BigInteger.valueOf (100);
	static final BigInteger THREE_S = THREE;
	static final BigInteger HUNDRED_T = BigInteger.valueOf (100);

	private static BigInteger secretA;
	static final BigInteger modulusA = makeModulus (64, 59);
	static final BigInteger inverseA;

	private static BigInteger secretB;
	static final BigInteger modulusB = makeModulus (96, 17);
	static final BigInteger inverseB;

	static final BigInteger secretC;
	static final BigInteger modulusC = makeModulus (128, 159);
	static final BigInteger inverseC;

	private static BigInteger checksumDivisor = BigInteger.valueOf (991);

	static
	{
		secretA = new BigInteger ("13891176665706064842");
		// modInverse throws ArithmeticException unless the secret and the modulus share no factor;
		// with the inverse, (x * secret * inverse) mod m gives back x mod m.
		inverseA = secretA.modInverse (modulusA);

		secretB = new BigInteger ("73268029776996600788346432152");
		inverseB = secretB.modInverse (modulusB);

		secretC = new BigInteger ("243267374564284687042667403923350539132");
		inverseC = secretC.modInverse (modulusC);
	}

	/**
	 * For example, makeModulus (64, 59) gives 2^64 - 59.
	 */
	private static BigInteger makeModulus (int bits, int leastSig)
	{
		// Make a modulus of the form 2^bits - leastSig
		BigInteger remainder = BigInteger.valueOf (leastSig);
		return TWO.pow (bits).subtract (remainder);
	}

	static BigInteger parseKey (String which)
	{
		try
		{
			BigInteger x = new BigInteger (which);
			// The number is unscrambled with the inverse of secretA, and integer division by 101
			// then drops the remainder; non-numeric text yields zero rather than an exception.
			x = x.multiply (inverseA).mod (modulusA);
			return x.divide (ONE_ZERO_ONE);
		}
		catch (NumberFormatException ex)
		{
			return BigInteger.ZERO;
		}
	}

	static BigInteger encodeValue (BigInteger key)
	{
		// The key moves up by a factor of 991, and its own remainder mod 991 goes in the low part:
		// key 1000 gives checksum 9 and result 991000 + 9 = 991009.
		BigInteger checksum = key.mod (checksumDivisor);
		key = key.multiply (checksumDivisor);
		return key.add (checksum);
	}

	static BigInteger unscrambleValue (BigInteger key)
	{
		// Reverses encodeValue: 991009 mod 991 = 9, 991009 / 991 = 1000, and 1000 mod 991 = 9
		// matches, so 1000 is returned; any mismatch returns null.
		BigInteger checksum = key.mod (checksumDivisor);
		key = key.divide (checksumDivisor);
		if (!checksum.equals (key.mod (checksumDivisor)))
			return null;
		return key;
	}

	static String toHexKey (BigInteger key, char version)
	{
		// The version argument has no effect here; secretC is always used, which matches the
		// branch fromHexKey takes for versions 'c' and later.
		key = key.multiply (secretC);
		key = key.mod (modulusC);
		key = encodeValue (key);
		return key.toString (16);
	}

	static BigInteger fromHexKey (String which, char version)
	{
		try
		{
			BigInteger key = new BigInteger (which, 16);
			key = unscrambleValue (key);
			if (key == null)
				return null;
			// Versions before 'c' decode with the B pair, versions from 'c' on with the C pair.
			if (version < 'c')
			{
				key = key.multiply (inverseB);
				key = key.mod (modulusB);
			}
			else
			{
				key = key.multiply (inverseC);
				key = key.mod (modulusC);
			}
			return key;
		}
		catch (NumberFormatException ex)
		{
			// Text that is not hex gives null, the same result as a failed check value.
			return null;
		}
	}

	static int computeChecksum (String string)
	{
		// The result is a reflected CRC-16 with polynomial 0xA001, taken only over letters after
		// lower-casing, so "Ann Lee" and "annlee" hash the same and a string with no letters gives
		// 0.
		int value = 0;

		// Convert all characters to lower-case
		string = string.toLowerCase();

		for (int i = 0; i < string.length(); i++)
		{
			char c = string.charAt (i);

			// Only include Latin lower-case letters.
			if (c>='a' && c<='z')
			{
				// Add (XOR) to existing.
				value ^= c;

				// CRC-16 step, one bit at a time
				for (int v = 0; v < 8; v++)
				{
					// Each step shifts right and XORs in 0xA001 when the dropped bit was 1, so
					// value stays within 16 bits.
					if ((value & 0x0001) != 0)
						value = (value >> 1) ^ 0xA001;
					else
						value = (value >> 1);
				}
			}
		}

		// Return on range 0..65535
		return value % 65536;
	}
}
