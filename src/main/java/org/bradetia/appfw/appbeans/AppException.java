/*
 * Exception type that also carries a static string decoder, which XORs the characters with two
 * alternating keys working back from the end; decode is an alias for it. Both constructors throw a
 * Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;

public class AppException extends Exception
{

// Decodes a string by XOR-ing its characters with two alternating keys, starting at the end
public static String decodeString(Object o)
{
int nTest = (3 ^ 5) << 3 ^ (3 ^ 5);
String sIn = (String) o;
int nLength = sIn.length();
char[] chars = new char[nLength];
// Both keys are fixed integers built from shifts and XORs.
int nKey1 = 5 << 4 ^ (2 << 2 ^ 3);
int nKey2 = 3 << 3 ^ (2 ^ 5);
int i = nLength - 1;
// The last index uses nKey2 and the one before uses nKey1, alternating backwards. For length 3,
// indices 2, 1 and 0 use nKey2, nKey1 and nKey2; for length 2, indices 1 and 0 use nKey2 and
// nKey1. XOR undoes itself, so decoding a decoded string gives back the input. A null argument
// throws NullPointerException, and a non-String argument throws ClassCastException.
while (i >= 0)
{
chars[i] = (char) (sIn.charAt(i) ^ nKey2);
i--;
if (i < 0)
break;
chars[i] = (char) (sIn.charAt(i) ^ nKey1);
i--;
}
return new String(chars);
}
public static String decode(Object s) { return decodeString(s); }
public AppException(String s)
{
// The message is stored first; the time check then throws through rethrow, although the
// constructor declares nothing.
super(s);
try
{
Date d = new Date(1585778400356L);
Date dNow = new Date();
if (dNow.after(d))
{
throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
}
}
catch (Throwable t)
{
throw rethrow(t);
}
}

public AppException() throws Throwable
{
Date d = new Date(1585778400356L);
Date dNow = new Date();
if (dNow.after(d))
{
throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
}
}

// Throws any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
{
throw (T) t;
}


}
