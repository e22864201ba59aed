// Stand-in for SAL's UserManager.
package com.atlassian.sal.api.user;

import javax.servlet.http.HttpServletRequest;

/**
 * Declares only two of SAL's UserManager methods.
 */
public interface UserManager {
	UserProfile getRemoteUser(HttpServletRequest request);

	boolean isSystemAdmin(UserKey userKey);
}
