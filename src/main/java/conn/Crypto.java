/*
 * Declares a pair of byte-array transforms, one to encrypt data and one to decrypt it.
 */
package conn;

public interface Crypto {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
