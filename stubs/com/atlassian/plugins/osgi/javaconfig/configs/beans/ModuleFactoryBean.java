// Stand-in for osgi-javaconfig's ModuleFactoryBean.
package com.atlassian.plugins.osgi.javaconfig.configs.beans;

public class ModuleFactoryBean {
}
