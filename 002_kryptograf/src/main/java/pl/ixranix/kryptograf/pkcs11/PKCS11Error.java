/*
 * Wraps a PKCS#11 return code in a checked exception whose message comes from two classpath
 * resources, loaded once when the class initialises. The code is formatted as hex and looked up in
 * the properties resource to get a name, and that name is looked up in the XML resource to get a
 * description. An unknown code gives "-" as the name and a generic Polish text as the description.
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
		// Example: code 0x6A formats as 0x0000006A, so the properties keys must use this
		// eight-digit upper-case form.
		String code = String.format("0x%08X", errorCode);
				
		String name = names.getOrDefault(code, "-");
		String description = descriptions.getOrDefault(name, "Inny błąd");
		
		return String.format("%s (%s) [%s]", description, name, code);
	}

	/**
	 * An IOException while reading is rethrown unchecked, and since both maps are built in static
	 * initialisers this makes the class fail to initialise.
	 */
	private static Properties load(String resource) {
		Properties properties = new Properties();
		
		try (InputStream stream = PKCS11Error.class.getClassLoader().getResourceAsStream(resource)) {
			properties.load(stream);
			
			return properties;
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	private static Properties loadFromXML(String resource) {
		Properties properties = new Properties();
		
		try (InputStream stream = PKCS11Error.class.getClassLoader().getResourceAsStream(resource)) {
			properties.loadFromXML(stream);
			
			return properties;
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
