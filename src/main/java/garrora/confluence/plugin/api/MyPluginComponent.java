/*
 * Defines an interface whose only method returns a name as a String.
 */
package garrora.confluence.plugin.api;

public interface MyPluginComponent
{
    public String getName();
}
