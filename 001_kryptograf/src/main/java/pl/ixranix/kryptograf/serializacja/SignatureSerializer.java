/*
 * Writes a Signature to JSON as a plain string holding its algorithm name, dropping any key or
 * data state.
 */
package pl.ixranix.kryptograf.serializacja;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.security.Signature;

/**
 * PL: Serializer obiektu typu {@link Signature} (zapamiętywany jako napis).
 *
 */
public class SignatureSerializer extends JsonSerializer<Signature> {

	@Override
	public void serialize(Signature value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
		// Only the algorithm name survives, so the deserializer gets a fresh, uninitialized
		// instance back.
		String algorithm = value.getAlgorithm();
		gen.writeString(algorithm);
	}

}
