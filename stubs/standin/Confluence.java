// Stand-in for the Confluence host: it serves the plugin's beans on localhost, with SAL services in memory.
// HTTP Basic names the user (no password is checked), "admin" is the only system admin, and
// /display/garrora is a page holding the macro, its query the macro's parameters.
package standin;

import com.atlassian.plugins.osgi.javaconfig.OsgiServices;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.pluginsettings.*;
import com.atlassian.sal.api.transaction.*;
import com.atlassian.sal.api.user.*;
import com.sun.jersey.spi.container.servlet.ServletContainer;
import garrora.confluence.plugin.*;
import garrora.confluence.plugin.api.MyPluginComponent;
import garrora.confluence.plugin.config.GarroraPluginConfiguration;
import org.codehaus.jackson.jaxrs.JacksonJaxbJsonProvider;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.*;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import javax.servlet.ServletException;
import javax.servlet.http.*;
import javax.ws.rs.core.Application;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Confluence {
	record User(String getUsername, UserKey getUserKey) implements UserProfile {
	}

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("port", 8090));
	}

	static String userName(HttpServletRequest request) {
		String header = request.getHeader("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return null;
		return new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
	}

	public static AnnotationConfigApplicationContext start(int port) throws Exception {
		Map<String, Object> settings = new HashMap<>();
		// Settings live in a HashMap owned by this start call, so they begin empty on every start,
		// while SAL's global settings are persisted by Confluence.
		OsgiServices.services.put(PluginSettingsFactory.class, (PluginSettingsFactory) () -> new PluginSettings() {
			public Object get(String key) {
				return settings.get(key);
			}

			public Object put(String key, Object value) {
				return settings.put(key, value);
			}
		});
		OsgiServices.services.put(TransactionTemplate.class, new TransactionTemplate() {
			// Runs the callback under a lock with no database transaction, unlike SAL, which wraps
			// it in one.
			public synchronized <T> T execute(TransactionCallback<T> action) {
				return action.doInTransaction();
			}
		});
		OsgiServices.services.put(UserManager.class, new UserManager() {
			public UserProfile getRemoteUser(HttpServletRequest request) {
				String name = userName(request);
				return name == null ? null : new User(name, new UserKey(name));
			}

			public boolean isSystemAdmin(UserKey userKey) {
				return "admin".equals(userKey.key());
			}
		});
		OsgiServices.services.put(LoginUriProvider.class, (LoginUriProvider) returnUri ->
				URI.create("/login.action?os_destination=" + URLEncoder.encode(returnUri.toString(), StandardCharsets.UTF_8)));
		OsgiServices.services.put(ApplicationProperties.class, (ApplicationProperties) () -> "Confluence");
		AnnotationConfigApplicationContext plugin = new AnnotationConfigApplicationContext(GarroraPluginConfiguration.class);

		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(new ServletHolder(new ServletContainer(new Application() {
			public Set<Object> getSingletons() {
				return Set.of(plugin.getBean(GarroraResource.class), new JacksonJaxbJsonProvider());
			}
		})), "/rest/garrora/1.0/*");
		handler.addServlet(new ServletHolder(plugin.getBean(GarroraConfigure.class)), "/plugins/servlet/garrora/configure");
		GarroraMacro macro = new GarroraMacro();
		handler.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
				Map<String, String> parameters = new HashMap<>();
				request.getParameterMap().forEach((name, values) -> parameters.put(name, values[0]));
				response.setContentType("text/html;charset=UTF-8");
				try {
					// Passes a null body and a null ConversionContext, while Confluence supplies a
					// context when it renders a macro.
					response.getWriter().write(macro.execute(parameters, null, null));
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		}), "/display/garrora");
		handler.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				if (userName(request) == null) {
					response.setHeader("WWW-Authenticate", "Basic realm=\"Confluence\"");
					response.sendError(401);
				} else {
					// Redirects straight to os_destination without a login form, unlike
					// Confluence's login page.
					response.sendRedirect(request.getParameter("os_destination"));
				}
			}
		}), "/login.action");
		Server server = new Server(new InetSocketAddress("localhost", port));
		server.setHandler(handler);
		server.start();
		System.out.println("Confluence stand-in at http://localhost:" + port + "/, plugin component: " + plugin.getBean(MyPluginComponent.class).getName());
		return plugin;
	}
}
