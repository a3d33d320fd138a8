/*
 * Jackson module that registers the Signature serializer and deserializer together, so a Signature
 * goes to JSON as its algorithm name and comes back from it.
 */
package pl.ixranix.kryptograf.serializacja;

import com.fasterxml.jackson.core.util.VersionUtil;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.security.Signature;

/**
 * PL: Rozszerzenie Jackson (moduł) do obsługi serializacji/deserializacji obiektów
 * {@link Signature}
 *
 */
public class SignatureModule extends SimpleModule {

	private static final long serialVersionUID = 1L;

	public SignatureModule() {
		// The module is named after its class; its version comes from Jackson's version lookup for
		// that class.
		super(SignatureModule.class.getSimpleName(), VersionUtil.versionFor(SignatureModule.class));
		addSerializer(Signature.class, new SignatureSerializer());
		addDeserializer(Signature.class, new SignatureDeserializer());
	}

}
