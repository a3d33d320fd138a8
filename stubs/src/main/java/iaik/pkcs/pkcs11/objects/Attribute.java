// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11.objects;

public class Attribute {

	Object value;

	public byte[] getByteArrayValue() {
		return (byte[]) value;
	}

	public void setByteArrayValue(byte[] value) {
		this.value = value;
	}

	/** The JDK hands some flags, CKA_ALWAYS_AUTHENTICATE among them, over as their one byte. */
	public Boolean getBooleanValue() {
		if (value instanceof byte[]) {
			return ((byte[]) value)[0] != 0;
		}
		return (Boolean) value;
	}

}
