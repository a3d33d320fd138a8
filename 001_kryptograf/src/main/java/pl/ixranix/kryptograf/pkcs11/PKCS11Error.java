/*
 * Wraps a PKCS#11 error code and turns it into a readable message by two lookups in classpath
 * resources: the hex code gives a name, and the name gives a description. Both resources are read
 * once, when the class is first initialized, and must be present for the class to load.
 */
package pl.ixranix.kryptograf.pkcs11;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class PKCS11Error extends Exception {

	private static final long serialVersionUID = 1L;

	private static final ImmutableMap<String, String> names = Maps.fromProperties(load("ExceptionMessages.properties"));

	private static final ImmutableMap<String, String> descriptions = Maps.fromProperties(loadFromXML("ExceptionMessages.xml"));

	private final long errorCode;

	public PKCS11Error(long errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public long getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		// Gives eight upper-case hex digits, e.g. 0x1A0 gives "0x000001A0"; a negative long prints
		// sixteen digits.
		String code = String.format("0x%08X", errorCode);
		String name = names.getOrDefault(code, "-");
		// A code without a name is looked up as "-", and a name without a description gets the
		// fallback text.
		String description = descriptions.getOrDefault(name, "Inny błąd");
		return String.format("%s (%s) [%s]", description, name, code);
	}

	private static Properties load(String resource) {
		Properties properties = new Properties();

		try (InputStream stream = PKCS11Error.class.getClassLoader().getResourceAsStream(resource)) {
			properties.load(stream);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}

		return properties;
	}

	private static Properties loadFromXML(String resource) {
		Properties properties = new Properties();

		try (InputStream stream = PKCS11Error.class.getClassLoader().getResourceAsStream(resource)) {
			properties.loadFromXML(stream);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}

		return properties;
	}

}
