/*
 * Declares one operation that turns a File into a workspace path string.
 */
package dorriria.api;

import java.io.File;

public interface IEBuild
{
	String getPathInWorkspace(File file);
}
