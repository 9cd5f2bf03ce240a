/*
 * Writes a string to a file as UTF-8 and replaces any earlier contents; the finally block closes
 * the writer even when writing fails.
 */
package dorriria.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class IOUtil
{
	public static void stringToFile(String contents,File file)
		throws IOException
	{
		Writer writer = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
		try {
			writer.write(contents);
		}
		finally {
			writer.close();
		}
	}
}
