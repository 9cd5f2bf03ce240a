/*
 * Generates Eclipse JDT metadata for a workspace module: it adds the Java nature and builder to
 * the project description, writes a .classpath listing source folders, output, containers,
 * workspace and released dependencies and checked-in jars, and writes
 * .settings/org.eclipse.jdt.core.prefs with the module's Java version. generate() runs these three
 * steps in that order. Both files are rendered from StringTemplate group files loaded as resources
 * beside this class. Subclasses can change the artifact types and containers through the protected
 * hooks.
 */
package dorriria.build.java.compile;

import dorriria.api.IEBuild;
import dorriria.api.IGenConfArgument;
import dorriria.api.IModuleProject;
import dorriria.api.IModuleRelease;
import dorriria.api.IModuleWorkspaceProject;
import dorriria.api.common.Scope;
import dorriria.util.Callable;
import dorriria.util.CollectionUtil;
import dorriria.util.FileUtil;
import dorriria.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.DefaultTemplateLexer;

public class JDTProject 
{

	final IEBuild dorriria;
	protected final IModuleWorkspaceProject module;

	public JDTProject(IGenConfArgument argument) 
	{
		dorriria = argument.getDorriRia();
		module = argument.getModuleWorkspaceProject();
	}

	protected String getJREContainer()
	{
		return "org.eclipse.jdt.launching.JRE_CONTAINER/org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType/JavaSE-1.6";
	}

	protected String getInputArtifactType()
	{
		return "java";
	}

	protected String getSourceArtifactType()
	{
		// Derived from the input type, so overriding getInputArtifactType also changes the source
		// archive type; with the defaults it is "java.zip".
		return getInputArtifactType() + ".zip";
	}

	protected String getTargetArtifactType()
	{
		return "java.classes.jar";
	}
	
	protected List<String> listContainers()
	{
		return CollectionUtil.singletonList(getJREContainer());
	}

	protected void contributeToDotProject() throws IOException
	{
		module.addNature("org.eclipse.jdt.core.javanature");
		module.addBuildCommand("org.eclipse.jdt.core.javabuilder");
	}

	private void generateDotClasspath() throws Exception
	{
		// Each entry is a raw map with the keys kind, path, export and optionally sourcepath,
		// which the classpath template reads.
		final List<Map> entries = new ArrayList<Map>();

		new Callable() {

			private void addEntry(String kind,String path,File sourcepath,boolean export)
			{
				Map e = new HashMap();
				e.put("kind", kind);
				e.put("path", path);
				// Stored as the string "true" or "false" rather than a Boolean.
				e.put("export", export + "");
				if (sourcepath != null)
					e.put("sourcepath", sourcepath.getAbsolutePath());
				entries.add(e);
			}

			// Releases already visited are skipped, which prevents duplicate lib entries and
			// endless recursion when dependencies form a cycle.
			private Set<IModuleRelease> norecur = new HashSet<IModuleRelease>();

			private File findSourcesArchive(Collection<File> sources,File jar)
			{
				// todo This becomes invalid if source files can have a non-standardized name.
				String name = FileUtil.removeSuffix(jar.getName()) + ".zip";
				for (File f : sources) {
					if (f.getName().equals(name))
						return f;
				}
				return null;
			}

			private void addEntries(IModuleRelease mod)
			{
				if (norecur.contains(mod))
					return;
				norecur.add(mod);

				// Walks from TEST up through each parent scope until null, so a release
				// contributes jars and transitive dependencies from every scope in that chain.
				for (Scope s = Scope.TEST; s != null; s = s.getParent()) {
					Collection<File> sources = mod.getArtifacts(s,getSourceArtifactType());
					for (File jar : mod.getArtifacts(s,getTargetArtifactType())) {
						File sourcesZip = findSourcesArchive(sources,jar);
						// The jar is referenced by its workspace path rather than its absolute
						// file path.
						String path = dorriria.getPathInWorkspace(jar);
						addEntry("lib",path,sourcesZip,true);
					}
					for (IModuleRelease dep : mod.getDependencies(s)) {
						addEntries(dep);
					}
				}
			}

			private boolean addSrcEntry(String path)
			{
				// Only folders that exist in the project are added, so a module without a gen or
				// src folder for a scope gets no entry for it.
				if (!hasFile(path))
					return false;
				addEntry("src",path,null,true);
				return true;
			}

			private void addSrcEntries(String kind,Scope scope)
				throws Exception
			{
				String path = module.getArtifactPath(kind, scope, getInputArtifactType());
				addSrcEntry(path);
			}

			private void addSrcEntries(Scope scope)
				throws Exception
			{
				addSrcEntries("src",scope);
				addSrcEntries("gen",scope);
			}

			public Object run()
				throws Exception
			{
				// Add inputs.
				addSrcEntries(Scope.MAIN);
				// Each of the three scopes contributes its src and gen folders, when present.
				addSrcEntries(Scope.POKE);
				addSrcEntries(Scope.TEST);
				// Add outputs.
				addEntry("output","bin",null,true);
				// Add containers.
				for (String s : listContainers())
					addEntry("con",s,null,false);
				// Add dependencies.
				for (IModuleProject mod : module.getWorkspaceDependencies(Scope.TEST)) {
					// Workspace projects become src entries of the form "/name", which Eclipse
					// reads as a project dependency.
					addEntry("src", "/" + mod.getName(),null,true);
				}
				for (IModuleRelease mod : module.getReleasedDependencies(Scope.TEST)) {
					addEntries(mod);
				}
				// Check-in dependencies.
				for (Scope s = Scope.TEST;s != null;s = s.getParent()) {
					Collection<File> checkedArtifacts = module.getCheckedInArtifacts(s,"java.classes.jar");
					for (File a : checkedArtifacts) {
						// Checked-in jars are referenced relative to the project under checkedin/,
						// with no source attachment.
						addEntry("lib","checkedin/" + a.getName(),null,true);
					}
				}
				return null;
			}

		}.run();

		// Sorts by the last segment of each path only, so entries of all kinds interleave
		// alphabetically; Collections.sort is stable, so equal names keep insertion order.
		Collections.sort(entries,new Comparator<Map>() {
			private String getFilename(String path) {
				return new File(path).getName();
			}
			public int compare(Map o1,Map o2) {
				String s1 = getFilename((String)o1.get("path"));
				String s2 = getFilename((String)o2.get("path"));
				return s1.compareTo(s2);
			}
		});

		StringTemplate template = getTemplate("classpath");
		template.setAttribute("entries",entries);
		writeFile(".classpath",template.toString());
	}

	private void generateDotSettings()
		throws Exception
	{
		File dir = getFile(".settings");
		// Only the single .settings directory is created; a failed mkdir raises an Error instead
		// of an IOException.
		if (!dir.isDirectory()) {
			if (!dir.mkdir())
				throw new Error("Could not make .settings dir");
		}
		StringTemplate template = getTemplate("jdt_prefs");
		template.setAttribute("version",module.getJavaVersion());
		writeFile(".settings/org.eclipse.jdt.core.prefs",template.toString());
	}

	public void generate()
		throws Exception
	{
		// Runs the project description contribution before generating .classpath and the JDT
		// settings file.
		contributeToDotProject();
		generateDotClasspath();
		generateDotSettings();
	}

	@Override
	public String toString()
	{
		return "EclipseProject: " + module.getName();
	}
	
	private static StringTemplateGroup getTemplateGroup(String name)
		throws IOException
	{
		// The resource name is resolved relative to this class's package.
		URL url = JDTProject.class.getResource(name);
		InputStream is = url.openStream();
		try {
			return new StringTemplateGroup(new InputStreamReader(is),DefaultTemplateLexer.class);
		}
		finally {
			// The stream is closed in finally, even if parsing the template group throws.
			is.close();
		}
	}

	private static StringTemplate getTemplate(String name)
		throws IOException
	{
		// For example, getTemplate("classpath") loads classpath.stg and returns its template named
		// classpath.
		return getTemplateGroup(name + ".stg").getInstanceOf(name); 
	}

	public File getFile(String path)
	{
		// Paths such as ".settings" are resolved against the module's project directory.
		return module.getProjectFile(path);
	}

	public boolean hasFile(String path)
	{
		return getFile(path).exists();
	}

	public void writeFile(String path,String contents)
		throws IOException
	{
		IOUtil.stringToFile(contents,module.getProjectFile(path));
	}

	
}
