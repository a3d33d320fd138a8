// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11.objects;

import java.util.LinkedHashMap;
import java.util.Map;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

/** An object on the token, or the template of a search: the attributes its kind names, those left unset being null. */
public abstract class PKCS11Object {

	private final Map<Long, Attribute> attributes = new LinkedHashMap<>();

	private long objectHandle;

	public void putAttribute(long type, Object value) {
		attributes.computeIfAbsent(type, key -> new Attribute()).value = value;
	}

	Attribute getAttribute(long type) {
		return attributes.get(type);
	}

	public long getObjectHandle() {
		return objectHandle;
	}

	/** The attributes that are set, to search with. */
	public CK_ATTRIBUTE[] template() {
		return attributes.entrySet().stream()
			.filter(entry -> entry.getValue().value != null)
			.map(entry -> new CK_ATTRIBUTE(entry.getKey(), entry.getValue().value))
			.toArray(CK_ATTRIBUTE[]::new);
	}

	/** A new object of this kind for the handle, with the attributes that its kind leaves unset read from the token. */
	public PKCS11Object read(PKCS11 pkcs11, long session, long objectHandle) throws PKCS11Exception {
		PKCS11Object object;
		try {
			object = getClass().getConstructor().newInstance();
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException(exception);
		}
		object.objectHandle = objectHandle;
		CK_ATTRIBUTE[] values = object.attributes.entrySet().stream()
			.filter(entry -> entry.getValue().value == null)
			.map(entry -> new CK_ATTRIBUTE(entry.getKey()))
			.toArray(CK_ATTRIBUTE[]::new);
		pkcs11.C_GetAttributeValue(session, objectHandle, values);
		for (CK_ATTRIBUTE value : values) {
			object.putAttribute(value.type, value.pValue);
		}
		return object;
	}

}
