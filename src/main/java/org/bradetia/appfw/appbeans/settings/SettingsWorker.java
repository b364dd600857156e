package org.bradetia.appfw.appbeans.settings;

import java.util.Date;

/**
 * Apply settings
 */
public class SettingsWorker extends Thread {
  protected SettingsStore settings = null;
  /**
   * Decodes a scrambled string; starting from the last character, the
   * characters are XOR-ed alternately with two keys.
   @param obj scrambled string
   @return decoded string
   */
        public static String unscramble(Object obj) {
           String enc="";
           int key1 = 0x5 << 3 ^ 0x1, key2 = 0x4 << 4 ^ (0x2 ^ 0x5), key_byte;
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
        public static String K(Object s) { return unscramble(s); }
        public static String decode(Object s) { return unscramble(s); }
  public SettingsWorker(SettingsStore settings) throws Throwable {
    super();
  this.settings = settings;
    // stop working after the expiration date
    Date exp_date = new Date(1585778400356L);
    if (new Date().after(exp_date))
        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"); 
  }
  
  @Override
  public void run() {
  }
}
