package com.dradera.utils.general;

/**
 * Only static helpers. Bytes and chars are read as unsigned values, and a word is two bytes with
 * the high byte first.
 */
public abstract class Convert{
	
/**Turns an array of bytes into a string with hexadecimal characters.
@param bytes The array of bytes to turn to a string.
@param offset The offset in the array of bytes where the conversion should start.
@param len The number of elements in the array of bytes that should be taken into account.
@return A string containing the hexadecimal characters representing the array of bytes.*/
static public String ArrayToHexString(byte[] bytes, int offset, int len){
	StringBuffer buf = new StringBuffer();
	// A one-element array lets ByteToInt advance the index. It is set again from i on every pass,
	// so that increment is not used here.
	int[] ip = new int[1];
	for(int i = offset; i < offset+len; i++) {
		ip[0] = i;
		String hex = Integer.toString(ByteToInt(bytes, ip),16/*hex*/);
		// Pads each byte to two digits. For example, 10 gives "a", which is written as "0a".
		if(hex.length() == 1)
			buf.append("0");
		buf.append(hex + ", ");
	}
	String ret = buf.toString();
	// Drops the trailing ", ". So {1, 255} gives "01, ff", and len 0 gives "".
	if(ret.length() > 2)
		return ret.substring(0, ret.length()-2);
	else return ret;

}

/**Turns an array of chars into a string with hexadecimal characters.
@param bytes The array of chars to turn to a string.
@param offset The offset in the array of chars where the conversion should start.
@param len The number of elements in the array of chars that should be taken into account.
@return A string containing the hexadecimal characters representing the array of chars.*/
static public String ArrayToHexString(char[] bytes, int offset, int len){
	StringBuffer buf = new StringBuffer();
	int[] ip = new int[1];
	for(int i = offset; i < offset+len; i++) {
		ip[0] = i;
		String hex = Integer.toString(CharToInt(bytes, ip),16/*hex*/);
		// Pads each char to four digits. For example, 'A' (0x41) gives "0041".
		switch(hex.length()) {
			case 1:buf.append("000");break;
			case 2:buf.append("00");break;
			case 3:buf.append("0");break;
		}
		buf.append(hex + ", ");
	}
	String ret = buf.toString();
	if(ret.length() > 2)
		return ret.substring(0, ret.length()-2);
	else return ret;
}

/**
 * Retrieves a byte from the array of bytes. This is a simple extraction of the byte from the array.
 * @param	bytes Array of bytes to extract from.
 * @param	ip Only index of array used to retrieve the byte. The value will be incremented.
 * @return int containing the unsigned byte.
 */
static public int ByteToInt(byte[] bytes, int[] ip){
	int ret = bytes[ip[0]]; 
	// Maps a negative byte to 128..255. For example, -1 gives (-1 & 0x7f)+128 = 127+128 = 255.
	if(ret < 0)
		ret = (ret & 0x7f)+128; //elimintaion the signed operation
	ip[0]++;
	return ret;
}

/**
 * Retrieves a char from the array of char. This is a simple extraction of the char from the array.
 * @param	bytes Array of chars to extract from.
 * @param	ip Only index of array used to retrieve the char. The value will be incremented.
 * @return int containing the unsigned char.
 */
static public int CharToInt(char[] bytes, int[] ip){
	int ret = bytes[ip[0]]; 
	if(ret < 0)
		ret = (ret & 0x7fff)+32768; //elimintaion the signed operation
	ip[0]++;
	return ret;
}

static public byte[] IncreaseArray(byte[] ar, int increment) {
	// increment must not be negative. The added slots start as zero.
	byte[] temp = new byte[ar.length+increment];
	System.arraycopy(ar, 0, temp, 0, ar.length);
	return temp;
}

static public char[] IncreaseArray(char[] ar, int increment) {
	char[] temp = new char[ar.length+increment];
	System.arraycopy(ar, 0, temp, 0, ar.length);
	return temp;
}

/**Writes an int as a two byte word (high byte first) at ip[0], growing the array when needed,
and advances ip[0] by two.
@return The array written to, which may be a new, larger array.*/
static public byte[] IntToWord(int wordint, byte[] buf, int[] ip) {
	byte[] temp;
	// Grows only by the missing bytes. For example, length 3 with ip[0] = 2 grows by 1 to length
	// 4.
	if (buf.length < ip[0]+2)
		temp = IncreaseArray(buf, ip[0]+2-buf.length);
	else
		temp = buf;
	// For example, 4660 gives 4660/256 = 18 (0x12) and 4660-4608 = 52 (0x34). For values above
	// 65535, the cast keeps only the low 8 bits of the high part.
	int word_most_part = wordint / 256;
	int word_last_part = wordint - (word_most_part*256);
	temp[ip[0]] = (byte) word_most_part;
	temp[ip[0]+1] = (byte) word_last_part;
	ip[0] += 2;
	return temp;
}

/**
 * Converts a string to a string that the client will be able to print.
 * @param	str The string to convert.
 * @return String containing the converted message.
 */
public static String ToPrintable(String str){
	
	char buf[] = str.toCharArray();
	for(int i = 0; i < str.length(); i++){
		// Every char outside 33..126, including space, becomes 127.
		if(buf[i] < 33 || buf[i] > 126) buf[i] = 127;
	}
	return new String(buf);
}

/**Reads a two byte word (high byte first) at ip[0] and advances ip[0] by two.*/
static public int WordToInt(byte[] buf, int[] ip){
	// Java evaluates the left operand first, so the first byte read is the high byte. For example,
	// {0x12, 0x34} gives 18*256+52 = 4660.
	return ByteToInt(buf, ip)*256 + ByteToInt(buf, ip);
}

}
