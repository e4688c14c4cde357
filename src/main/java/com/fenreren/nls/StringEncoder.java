package com.fenreren.nls;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class StringEncoder {
    private final static int FLAG_TINY_LENGTH = 1<<6;
    private final static int MAX_TINY_LENGTH = FLAG_TINY_LENGTH - 1;
    /**
     * 16383 is the largest value that fits in 14 bits across the header and one extra byte.
     */
    private final static int MAX_LENGTH = (1<<14)-1;
    private final static int FLAG_IS_UTF8 = 1<<7;

    private final Charset utf8Charset = Charset.forName("UTF-8");
    private final Charset asciiCharset = Charset.forName("US-ASCII"); 
    /**
     * CharsetEncoder is not for concurrent use, so one instance should not serve several threads.
     */
    private final CharsetEncoder asciiEncoder = asciiCharset.newEncoder();
    
    private boolean isAsciiString(String string) {
        return asciiEncoder.canEncode(string);
    }

    /**
     * Encode the string:
     * 
     * <p>Encoding is as follows:<br/>
     * 1 byte: bit7 for encoding type {0:ASCII,1:UTF8}, bit6 for String length
     * encoding size {0:2bytes,1:1byte}, bit5-0 for string length.<br/>
     * 1 byte: optional String length extension<br/>
     * The rest of bytes is character encoding.</p>
     * 
     * @param string to encode
     * @return the encoded string
     * @throws IllegalArgumentException if the string length exceeds MAX_LENGTH
     */
    public byte[] encodeString(String string) {
        int header = 0;
        final byte[] encodedChars;
        final Charset charset;
        if (!isAsciiString(string)) {
            header |= FLAG_IS_UTF8;
            charset = utf8Charset;
        } else {
            charset = asciiCharset;
        }
        encodedChars = string.getBytes(charset);

        final byte[] encodedString;
        final int charsPosition;
        // Length counts UTF-16 chars, not encoded bytes; the decoder compares the decoded char
        // count against it, so multi-byte UTF-8 text still round-trips.
        final int stringLength = string.length();
        if (stringLength <= MAX_TINY_LENGTH) {
            header |= FLAG_TINY_LENGTH;
            header |= stringLength;
            encodedString = new byte[1 + encodedChars.length];
            charsPosition=1; // Position of encodedChars in the result
        }
        else if (stringLength <= MAX_LENGTH){
            // Add explicit length
            header |= stringLength >> 8;
            // The 14-bit length is split: the upper 6 bits go in header bits 5-0 and the lower 8
            // bits in byte 1. For example, 300 gives header bits 0x01 and byte 0x2C. Bit 6 stays
            // clear to mark the two-byte form.
            encodedString = new byte[2+ encodedChars.length];
            encodedString[1] = (byte)(stringLength & 0xFF);
            charsPosition=2; // Position of encodedChars in the result
        }
        else {
            throw new IllegalArgumentException("Maximum String length exceeded");
        }
        encodedString[0] = (byte)header;
        System.arraycopy(encodedChars, 0, encodedString, charsPosition, encodedChars.length);
        return encodedString;
    }

    public String decodeString(byte [] data) throws IOException {
        int dataptr=0; // Current reading position

        // An empty array fails here. Masking with 0xFF reads the header unsigned.
        final int header = data[dataptr++] & 0xFF;
        final Charset charset;
        if ((header & FLAG_IS_UTF8) != 0) {
            charset = utf8Charset;
        }
        else {
            charset = asciiCharset;
        }

        final int length, charsLength;
        final int lengthInHeader = header & MAX_TINY_LENGTH;
        if ((header & FLAG_TINY_LENGTH) != 0) {
            length = lengthInHeader;
            // All bytes after the header are character data; the stored length only checks the
            // result.
            charsLength = data.length - 1;
        }
        else {
            int l = data[dataptr++] & 0xFF;
            charsLength = data.length - 2;
            length = (lengthInHeader<< 8) | l;
        }
        String decodedString = new String(data, dataptr, charsLength, charset);
        if (decodedString.length() != length) {
            throw new IOException("String format error: inconsistent length");
        }
        return decodedString;
    }
}
