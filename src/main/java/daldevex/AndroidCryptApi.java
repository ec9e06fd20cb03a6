package daldevex;

/**
 * Symmetric encryption with the core's key; the Base64 variants take and return Base64 text as
 * bytes.
 */
public interface AndroidCryptApi {
	/**
	 * decrypt takes the raw output of encrypt, not its Base64 form.
	 */
	byte[] decrypt(byte[] p0);
	byte[] decryptFromBase64(byte[] p0);
	byte[] encrypt(byte[] p0);
	byte[] encryptToBase64(byte[] p0);
}
