/*
 * Boots the web application without web.xml. One annotation-based context built from MyConfig
 * serves as both the root context and the dispatcher servlet's context. Listeners, a UTF-8
 * encoding filter and the dispatcher servlet are then registered on the servlet context, in that
 * order.
 */
package pl.ixranix.kryptograf;

import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContext;

import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.servlet.DispatcherServlet;

import pl.ixranix.tt_application.ManifestListener;
import pl.ixranix.tt_application.PropertiesListener;

public class MyInitializer implements WebApplicationInitializer {

	@Override
	public void onStartup(ServletContext servletContext) {
		AnnotationConfigWebApplicationContext applicationContext = new AnnotationConfigWebApplicationContext();

		applicationContext.register(MyConfig.class);

		addListeners(servletContext, applicationContext);
		addFilters(servletContext, applicationContext);
		addServlets(servletContext, applicationContext);
	}

	void addListeners(ServletContext servletContext, ConfigurableWebApplicationContext applicationContext) {
		// Nasłuchiwanie na zdarzenia - inicjowanie zasobów kontekstu serwletowego
		servletContext.addListener(ManifestListener.class);
		// Listeners are notified in the order added, so these two run before ContextLoaderListener
		// refreshes the context, which is when MyConfig reads the "properties" attribute.
		servletContext.addListener(PropertiesListener.class);
		servletContext.addListener(new ContextLoaderListener(applicationContext));
		// Exposes the current request to the thread handling it.
		servletContext.addListener(new RequestContextListener());
	}

	void addFilters(ServletContext servletContext, ConfigurableWebApplicationContext applicationContext) {
		// Ustawienie domyślnego kodowania znaków (filter)
		CharacterEncodingFilter characterEncodingFilter = new CharacterEncodingFilter(StandardCharsets.UTF_8.name(), true);
		// The true flag forces UTF-8 on responses as well as requests. A null dispatcher set means
		// plain requests only, and false places this mapping before any declared in a deployment
		// descriptor.
		servletContext.addFilter("characterEncodingFilter", characterEncodingFilter)
			.addMappingForUrlPatterns(null, false, "/*");
	}

	void addServlets(ServletContext servletContext, ConfigurableWebApplicationContext applicationContext) {
		// Wszystkie żądania obsługuje dispatcher Springa
		servletContext.addServlet("dispatcherServlet", new DispatcherServlet(applicationContext))
			.addMapping("/*");
	}

}
