/*
 * Spring Java config for the plugin. It imports the host's SAL services from OSGi as beans and
 * builds the plugin's own components from them. Spring resolves the parameters of garroraResource,
 * garroraConfigure and myPluginComponent by type from these beans, so each consumer receives the
 * same imported service.
 */
package garrora.confluence.plugin.config;

import garrora.confluence.plugin.GarroraConfigure;
import garrora.confluence.plugin.GarroraResource;
import garrora.confluence.plugin.api.MyPluginComponent;

import com.atlassian.plugins.osgi.javaconfig.OsgiServices;
import com.atlassian.plugins.osgi.javaconfig.configs.beans.ModuleFactoryBean;
import com.atlassian.plugins.osgi.javaconfig.configs.beans.PluginAccessorBean;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.atlassian.sal.api.user.UserManager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    // These javaconfig beans are registered in the same context as the beans declared below.
    ModuleFactoryBean.class,
    PluginAccessorBean.class
})
public class GarroraPluginConfiguration {
    // This and the next four methods look up an existing host service in the OSGi registry rather
    // than constructing one.
    @Bean
    public ApplicationProperties applicationProperties()
    {
        return OsgiServices.importOsgiService(ApplicationProperties.class);
    }

    @Bean
    public PluginSettingsFactory pluginSettingsFactory()
    {
        return OsgiServices.importOsgiService(PluginSettingsFactory.class);
    }

    @Bean
    public TransactionTemplate transactionTemplate()
    {
        return OsgiServices.importOsgiService(TransactionTemplate.class);
    }

    @Bean
    public UserManager userManager()
    {
        return OsgiServices.importOsgiService(UserManager.class);
    }

    @Bean
    public LoginUriProvider loginUriProvider()
    {
        return OsgiServices.importOsgiService(LoginUriProvider.class);
    }

    // The resource receives the three services it needs for reading and writing global settings
    // under admin checks.
    @Bean
    public GarroraResource garroraResource(UserManager userManager, PluginSettingsFactory pluginSettingsFactory, TransactionTemplate transactionTemplate)
    {
        return new GarroraResource(userManager, pluginSettingsFactory, transactionTemplate);
    }

    // LoginUriProvider is imported only for GarroraConfigure.
    @Bean
    public GarroraConfigure garroraConfigure(UserManager userManager, LoginUriProvider loginUriProvider)
    {
        return new GarroraConfigure(userManager, loginUriProvider);
    }

    @Bean
    public MyPluginComponent myPluginComponent(ApplicationProperties applicationProperties)
    {
        // The method reference is bound to the injected ApplicationProperties, so each call on the
        // component reads the display name at that moment.
        return applicationProperties::getDisplayName;
    }
}
