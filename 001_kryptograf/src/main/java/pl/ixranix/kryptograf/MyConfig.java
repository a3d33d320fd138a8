/*
 * Sets up Spring MVC for the application and scans this package for components, including the
 * converters, controllers and the PKCS#11 service. Configuration values come from a Properties
 * object kept as a servlet context attribute, which the placeholder configurer uses to fill ${...}
 * fields such as the PKCS#11 library list. HTTP bodies are written by a Jackson converter extended
 * with signature and certificate modules plus a UTF-8 text/plain string converter. Request
 * parameters are bound through the six injected Spring converters.
 */
package pl.ixranix.kryptograf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.format.FormatterRegistry;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import pl.ixranix.kryptograf.konwersja.ByteArrayToStringConverter;
import pl.ixranix.kryptograf.konwersja.SignatureToStringConverter;
import pl.ixranix.kryptograf.konwersja.StringToByteArrayConverter;
import pl.ixranix.kryptograf.konwersja.StringToSignatureConverter;
import pl.ixranix.kryptograf.konwersja.StringToX509CertificateConverter;
import pl.ixranix.kryptograf.konwersja.X509CertificateToStringConverter;
import pl.ixranix.kryptograf.serializacja.SignatureModule;
import pl.ixranix.kryptograf.serializacja.X509CertificateModule;

@Configuration
@EnableWebMvc
@ComponentScan(basePackageClasses = {
	MyConfig.class
})
public class MyConfig implements WebMvcConfigurer {

	// The six converters are components found by the scan; they are only passed on to the
	// formatter registry in addFormatters.
	@Autowired
	private SignatureToStringConverter signatureToStringConverter;

	@Autowired
	private StringToSignatureConverter stringToSignatureConverter;

	@Autowired
	private X509CertificateToStringConverter x509CertificateToStringConverter;

	@Autowired
	private StringToX509CertificateConverter stringToX509CertificateConverter;

	@Autowired
	private ByteArrayToStringConverter byteArrayToStringConverter;

	@Autowired
	private StringToByteArrayConverter stringToByteArrayConverter;

	// Zarządzanie konfiguracją aplikacji

	@Bean
	public static Properties properties(ServletContext servletContext) {
		// Returns whatever object is stored under "properties". The cast fails if it is not a
		// Properties instance, and the attribute must already be set when the context refreshes.
		return (Properties) servletContext.getAttribute("properties");
	}

	// Static so Spring can create this bean factory post-processor early, before the instance
	// fields of this configuration class are injected.
	@Bean
	public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer(Properties properties) {
		PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer = new PropertySourcesPlaceholderConfigurer();
		propertySourcesPlaceholderConfigurer.setProperties(properties);
		return propertySourcesPlaceholderConfigurer;
	}

	@Override
	public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Adding any converter to this list replaces Spring's default set, so only the two
		// converters added here are used.
		MappingJackson2HttpMessageConverter jsonConverter = new MappingJackson2HttpMessageConverter();

		ObjectMapper objectMapper = jsonConverter.getObjectMapper();

		SignatureModule signatureModule = new SignatureModule();
		objectMapper.registerModule(signatureModule);

		X509CertificateModule x509CertificateModule = new X509CertificateModule();
		objectMapper.registerModule(x509CertificateModule);

		// The JSON converter is added first, so it is tried before the string converter.
		converters.add(jsonConverter);

		StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(StandardCharsets.UTF_8);
		// Limited to text/plain so that String results of handlers producing text/plain, such as
		// the root endpoint, are written as UTF-8 text.
		stringConverter.setSupportedMediaTypes(ImmutableList.of(MediaType.TEXT_PLAIN));
		converters.add(stringConverter);
	}

	@Override
	public void addFormatters(FormatterRegistry registry) {
		registry.addConverter(signatureToStringConverter);
		registry.addConverter(stringToSignatureConverter);
		registry.addConverter(x509CertificateToStringConverter);
		registry.addConverter(stringToX509CertificateConverter);
		registry.addConverter(byteArrayToStringConverter);
		registry.addConverter(stringToByteArrayConverter);
	}

}
