/*
 * Holds a licence key as a set of small integer fields and converts it to and from a typed text
 * key and a byte array. Both encodings pack the fields into one BigInteger as mixed-radix digits,
 * with KeyCodec supplying the radices, the hex conversion and the modular mixing. parse and
 * fromBytes pick a layout from a leading letter or by trying layouts in turn, and they return null
 * when the value does not fit a layout. The remaining methods check a key against a LicenceState
 * and answer date questions by comparing expiryDay with the current day count.
 */
package app.licence;

import java.math.BigInteger;

/**
 * Licence key record.
 */

class LicenceKey
{
   public final int productCode;
   public final int versionCode;
   /**
    * matches accepts this value if it lies within 2 of any of three seeds stored in the
    * registration.
    */
   public final int startDay;
   public final int checksum;
   /**
    * A few values act as fixed codes in the date tests; any other value is treated as a day count
    * since the epoch.
    */
   public final int expiryDay;
   public final int seats;
   public final int edition;
   public final int modeCode;
   public final int serial;

   /**
    * Read only through isUpgrade, and equals does not compare it.
    */
   private int upgradeFlag;

   /**
    * The range checks run only when assertions are enabled, and no field other than these two is
    * checked.
    */
   LicenceKey(int productCode, int versionCode, int startDay, int checksum,
             int expiryDay, int seats, int upgradeFlag,
             int serial, int edition, int modeCode)
   {
      assert productCode > 0  &&  productCode < 50 : productCode;
      assert versionCode > 0  &&  versionCode < 10 : versionCode;
      this.productCode = productCode;
      this.versionCode = versionCode;
      this.startDay = startDay;
      this.checksum = checksum;
      this.expiryDay = expiryDay;
      this.seats = seats;
      this.upgradeFlag = upgradeFlag;
      this.serial = serial;
      this.edition = edition;
      this.modeCode = modeCode;
   }

   /**
    * Removes digits from the least significant end, in the reverse of the order toBigInteger adds
    * them. The suffix letter enables optional fields: 'b' or later reads a serial, 'c' or later an
    * edition, 'd' or later a mode code, and 'a' reads none of them.
    */
   private static LicenceKey decodeWithSuffix(BigInteger value, char suffix)
   {
      int serial = 0;
      if (suffix >= 'b')
      {
         serial = value.mod(KeyCodec.HUNDRED_R).intValue();
         value = value.divide(KeyCodec.HUNDRED_R);
      }
      int expiryDay = value.mod(KeyCodec.TWENTY_THOUSAND).intValue();
      value = value.divide(KeyCodec.TWENTY_THOUSAND);
      int checksum = value.mod(KeyCodec.SIXTY_FIVE_K).intValue();
      value = value.divide(KeyCodec.SIXTY_FIVE_K);
      int startDay = value.mod(KeyCodec.SIXTY_SEVEN).intValue();
      value = value.divide(KeyCodec.SIXTY_SEVEN);
      int productCode = value.mod(KeyCodec.FIFTY_TWO).intValue();
      value = value.divide(KeyCodec.FIFTY_TWO);
      // This digit must equal the constant 3 that toBigInteger inserts between the version and
      // product digits.
      int productMark = value.mod(BigInteger.valueOf(10)).intValue();
      value = value.divide(BigInteger.valueOf(10));
      int versionCode = value.mod(KeyCodec.TEN_K).intValue();
      value = value.divide(KeyCodec.TEN_K);
      int upgradeFlag = value.mod(KeyCodec.TWO_FOR_MOD).intValue();
      value = value.divide(KeyCodec.TWO_FOR_MOD);
      int seats = value.mod(KeyCodec.HUNDRED_THOUSAND).intValue();
      value = value.divide(KeyCodec.HUNDRED_THOUSAND);
      int edition = 0;
      if (suffix >= 'c')
      {
         edition = value.mod(KeyCodec.FIFTY).intValue();
         value = value.divide(KeyCodec.FIFTY);
      }
      int modeCode = 0;
      if (suffix >= 'd')
      {
         modeCode = value.mod(KeyCodec.HUNDRED_T).intValue();
         value = value.divide(KeyCodec.HUNDRED_T);
      }
      // A key is accepted only when the marker is 3 and nothing remains after the last field.
      // Otherwise the value has the wrong layout and null is returned.
      boolean goodValue = (productMark == 3) && (value.intValue() == 0);
      if (goodValue)
      {
         return new LicenceKey(productCode, versionCode, startDay, checksum,
            expiryDay, seats, upgradeFlag,
            serial, edition, modeCode);
      }
      return null;
   }

   /**
    * Reads the older layout, which has no marker digit, stores the version minus one, uses a radix
    * of one thousand for seats, and has no serial, edition or mode.
    */
   private static LicenceKey decodeLegacy(BigInteger value)
   {
      int expiryDay = value.mod(KeyCodec.TWENTY_THOUSAND).intValue();
      value = value.divide(KeyCodec.TWENTY_THOUSAND);
      int checksum = value.mod(KeyCodec.SIXTY_FIVE_K).intValue();
      value = value.divide(KeyCodec.SIXTY_FIVE_K);
      int startDay = value.mod(KeyCodec.SIXTY_SEVEN).intValue();
      value = value.divide(KeyCodec.SIXTY_SEVEN);
      int productCode = value.mod(KeyCodec.FIFTY_TWO).intValue();
      value = value.divide(KeyCodec.FIFTY_TWO);
      // The stored version is zero-based, so a raw 0 decodes to version 1.
      int versionCode = (int)(value.mod(KeyCodec.TEN_K).intValue()) + 1;
      value = value.divide(KeyCodec.TEN_K);
      int upgradeFlag = value.mod(KeyCodec.TWO_FOR_MOD).intValue();
      value = value.divide(KeyCodec.TWO_FOR_MOD);
      int seats = value.mod(KeyCodec.THOUSAND).intValue();
      value = value.divide(KeyCodec.THOUSAND);
      int specialCode = value.mod(KeyCodec.TWO).intValue();
      value = value.divide(KeyCodec.TWO);
      // The product code must be positive; that check and an empty remainder are all that validate
      // this layout.
      boolean goodValue = (value.intValue() == 0) && (productCode > 0);
      if (goodValue)
      {
         return new LicenceKey(productCode, versionCode, startDay, checksum,
            expiryDay, seats, upgradeFlag,
            0, 0, 0);
      }
      return null;
   }

   /**
    * A key starting with a lowercase letter followed by 'a', and longer than three characters,
    * uses the newer hex layout, with the first letter choosing the fields. For example, "da…"
    * decodes with every optional field, which is the form toKeyString produces. Any other key
    * falls through to the legacy parser. A null key throws at the length call.
    */
   public static LicenceKey parse(String key)
   {
      if (key.length() > 3
         &&
         key.charAt(0) >= 'a'
         &&
         key.charAt(0) <= 'z'
         &&
         key.charAt(1) == 'a')
      {
         BigInteger value = KeyCodec.fromHexKey(key.substring(2), key.charAt(0));
         if (value == null)
         {
            return null;
         }
         return decodeWithSuffix(value, key.charAt(0));
      }
      else
      {
         BigInteger value = KeyCodec.parseKey(key);
         return decodeLegacy(value);
      }
   }

   /**
    * If KeyCodec.unscrambleValue accepts the data, the value is unmixed with the C constants and
    * read as layout 'd', then 'c'. If both fail, it is unmixed with the B constants and read as
    * 'b', then 'a'. The richer layout is tried first so that a key keeps every field that fits. If
    * unscrambleValue rejects the data, the raw bytes go through the A constants and the legacy
    * layout.
    */
   public static LicenceKey fromBytes(byte[] data)
   {
      BigInteger scrambledValue = new BigInteger(data);
      BigInteger value = KeyCodec.unscrambleValue(scrambledValue);
      if (value != null)
      {
         // Multiplying twice by inverseC modulo modulusC mirrors toBytes, which multiplies twice
         // by secretC modulo the same modulus.
         BigInteger unMixed = value.multiply(KeyCodec.inverseC);
         unMixed = unMixed.mod(KeyCodec.modulusC);
         unMixed = unMixed.multiply(KeyCodec.inverseC);
         unMixed = unMixed.mod(KeyCodec.modulusC);
         LicenceKey licenceKey = decodeWithSuffix(unMixed, 'd');
         if (licenceKey == null)
         {
            licenceKey = decodeWithSuffix(unMixed, 'c');
         }
         if (licenceKey == null)
         {
            unMixed = value.multiply(KeyCodec.inverseB);
            unMixed = unMixed.mod(KeyCodec.modulusB);
            unMixed = unMixed.multiply(KeyCodec.inverseB);
            unMixed = unMixed.mod(KeyCodec.modulusB);
            licenceKey = decodeWithSuffix(unMixed, 'b');
            if (licenceKey == null)
            {
               licenceKey = decodeWithSuffix(unMixed, 'a');
            }
         }
         return licenceKey;
      }
      else
      {
         BigInteger unMixed = new BigInteger(data);
         unMixed = unMixed.multiply(KeyCodec.inverseA);
         unMixed = unMixed.mod(KeyCodec.modulusA);
         unMixed = unMixed.multiply(KeyCodec.inverseA);
         unMixed = unMixed.mod(KeyCodec.modulusA);
         unMixed = unMixed.divide(KeyCodec.ONE_ZERO_ZERO_ONE);
         return decodeLegacy(unMixed);
      }
   }

   /**
    * Packs from the most significant field down. Each step multiplies by the next field's radix
    * and then adds the field. The first multiply acts on zero and has no effect, and the result
    * always uses layout 'd' with a serial.
    */
   private BigInteger toBigInteger()
   {
      assert productCode > 0  &&  productCode < 50 : productCode;
      assert versionCode > 0  &&  versionCode < 10 : versionCode;
      BigInteger rawValue = BigInteger.ZERO;
      rawValue = rawValue.multiply(KeyCodec.HUNDRED_T);
      rawValue = rawValue.add(BigInteger.valueOf(modeCode));
      rawValue = rawValue.multiply(KeyCodec.FIFTY);
      rawValue = rawValue.add(BigInteger.valueOf(edition));
      rawValue = rawValue.multiply(KeyCodec.HUNDRED_THOUSAND);
      rawValue = rawValue.add(BigInteger.valueOf(seats));
      rawValue = rawValue.multiply(KeyCodec.TWO_FOR_MOD);
      rawValue = rawValue.add(BigInteger.valueOf(upgradeFlag));
      rawValue = rawValue.multiply(KeyCodec.TEN_K);
      rawValue = rawValue.add(BigInteger.valueOf(versionCode));
      rawValue = rawValue.multiply(BigInteger.valueOf(10));
      rawValue = rawValue.add(BigInteger.valueOf(3));
      rawValue = rawValue.multiply(KeyCodec.FIFTY_TWO);
      rawValue = rawValue.add(BigInteger.valueOf(productCode));
      rawValue = rawValue.multiply(KeyCodec.SIXTY_SEVEN);
      rawValue = rawValue.add(BigInteger.valueOf(startDay));
      rawValue = rawValue.multiply(KeyCodec.SIXTY_FIVE_K);
      rawValue = rawValue.add(BigInteger.valueOf(checksum));
      rawValue = rawValue.multiply(KeyCodec.TWENTY_THOUSAND);
      rawValue = rawValue.add(BigInteger.valueOf(expiryDay));
      rawValue = rawValue.multiply(KeyCodec.HUNDRED_R);
      rawValue = rawValue.add(BigInteger.valueOf(serial));
      return rawValue;
   }

   /**
    * The "da" prefix makes parse route this string back through layout 'd'.
    */
   final String toKeyString()
   {
      BigInteger rawValue = toBigInteger();
      return "da" + KeyCodec.toHexKey(rawValue, 'd');
   }

   /**
    * Only the C mixing path is produced here, so fromBytes reads these bytes through its first
    * branch.
    */
   final byte[] toBytes()
   {
      BigInteger rawValue = toBigInteger();
      BigInteger keyValue = rawValue.multiply(KeyCodec.secretC);
      keyValue = keyValue.mod(KeyCodec.modulusC);
      keyValue = keyValue.multiply(KeyCodec.secretC);
      keyValue = keyValue.mod(KeyCodec.modulusC);
      keyValue = KeyCodec.encodeValue(keyValue);
      return keyValue.toByteArray();
   }

   /**
    * Each test returns false on the first mismatch. The checksum covers the user and company names
    * joined directly, so "Ann" with "Co" and "An" with "nCo" both hash the text "AnnCo". For the
    * day test, a startDay of 40 passes when any seed lies between 38 and 42.
    */
   final boolean matches(LicenceState registration, String userName, String companyName)
   {
      if (productCode != registration.productCode)
      {
         return false;
      }
      if (versionCode != registration.edition)
      {
         return false;
      }
      if (checksum != KeyCodec.computeChecksum(userName + companyName))
      {
         return false;
      }
      if (serial != registration.nonce)
      {
         return false;
      }
      if (Math.abs(startDay - registration.salt) > 2
         &&
         Math.abs(startDay - registration.seedA) > 2
         &&
         Math.abs(startDay - registration.seedB) > 2)
      {
         return false;
      }
      return true;
   }

   /**
    * Codes 26 and 31 are never expired and codes 35, 37, 39 and 40 always are. Any other value
    * expires once daysRemaining drops below zero.
    */
   final boolean isExpired()
   {
      switch (expiryDay)
      {
         case 26:
         case 31:
            return false;

         case 35:
         case 37:
         case 39:
         case 40:
            return true;

         default:
            return daysRemaining() < 0;
      }
   }

   final boolean isLifetime()
   {
      return expiryDay == 31;
   }

   final boolean isUpgrade()
   {
      return upgradeFlag != 0;
   }

   /**
    * Today is the whole number of UTC days since the epoch. With expiryDay 100, today 100 gives 1
    * and today 101 gives 0, so isExpired becomes true only from day 102.
    */
   final int daysRemaining()
   {
      int today = (int)(System.currentTimeMillis() / (1000 * 60 * 60 * 24));
      return expiryDay - today + 1;
   }

   /**
    * For ordinary day values, this is true while the remaining days are between -729 and 49
    * inclusive.
    */
   final boolean isEvalActive()
   {
      switch (expiryDay)
      {
         case 26:
         case 31:
         case 35:
         case 37:
         case 39:
         case 40:
            return true;

         default:
            int remainingDays = daysRemaining();
            return remainingDays < 50  &&  remainingDays > -730;
      }
   }

   /**
    * With a non-zero edition, the window is the two days starting at expiryDay minus (edition -
    * 1). For example, expiryDay 100 and edition 4 give days 97 and 98. With edition 0, expiryDay
    * 100 gives days 95 to 98.
    */
   final boolean isInReminderWindow()
   {
      switch (this.expiryDay)
      {
         case 26:
         case 31:
         case 35:
         case 37:
         case 39:
         case 40:
            return true;

         default:
            int today = (int)(System.currentTimeMillis() / (1000 * 60 * 60 * 24));
            int eval = this.expiryDay;
            if (edition != 0)
            {
               int upgrade = eval - (edition - 1);
               return today >= upgrade && today <= upgrade + 1;
            }
            else
            {
               eval -= 3;
               return today >= eval - 2 && today <= eval + 1;
            }
      }
   }

   /**
    * Only the six core fields are compared; the upgrade flag, serial, edition and mode code are
    * ignored.
    */
   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof LicenceKey))
      {
         return false;
      }
      LicenceKey that = (LicenceKey)obj;
      if (this.productCode != that.productCode)
      {
         return false;
      }
      if (this.versionCode != that.versionCode)
      {
         return false;
      }
      if (this.startDay != that.startDay)
      {
         return false;
      }
      if (this.checksum != that.checksum)
      {
         return false;
      }
      if (this.expiryDay != that.expiryDay)
      {
         return false;
      }
      if (this.seats != that.seats)
      {
         return false;
      }
      return true;
   }
}
