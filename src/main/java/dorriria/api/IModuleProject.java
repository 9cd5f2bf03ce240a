/*
 * Declares a module project that exposes only its name.
 */
package dorriria.api;

public interface IModuleProject
{
	String getName();
}
