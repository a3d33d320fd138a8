/*
 * Spring converter that turns a byte array into standard, padded Base64 text using Guava's
 * encoder.
 */
package pl.ixranix.kryptograf.konwersja;

import com.google.common.io.BaseEncoding;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class ByteArrayToStringConverter implements Converter<byte[], String> {

	@Override
	public String convert(byte[] source) {
		return BaseEncoding.base64().encode(source);
	}

}
