/*
 * Loads application.properties from the class path once, when the servlet context starts, and
 * stores the result as a context attribute for code that runs later.
 */
package pl.ixranix.tt_application;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Konfiguracja aplikacji (<code>application.properties</code> z classpath) w atrybucie <code>properties</code> kontekstu serwletowego.
 */
public class PropertiesListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		Properties properties = new Properties();

		// The lookup goes through this class's class loader with no leading slash, so the file
		// must sit at the class-path root.
		try (InputStream stream = PropertiesListener.class.getClassLoader().getResourceAsStream("application.properties")) {
			properties.load(stream);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}

		event.getServletContext().setAttribute("properties", properties);
	}

}
