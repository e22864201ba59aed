/*
 * Serves the plugin's configuration page. A GET from a system administrator gets the rendered
 * garrora-configure Velocity template as UTF-8 HTML. Any other caller, including one with no
 * login, is redirected to the login URI, with the requested URL as the place to return to.
 */
package garrora.confluence.plugin;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.sal.api.user.UserProfile;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.net.URI;

public class GarroraConfigure extends HttpServlet {
	private final UserManager userManager;
	private final LoginUriProvider loginUriProvider;

	public GarroraConfigure(UserManager userManager, LoginUriProvider loginUriProvider) {
		this.userManager = userManager;
		this.loginUriProvider = loginUriProvider;
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		UserProfile userProfile = userManager.getRemoteUser(request);
		// A null profile means nobody is logged in, and testing it first keeps getUserKey from
		// being called on null.
		if (userProfile == null || !userManager.isSystemAdmin(userProfile.getUserKey())) {
			response.sendRedirect(loginUriProvider.getLoginUri(URI.create(request.getRequestURL().toString())).toString());
			return;
		}
		response.setContentType("text/html;charset=UTF-8");
		response.getWriter().write(VelocityUtils.getRenderedTemplate("templates/garrora-configure.vm", MacroUtils.defaultVelocityContext()));
	}
}
