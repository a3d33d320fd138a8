/*
 * Drives the Spring web service through MockMvc without a server. GET /{usluga}/certyfikaty lists
 * certificates as a JSON string array, and POST /{usluga}/sygnatura signs the fixed data with a
 * chosen certificate, PIN and algorithm. Success is a 200 with a JSON byte array that must verify
 * against the certificate; failure is a 400 whose JSON string is the message. One MockMvc, built
 * once, serves all tests, which share the token's state.
 */
package pl.ixranix.kryptograf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.Signature;
import java.util.Objects;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import pl.ixranix.kryptograf.konwersja.StringToX509CertificateConverter;
import pl.ixranix.tt_application.PropertiesListener;

/**
 * Usługa złożona jak w {@link MyInitializer}: konfiguracja z {@link PropertiesListener}, kontekst Springa z {@link MyConfig}.
 * Token PKCS#11 daje stubs/token.sh.
 */
class MyConfigTest {

	/**
	 * These are the bytes that every request signs and every check verifies; sent as Base64, {1,
	 * 2, 3, 4} travels as AQIDBA==.
	 */
	private static final byte[] DANE = {1, 2, 3, 4};

	/**
	 * Jackson's convertValue turns a byte[] into its Base64 string for the dane parameter.
	 */
	private static final ObjectMapper json = new ObjectMapper();

	private static MockMvc mockMvc;

	@BeforeAll
	static void start() {
		// Fails fast with the given message when the variable is absent; the path is then passed
		// on as the pkcs11.libraries system property before any bean is created.
		String library = Objects.requireNonNull(System.getenv("PKCS11_LIBRARY"), "Testy uruchamia stubs/token.sh");
		System.setProperty("pkcs11.libraries", library);

		MockServletContext servletContext = new MockServletContext();
		// Run by hand, since nothing here starts listeners: it puts the properties attribute into
		// the mock context before Spring refreshes.
		new PropertiesListener().contextInitialized(new ServletContextEvent(servletContext));

		AnnotationConfigWebApplicationContext applicationContext = new AnnotationConfigWebApplicationContext();
		applicationContext.register(MyConfig.class);
		// Must come before refresh so that beans built during refresh can reach the servlet
		// context and its attributes.
		applicationContext.setServletContext(servletContext);
		applicationContext.refresh();

		mockMvc = MockMvcBuilders.webAppContextSetup(applicationContext).build();
	}

	@Test
	void ok() throws Exception {
		MockHttpServletResponse response = mockMvc.perform(get("/")).andReturn().getResponse();
		assertEquals("text/plain;charset=UTF-8", response.getContentType());
		assertEquals("OK", response.getContentAsString());
	}

	@Test
	void pkcs11SignsWithEachCertificateOfTheToken() throws Exception {
		String[] certyfikaty = certyfikaty("pkcs11");
		assertEquals(2, certyfikaty.length);
		for (String certyfikat : certyfikaty) {
			assertSigned(certyfikat, sygnatura("pkcs11", certyfikat, "1234", "SHA256withRSA"));
		}
	}

	@Test
	void pkcs11AnswersWrongPinAndUnknownAlgorithmWithTheTokenError() throws Exception {
		String certyfikat = certyfikaty("pkcs11")[0];
		// A wrong PIN and an unmapped algorithm both come back as 400, with the return-value name
		// and hex code in the message.
		assertError("Niepoprawny PIN (CKR_PIN_INCORRECT) [0x000000A0]", sygnatura("pkcs11", certyfikat, "0000", "SHA256withRSA"));
		assertError("Nieobsługiwany algorytm podpisu (CKR_MECHANISM_INVALID) [0x00000070]", sygnatura("pkcs11", certyfikat, "1234", "SHA1withRSA"));
		// A correct request after both failures must still sign, so a failed request must not
		// leave the session in a state that blocks the next one.
		assertSigned(certyfikat, sygnatura("pkcs11", certyfikat, "1234", "SHA256withRSA"));
	}

	@Test
	void pkcs12SignsWithTheKeyOfItsCertificate() throws Exception {
		String[] certyfikaty = certyfikaty("pkcs12");
		assertEquals(1, certyfikaty.length);
		assertSigned(certyfikaty[0], sygnatura("pkcs12", certyfikaty[0], "password", "SHA256withRSA"));
	}

	@Test
	void pkcs12AnswersWrongPinAndForeignCertificateWithItsOwnMessages() throws Exception {
		assertError("Nie udało się odczytać klucza prywatnego. Błędny PIN?", sygnatura("pkcs12", certyfikaty("pkcs12")[0], "haslo", "SHA256withRSA"));
		// A certificate from the token is offered to the PKCS#12 service, which must refuse it
		// because its store holds no such certificate.
		assertError("Wybrany certyfikat nie znajduje się w składnicy kluczy", sygnatura("pkcs12", certyfikaty("pkcs11")[0], "password", "SHA256withRSA"));
	}

	private static String[] certyfikaty(String usluga) throws Exception {
		MockHttpServletResponse response = mockMvc.perform(get("/" + usluga + "/certyfikaty")).andReturn().getResponse();
		assertEquals(200, response.getStatus());
		return json.readValue(response.getContentAsByteArray(), String[].class);
	}

	private static MockHttpServletResponse sygnatura(String usluga, String certyfikat, String pin, String algorytm) throws Exception {
		return mockMvc.perform(post("/" + usluga + "/sygnatura")
			.param("dane", json.convertValue(DANE, String.class))
			.param("certyfikat", certyfikat)
			.param("pin", pin)
			.param("algorytm", algorytm))
			.andReturn().getResponse();
	}

	private static void assertSigned(String certyfikat, MockHttpServletResponse response) throws Exception {
		assertEquals(200, response.getStatus());
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(new StringToX509CertificateConverter().convert(certyfikat));
		signature.update(DANE);
		assertTrue(signature.verify(json.readValue(response.getContentAsByteArray(), byte[].class)));
	}

	private static void assertError(String komunikat, MockHttpServletResponse response) throws Exception {
		assertEquals(400, response.getStatus());
		assertEquals(komunikat, json.readValue(response.getContentAsByteArray(), String.class));
	}

}
