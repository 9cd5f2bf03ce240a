/*
 * Declares a released module that lists its artifact files and its dependencies, each for a given
 * Scope.
 */
package dorriria.api;

import dorriria.api.common.Scope;

import java.io.File;
import java.util.Collection;

public interface IModuleRelease
{
	Collection<File> getArtifacts(Scope scope,String type);

	Collection<? extends IModuleRelease> getDependencies(Scope scope);
}
