// Stand-in for SAL's PluginSettingsFactory.
package com.atlassian.sal.api.pluginsettings;

public interface PluginSettingsFactory {
	PluginSettings createGlobalSettings();
}
