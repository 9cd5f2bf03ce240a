// Stand-in for the build tool's genconf step: a module model read from each project folder's module.properties.
package dorriria;

import dorriria.api.IEBuild;
import dorriria.api.IGenConfArgument;
import dorriria.api.IModuleProject;
import dorriria.api.IModuleRelease;
import dorriria.api.IModuleWorkspaceProject;
import dorriria.api.common.Scope;
import dorriria.build.java.compile.JDTProject;
import dorriria.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GenConf implements IGenConfArgument, IEBuild, IModuleWorkspaceProject
{
	private final File folder;
	private final File workspace;
	private final Properties properties = new Properties();
	private final Map<String,Module> modules = new HashMap<String,Module>();
	private final List<String> natures = new ArrayList<String>();
	private final List<String> buildCommands = new ArrayList<String>();

	public GenConf(File folder)
		throws IOException
	{
		this.folder = folder.getCanonicalFile();
		workspace = this.folder.getParentFile();
		InputStream is = new FileInputStream(new File(this.folder,"module.properties"));
		try {
			properties.load(is);
		}
		finally {
			is.close();
		}
	}

	public static void main(String[] args)
		throws Exception
	{
		for (String path : args) {
			GenConf conf = new GenConf(new File(path));
			JDTProject project = new JDTProject(conf);
			System.out.println(project);
			project.generate();
			conf.writeDotProject();
		}
	}

	private void writeDotProject()
		throws IOException
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n");
		xml.append("\t<name>").append(getName()).append("</name>\n\t<buildSpec>\n");
		for (String command : buildCommands)
			xml.append("\t\t<buildCommand>\n\t\t\t<name>").append(command).append("</name>\n\t\t</buildCommand>\n");
		xml.append("\t</buildSpec>\n\t<natures>\n");
		for (String nature : natures)
			xml.append("\t\t<nature>").append(nature).append("</nature>\n");
		IOUtil.stringToFile(xml.append("\t</natures>\n</projectDescription>\n").toString(),getProjectFile(".project"));
	}

	private List<String> list(String key)
	{
		List<String> values = new ArrayList<String>();
		for (String value : properties.getProperty(key,"").split(" "))
			if (value.length() > 0)
				values.add(value);
		return values;
	}

	private static String key(String name,Scope scope,String suffix)
	{
		return name + "." + scope.name().toLowerCase() + "." + suffix;
	}

	private Module module(String name)
	{
		if (!modules.containsKey(name))
			modules.put(name,new Module(name));
		return modules.get(name);
	}

	private List<Module> modules(String key)
	{
		List<Module> modules = new ArrayList<Module>();
		for (String name : list(key))
			modules.add(module(name));
		return modules;
	}

	private class Module implements IModuleProject, IModuleRelease
	{
		private final String name;

		Module(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public Collection<File> getArtifacts(Scope scope,String type)
		{
			List<File> files = new ArrayList<File>();
			for (String path : list(key(name,scope,type)))
				files.add(new File(workspace,path));
			return files;
		}

		public Collection<Module> getDependencies(Scope scope)
		{
			return modules(key(name,scope,"deps"));
		}
	}

	public IEBuild getDorriRia()
	{
		return this;
	}

	public IModuleWorkspaceProject getModuleWorkspaceProject()
	{
		return this;
	}

	public String getPathInWorkspace(File file)
	{
		return "/" + workspace.toURI().relativize(file.toURI()).getPath();
	}

	public String getName()
	{
		return folder.getName();
	}

	public void addNature(String nature)
	{
		natures.add(nature);
	}

	public void addBuildCommand(String command)
	{
		buildCommands.add(command);
	}

	public String getArtifactPath(String kind,Scope scope,String type)
	{
		return kind + "/" + scope.name().toLowerCase() + "/" + type;
	}

	public Collection<Module> getWorkspaceDependencies(Scope scope)
	{
		return modules("workspace");
	}

	public Collection<Module> getReleasedDependencies(Scope scope)
	{
		return modules("released");
	}

	public Collection<File> getCheckedInArtifacts(Scope scope,String type)
	{
		return module(getName()).getArtifacts(scope,type);
	}

	public String getJavaVersion()
	{
		return properties.getProperty("java");
	}

	public File getProjectFile(String path)
	{
		return new File(folder,path);
	}
}
