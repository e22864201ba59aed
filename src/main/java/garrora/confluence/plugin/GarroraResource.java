/*
 * Exposes the plugin's global settings as a JSON REST resource. GET reads two keys inside a
 * transaction and always returns a Config with a boolean and a non-null URL array. PUT writes the
 * same keys, but only after checking that the caller is a system admin. Both sides store values as
 * strings, so the boolean round-trips through "true"/"false" and the URL list through one
 * comma-joined string.
 */
package garrora.confluence.plugin;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.transaction.TransactionCallback;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.sal.api.user.UserProfile;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/")
public class GarroraResource {
	private final UserManager userManager;
	private final PluginSettingsFactory pluginSettingsFactory;
	private final TransactionTemplate transactionTemplate;

	/**
	 * The three services are injected by the Spring config and kept for every request.
	 */
	public GarroraResource(UserManager userManager, PluginSettingsFactory pluginSettingsFactory, TransactionTemplate transactionTemplate) {
		this.userManager = userManager;
		this.pluginSettingsFactory = pluginSettingsFactory;
		this.transactionTemplate = transactionTemplate;
	}

	@GET
	@Produces({MediaType.APPLICATION_JSON})
	public Response get() {
		return Response.ok(transactionTemplate.execute(
				new TransactionCallback() {
					public Object doInTransaction() {
						PluginSettings settings = pluginSettingsFactory.createGlobalSettings();
						Config config = new Config();
						// Keys are the Config class name plus a field suffix, matching those
						// written in put, so renaming the class leaves earlier stored values
						// unread.
						String onPremisesIntegration = (String)settings.get(Config.class.getName() + ".onPremisesIntegration");
						if (onPremisesIntegration != null) {
							// parseBoolean yields true only for "true" in any letter case; any
							// other stored text reads as false.
							config.setOnPremisesIntegration(Boolean.parseBoolean(onPremisesIntegration));
						} else {
							config.setOnPremisesIntegration(false);
						}
						// Server URLs are stored as a single comma-separated string
						String onPremisesServerUrls = (String)settings.get(Config.class.getName() + ".onPremisesServerUrls");
						// An empty stored string takes the else branch because splitting it would
						// give one empty entry. String.split drops trailing empties, so "a,b,"
						// gives two URLs, while "a,,b" keeps an empty middle one.
						if (onPremisesServerUrls != null && onPremisesServerUrls.length() > 0) {
							config.setOnPremisesServerUrls(onPremisesServerUrls.split(","));
						} else {
							config.setOnPremisesServerUrls(new String[0]);
						}
						return config;
					}
				}
		)).build();
	}

	@PUT
	@Consumes({MediaType.APPLICATION_JSON})
	public Response put(final Config config, @Context HttpServletRequest request) {
		UserProfile userProfile = userManager.getRemoteUser(request);
		// A request with no logged-in user gets 401 before any setting is touched.
		if (userProfile == null)
			return Response.status(Response.Status.UNAUTHORIZED).build();
		String userName = userProfile.getUsername();
		UserKey userKey = userProfile.getUserKey();
		// A user whose name is null, or who is not a system admin, also gets 401.
		if (userName == null || !userManager.isSystemAdmin(userKey))
			return Response.status(Response.Status.UNAUTHORIZED).build();

		transactionTemplate.execute(
				new TransactionCallback() {
					public Object doInTransaction() {
						PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
						// The boolean is stored as the text "true" or "false", which the get path
						// parses back.
						pluginSettings.put(Config.class.getName() + ".onPremisesIntegration", Boolean.toString(config.getOnPremisesIntegration()));
						// A URL that contains a comma comes back as two entries on read. If the
						// request omits onPremisesServerUrls, an empty list is stored.
						pluginSettings.put(Config.class.getName() + ".onPremisesServerUrls", config.getOnPremisesServerUrls() == null ? "" : String.join(",", config.getOnPremisesServerUrls()));
						return null;
					}
				}
		);
		// On success the response is 204 with no body.
		return Response.noContent().build();
	}

	/**
	 * Shapes the JSON body and response, mapped field by field through JAXB. In a request the URL
	 * array is null when omitted, while get always fills it.
	 */
	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	public static final class Config {
		@XmlElement
		private boolean onPremisesIntegration;
		@XmlElement
		private String[] onPremisesServerUrls;

		public boolean getOnPremisesIntegration() {
			return onPremisesIntegration;
		}

		public void setOnPremisesIntegration(boolean onPremisesIntegration) {
			this.onPremisesIntegration = onPremisesIntegration;
		}

		public String[] getOnPremisesServerUrls() {
			return onPremisesServerUrls;
		}

		public void setOnPremisesServerUrls(String[] onPremisesServerUrls) {
			this.onPremisesServerUrls = onPremisesServerUrls;
		}
	}
}
