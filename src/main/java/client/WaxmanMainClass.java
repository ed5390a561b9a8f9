package client;

import common.TopologyGraphGlobals;
import common.WaxmanGraphGenerator;

import java.io.File;

/*
 * Main class to execute the Waxman graph generator for multiple files
 */
public class WaxmanMainClass {
    public static void main (String[] args) {
        WaxmanGraphGenerator generator = WaxmanGraphGenerator.getInstance();
        // One output set is generated per file found in the Waxman input directory, whatever the
        // files are named.
        generator.generateWaxmanFiles((new File(TopologyGraphGlobals.waxmanDirName)).listFiles().length );  // Configure thru TopologyGraphGlobals
    }
}
