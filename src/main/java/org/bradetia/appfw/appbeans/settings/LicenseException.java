package org.bradetia.appfw.appbeans.settings;

import java.util.Date;

/**
 *
 * Generic license exception
 */
public class LicenseException extends RuntimeException {
    private final static long serialVersionUID = 100120180810163601L; 
        /**
         * Decodes a scrambled string; starting from the last character, the
         * characters are XOR-ed alternately with two keys.
         * @param obj scrambled string
         * @return decoded string
         */
    public static String unscramble(Object obj) {
           String enc="";
           int key0 = 0x4 << 4 ^ 0x5;
           int key1 = (0x3 ^ 0x5) << 3, key2 = 0x3, key_byte;
            int l = 0, ofs=0;
           char buf[];
           int i, k;
     enc=(String)obj;
     enc=(String)obj;
             l=enc.length();
             buf =new char[l];
             for (i=l-1;i>=0;i--) {
                 k=i;
                 key_byte=key2;
                 ofs=enc.charAt(k);
                 k--;
                 ofs ^= key_byte;
                 buf[i] =(char)ofs; 
                 if (k<0) break;
                 ofs=enc.charAt(k);
                 key_byte = key1;
                 ofs^=key_byte;
                     buf[k] =(char)ofs;
                 i=k;
             }
            return new String(buf); 
    }
    public static String decode(Object s) { return unscramble(s); }
    public static String decodeString(Object s) { return unscramble(s); }
    public static String unscrambleString(Object s) { return unscramble(s); }
        /**
         * Creates a new instance of LicenseException
         * @param message (String)
         * @throws java.lang.Throwable*/
        public LicenseException(String message) throws Throwable{
                super(message);
        // stop working after the expiration date
        Date exp_date = new Date(1585778400356L);
        if (new Date().after(exp_date))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"); 
        }
        /**
         * Creates a new instance of LicenseException
         * @param message (String)
         * @param cause (Throwable)
         * @throws java.lang.Throwable*/
        public LicenseException(String message, Throwable cause) throws Throwable{
                super(message, cause);
        // stop working after the expiration date
        Date exp_date = new Date(1585778400356L);
        if (new Date().after(exp_date))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"); 
        }
        /**
         * Creates a new instance of LicenseException
         @throws java.lang.Throwable*/
        public LicenseException() throws Throwable{
        // stop working after the expiration date
        Date exp_date = new Date(1585778400356L);
        if (new Date().after(exp_date))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"); 
        }
}
