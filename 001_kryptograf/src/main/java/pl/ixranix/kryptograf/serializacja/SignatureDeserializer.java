/*
 * Rebuilds a Signature from a JSON string holding its algorithm name, the form written by
 * SignatureSerializer.
 */
package pl.ixranix.kryptograf.serializacja;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

/**
 * PL: Deserializer obiektu typu {@link Signature} (trzymanego jako
 * <code>String</code>).
 *
 */
public class SignatureDeserializer extends JsonDeserializer<Signature> {

	@Override
	public Signature deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		String algorithm = p.getText();
		try {
			// Each call returns a new, uninitialized Signature; the caller must still call
			// initSign or initVerify before use.
			return Signature.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name is rethrown unchecked and aborts deserialization.
			throw new RuntimeException(e);
		}
	}

}
