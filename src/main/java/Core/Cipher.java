package Core;

/**
 * Stand-in: the game hides some of its strings behind this class. It decodes nothing; every
 * method returns its input unchanged, so the labels show their encoded text.
 */
public final class Cipher {
	public Cipher() {
	}

	/**
	 * The key is not kept.
	 */
	public Cipher(byte[] key) {
	}

	/**
	 * Returns the same array object, so changing the result changes the input.
	 */
	public byte[] decrypt(byte[] data) {
		return data;
	}

	public byte[] transform(byte[] data) {
		return data;
	}

	public byte[] encrypt(byte[] data) {
		return data;
	}
}
