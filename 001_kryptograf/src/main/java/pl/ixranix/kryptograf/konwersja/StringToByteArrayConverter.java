/*
 * Spring converter that decodes standard Base64 text into bytes via Guava; malformed text raises
 * IllegalArgumentException instead of returning null.
 */
package pl.ixranix.kryptograf.konwersja;

import com.google.common.io.BaseEncoding;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class StringToByteArrayConverter implements Converter<String, byte[]> {

	@Override
	public byte[] convert(String source) {
		return BaseEncoding.base64().decode(source);
	}

}
