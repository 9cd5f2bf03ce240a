/*
 * Extends IModuleProject with what a configuration generator needs: registering natures and build
 * commands, which may throw IOException; resolving artifact paths; listing workspace, released and
 * checked-in dependencies per Scope; and reading the Java version and project files.
 */
package dorriria.api;

import dorriria.api.common.Scope;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public interface IModuleWorkspaceProject extends IModuleProject
{
	void addNature(String nature) throws IOException;

	void addBuildCommand(String command) throws IOException;

	String getArtifactPath(String kind,Scope scope,String type);

	Collection<? extends IModuleProject> getWorkspaceDependencies(Scope scope);

	Collection<? extends IModuleRelease> getReleasedDependencies(Scope scope);

	Collection<File> getCheckedInArtifacts(Scope scope,String type);

	String getJavaVersion();

	File getProjectFile(String path);
}
