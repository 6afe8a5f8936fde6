/**
 * Reads the match settings (/settings.dat) bit by bit, most significant bit first.
 */
public final class BitReader {
	private static BitReader instance;
	private byte[] data;
	private int position;

	/**
	 * The one reader, set back to its first bit.
	 */
	public static BitReader getInstance() {
		if (instance == null) {
			instance = new BitReader();
			instance.data = Assets.readResource("/settings.dat");
		}
		// Every call rewinds the shared reader.
		instance.position = 0;
		return instance;
	}

	public final int read(int count) {
		int value = 0;
		for (; count > 0; count--) {
			// Position 10 reads byte 1, bit 5 counting from the least significant; read(0) returns
			// 0.
			value = (value << 1) | ((this.data[this.position >> 3] >> (7 - (this.position & 7))) & 1);
			this.position++;
		}
		return value;
	}
}
