/*
 * Static AES helpers for the SDK, with algorithm, transformation and charset names taken from a
 * string table that the static initializer fills. encrypt and decrypt work on Base64 text with a
 * 16-character key, and the key bytes also serve as the IV. encryptPacket derives a key through
 * generateToken from either CoreInfo's seed (mode 1) or the offset stored by setTimeOffset (mode
 * 0). It encrypts everything after a 24-byte header and writes the new length back into that
 * header. Each derived token is remembered in lastToken, so getLastToken returns the key from the
 * latest generateToken call.
 */
package cn.jiguang.executor.crypto;

import android.util.Base64;

import cn.jiguang.core.data.CoreInfo;
import cn.jiguang.reflect.ReflectHelper;
import cn.jiguang.util.PushDeviceUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final String[] strings;
    /**
     * Holds the result of the latest generateToken call and is reset to empty by the static
     * initializer.
     */
    private static String lastToken;
    /**
     * Seed for mode 0 in encryptPacket; it starts at 0 and changes only through setTimeOffset.
     */
    private static int timeOffset;

    public static String getLastToken() {
        return AesCipher.lastToken;
    }

    /**
     * Selects a multiplier and modulus from the seed's last two decimal digits taken mod 10, then
     * hashes a fixed prefix plus the mixed value. Example: seed 1234 gives "34", 34 % 10 = 4, and
     * mixed = 1234 × 13 + 1234 % 96 = 16042 + 82 = 16124. A one-digit seed uses the whole string.
     * A negative seed such as -5 gives -5 % 10 = -5, which falls to the default branch.
     */
    private static String generateToken(final long seed) {
        final String value = String.valueOf(seed);
        final int length = value.length();
        String substring = value;
        if (length >= 2) {
            substring = value.substring(length - 2, length);
        }
        long mixed;
        switch (Integer.parseInt(substring) % 10) {
            case 1:
                mixed = 5L * seed + seed % 88L;
                break;
            case 2:
                mixed = 23L * seed + seed % 15L;
                break;
            case 3:
                mixed = seed * 3L + seed % 73L;
                break;
            case 4:
                mixed = seed * 13L + seed % 96L;
                break;
            case 5:
                mixed = seed * 17L + seed % 49L;
                break;
            case 6:
                mixed = seed * 7L + seed % 68L;
                break;
            case 7:
                mixed = 31L * seed + seed % 39L;
                break;
            case 8:
                mixed = 29L * seed + seed % 41L;
                break;
            case 9:
                mixed = seed * 37L + seed % 91L;
                break;
            default:
                mixed = seed * 8L + seed % 74L;
                break;
        }
        // Stores the token as a side effect, so getLastToken always reports the key from the
        // latest call.
        AesCipher.lastToken = PushDeviceUtils.hashHexUtf8(AesCipher.strings[0] + String.valueOf(mixed));
        return AesCipher.lastToken;
    }

    public static String encrypt(final String plaintext, final String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A key of the wrong length returns null quietly, while any failure after this point is
        // thrown to the caller as a checked exception.
        if (key.length() != 16) {
            return null;
        }
        final byte[] keyBytes = toKeyBytes(key, AesCipher.strings[4]);
        final Cipher instance = Cipher.getInstance(AesCipher.strings[5]);
        // Mode 1 is Cipher.ENCRYPT_MODE, and the IV is built from the same bytes as the key. The
        // plaintext is encoded with the platform default charset, and Base64 flag 2 (NO_WRAP)
        // leaves out line breaks.
        instance.init(1, new SecretKeySpec(keyBytes, AesCipher.strings[3]), createIv(keyBytes));
        return Base64.encodeToString(instance.doFinal(plaintext.getBytes()), 2);
    }

    /**
     * Builds IvParameterSpec(byte[]) through reflection; if any of the four reflective exceptions
     * occurs, it prints the stack trace and returns null.
     */
    private static IvParameterSpec createIv(final byte[] ivBytes) {
        try {
            return ReflectHelper.newInstance(IvParameterSpec.class, new Object[] { ivBytes }, new Class[] { byte[].class });
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex2) {
            ex2.printStackTrace();
        } catch (InvocationTargetException ex3) {
            ex3.printStackTrace();
        } catch (InstantiationException ex4) {
            ex4.printStackTrace();
        }
        return null;
    }

    public static void setTimeOffset(final int timeOffset) {
        AesCipher.timeOffset = timeOffset;
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE and no IV is passed; any exception, including a bad key,
     * returns null.
     */
    public static byte[] decryptBytes(final String key, final byte[] input) {
        byte[] doFinal = null;
        try {
            final byte[] keyBytes = toKeyBytes(key, AesCipher.strings[1]);
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AesCipher.strings[3]);
            final Cipher instance = Cipher.getInstance(AesCipher.strings[2]);
            instance.init(2, keySpec);
            doFinal = instance.doFinal(input);
            return doFinal;
        } catch (Exception ex) {
            return doFinal;
        }
    }

    // Keeps the 24-byte header, encrypts the rest and stores the new total length in the first two bytes.
    public static byte[] encryptPacket(final byte[] packet, final int mode) {
        // The packet must hold at least 24 bytes; a shorter one makes the size negative, and the
        // allocation throws before the try block is reached.
        final int bodyLength = packet.length - 24;
        final byte[] header = new byte[24];
        final byte[] body = new byte[bodyLength];
        System.arraycopy(packet, 0, header, 0, 24);
        System.arraycopy(packet, 24, body, 0, bodyLength);
        String token = "";
        // Mode 1 seeds the token from CoreInfo and mode 0 seeds it from the stored time offset;
        // any other mode leaves the token empty.
        if (mode == 1) {
            token = generateToken(CoreInfo.getTokenSeed());
        } else if (mode == 0) {
            token = generateToken((long) AesCipher.timeOffset);
        }
        byte[] result = null;
        try {
            final byte[] keyBytes = toKeyBytes(token, AesCipher.strings[1]);
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AesCipher.strings[3]);
            final Cipher instance = Cipher.getInstance(AesCipher.strings[6]);
            instance.init(1, keySpec);
            final byte[] doFinal = instance.doFinal(body);
            // Example: a body that encrypts to 48 bytes gives 72 = 0x0048, so byte 0 becomes 0x00
            // | 0x80 = 0x80 and byte 1 becomes 0x48. The length is big-endian, and the top bit can
            // only serve as a marker while the total stays below 32768.
            final int totalLength = doFinal.length + 24;
            result = new byte[totalLength];
            System.arraycopy(header, 0, result, 0, 24);
            System.arraycopy(doFinal, 0, result, 24, doFinal.length);
            result[0] = (byte) (totalLength >>> 8 & 0xFF);
            result[1] = (byte) (totalLength & 0xFF);
            // Sets the high bit of the first byte after the length is written, overwriting the
            // first two header bytes.
            result[0] |= 0x80;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * A null key, a key that is not 16 characters, or any decode or decrypt failure returns null.
     * Input must be Base64 with no line wrapping (flag 2), and the output text uses the default
     * charset.
     */
    public static String decrypt(final String ciphertext, final String key) {
        String s2 = null;
        if (key != null) {
            try {
                if (key.length() == 16) {
                    final byte[] keyBytes = toKeyBytes(key, AesCipher.strings[4]);
                    final Cipher instance = Cipher.getInstance(AesCipher.strings[5]);
                    instance.init(2, new SecretKeySpec(keyBytes, AesCipher.strings[3]), createIv(keyBytes));
                    final byte[] doFinal = instance.doFinal(Base64.decode(ciphertext, 2));
                    s2 = new String(doFinal);
                    return s2;
                }
            } catch (Exception ex) {
                return s2;
            }
        }
        return s2;
    }

    /**
     * The array is sized by character count and each half of the key is encoded separately.
     * Example: "abcdefgh12345678" becomes "abcdefgh" and "12345678", 16 bytes in all. A charset
     * that yields more bytes than characters makes the second copy run past the array and throw,
     * and one that yields fewer leaves zero bytes at the end.
     */
    private static byte[] toKeyBytes(final String key, final String charsetName) throws UnsupportedEncodingException {
        final byte[] dst = new byte[key.length()];
        final byte[] bytes = key.substring(0, key.length() / 2).getBytes(charsetName);
        final byte[] bytes2 = key.substring(key.length() / 2).getBytes(charsetName);
        System.arraycopy(bytes, 0, dst, 0, bytes.length);
        System.arraycopy(bytes2, 0, dst, bytes.length, bytes2.length);
        return dst;
    }

    // Decodes the XOR-obfuscated string table and resets the token state.
    static {
        // Seven entries: state -1 stores entry 0 and states 0 to 5 store entries 1 to 6.
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int state = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int skipDecode;
            if (length <= 1) {
                skipDecode = 0;
            } else {
                skipDecode = 1;
            }
            while (true) {
                if (skipDecode == 0) {
                    int keyIndex = pos;
                    char[] target = chars;
                    while (true) {
                        char ch = target[pos];
                        int key;
                        // The key byte is chosen by character position modulo 5, so the five
                        // values repeat every five characters.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 61;
                                break;
                            case 1:
                                key = 127;
                                break;
                            case 2:
                                key = 122;
                                break;
                            case 3:
                                key = 99;
                                break;
                            default:
                                key = 117;
                                break;
                        }
                        target[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        target = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    skipDecode = 1;
                    continue;
                }
                if (length <= pos) {
                    String intern = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = intern;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = intern;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            decoded[index] = intern;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            decoded[index] = intern;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            decoded[index] = intern;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            decoded[index] = intern;
                            strings = decoded;
                            // The token state is reset only after the table is published, so
                            // generateToken never runs before strings is set.
                            AesCipher.lastToken = "";
                            AesCipher.timeOffset = 0;
                            break outer;
                        default:
                            decoded[index] = intern;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                skipDecode = 0;
            }
        }
    }
}
