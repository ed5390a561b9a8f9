package tr.edu.elnotra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * Runs a main class in a child JVM on the test class path, since the mains end in System.exit
 */
public class ChildJvm {
	public static String run(Class<?> mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot stall the child.
		String output = new String(process.getInputStream().readAllBytes());
		// The child must exit with 0; on failure its output becomes the message.
		assertEquals(0, process.waitFor(), output);
		return output;
	}
}
