package tr.edu.elnotra.cmpe.overlay.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/*
 * Reads the records of a file written by GraphFileWriter
 */
public class FileArrayProvider {
	// Every line after the count line and the header line
	public static String[] readLines(String filename) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(filename));
		// A file with fewer than two lines throws; the count on the first line is not checked
		// against the records.
		return lines.subList(2, lines.size()).toArray(new String[0]);
	}
}
