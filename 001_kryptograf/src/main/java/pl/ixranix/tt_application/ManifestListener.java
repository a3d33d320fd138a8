/*
 * Reads the web application's manifest once, at servlet-context start-up, and stores it as a
 * context attribute for later readers.
 */
package pl.ixranix.tt_application;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Manifest aplikacji webowej (<code>/META-INF/MANIFEST.MF</code>, pusty gdy go brak) w atrybucie <code>manifest</code> kontekstu serwletowego.
 */
public class ManifestListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();
		Manifest manifest = new Manifest();

		try (InputStream stream = servletContext.getResourceAsStream("/META-INF/MANIFEST.MF")) {
			// getResourceAsStream gives null for a missing resource; skipping the read then leaves
			// the manifest empty instead of failing.
			if (stream != null) {
				manifest.read(stream);
			}
		} catch (IOException exception) {
			// Wrapped unchecked because contextInitialized cannot declare IOException.
			throw new UncheckedIOException(exception);
		}

		servletContext.setAttribute("manifest", manifest);
	}

}
