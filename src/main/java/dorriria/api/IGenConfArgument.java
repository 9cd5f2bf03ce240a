/*
 * Gives access to an IEBuild and to a module workspace project.
 */
package dorriria.api;

public interface IGenConfArgument
{
	IEBuild getDorriRia();

	IModuleWorkspaceProject getModuleWorkspaceProject();
}
