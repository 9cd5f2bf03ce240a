/*
 * Checks Eclipse configuration generation: each test lays out a module folder with
 * module.properties in a temporary folder, runs generation and compares the written files with
 * exact expected text. One test goes through GenConf.main, the others build JDTProject directly,
 * one through an anonymous subclass.
 */
package dorriria.build.java.compile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dorriria.GenConf;
import dorriria.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JDTProjectTest
{
	/**
	 * Expected first line of every .classpath here; it names JavaSE-1.6 even when java=1.7 is set.
	 */
	private static final String JRE = "<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER/org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType/JavaSE-1.6\" exported=\"false\"/>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Makes tmp/app with src/main/java and module.properties; GenConf treats the parent folder,
	 * the temporary root, as the workspace.
	 */
	private File project(String properties)
		throws Exception
	{
		File app = tmp.newFolder("app");
		new File(app,"src/main/java").mkdirs();
		IOUtil.stringToFile(properties,new File(app,"module.properties"));
		return app;
	}

	private String read(File app,String path)
		throws Exception
	{
		return new String(Files.readAllBytes(new File(app,path).toPath()),"UTF-8");
	}

	@Test
	public void genConfMakesTheModuleAnEclipseJavaProject()
		throws Exception
	{
		// Traced: workspace=core gives the /core src entry, released=liba gives liba's jar with
		// its zip as sourcepath, liba.test.deps=libb adds libb's poke jar, and app's main jar
		// becomes checkedin/tool.jar; libb.main.deps=liba loops back, yet liba is expected once.
		File app = project("java=1.7\nworkspace=core\nreleased=liba\napp.main.java.classes.jar=lib/tool.jar\n"
			+ "liba.main.java.classes.jar=repo/liba-1.0.jar\nliba.main.java.zip=repo/liba-1.0.zip\nliba.test.deps=libb\n"
			+ "libb.poke.java.classes.jar=repo/libb-2.0.jar\nlibb.main.deps=liba\n");
		new File(app,"src/test/java").mkdirs();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured for the assertion below and restored in finally even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			GenConf.main(new String[] { app.getPath() });
		}
		finally {
			System.setOut(out);
		}
		assertEquals("EclipseProject: app\n",printed.toString());
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n" + JRE
			+ "<classpathentry kind=\"output\" path=\"bin\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"src\" path=\"/core\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"src\" path=\"src/main/java\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"src\" path=\"src/test/java\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"lib\" path=\"/repo/liba-1.0.jar\" sourcepath=\"" + tmp.getRoot().getCanonicalPath() + "/repo/liba-1.0.zip\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"lib\" path=\"/repo/libb-2.0.jar\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"lib\" path=\"checkedin/tool.jar\" exported=\"true\"/>\n</classpath>\n",read(app,".classpath"));
		assertEquals("eclipse.preferences.version=1\norg.eclipse.jdt.core.compiler.codegen.targetPlatform=1.7\n"
			+ "org.eclipse.jdt.core.compiler.compliance=1.7\norg.eclipse.jdt.core.compiler.source=1.7\n",read(app,".settings/org.eclipse.jdt.core.prefs"));
		String project = read(app,".project");
		assertTrue(project.contains("<nature>org.eclipse.jdt.core.javanature</nature>"));
		assertTrue(project.contains("<name>org.eclipse.jdt.core.javabuilder</name>"));
	}

	@Test
	public void subclassChangesTypesAndContainersButNotCheckedInJars()
		throws Exception
	{
		// Both a scala and a java jar are checked in; only j.jar is expected, so checked-in jars
		// ignore the overridden target type.
		File app = project("app.main.scala.classes.jar=lib/s.jar\napp.main.java.classes.jar=lib/j.jar\n");
		new File(app,"src/main/scala").mkdirs();
		new JDTProject(new GenConf(app)) {
			protected String getInputArtifactType()
			{
				return "scala";
			}

			protected String getTargetArtifactType()
			{
				return "scala.classes.jar";
			}

			protected List<String> listContainers()
			{
				List<String> containers = super.listContainers();
				// Appended after the defaults, so SCALA is expected right after the JRE line.
				containers.add("SCALA");
				return containers;
			}
		}.generate();
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n" + JRE
			+ "<classpathentry kind=\"con\" path=\"SCALA\" exported=\"false\"/>\n"
			+ "<classpathentry kind=\"output\" path=\"bin\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"lib\" path=\"checkedin/j.jar\" exported=\"true\"/>\n"
			+ "<classpathentry kind=\"src\" path=\"src/main/scala\" exported=\"true\"/>\n</classpath>\n",read(app,".classpath"));
	}

	@Test(expected = Error.class)
	public void failsWhenSettingsCannotBeMade()
		throws Exception
	{
		File app = project("java=1.8\n");
		// A plain file named .settings blocks making that folder, so generate is expected to end
		// in an Error.
		new File(app,".settings").createNewFile();
		new JDTProject(new GenConf(app)).generate();
	}
}
