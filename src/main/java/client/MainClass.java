package client;

import common.InetGraphGenerator;
import common.TopologyGraphGlobals;

import java.io.File;

/*
 * Main class to execute the INET graph generator for multiple files
 */
public class MainClass {
    public static void main (String[] args) {
        InetGraphGenerator generator = InetGraphGenerator.getInstance();
        // One input file is processed per entry in the INET directory, so any other file placed
        // there raises the count and a missing index file fails the read.
        generator.generateInetFiles((new File(TopologyGraphGlobals.inetDirName)).listFiles().length );  // Configure thru TopologyGraphGlobals
    }
}
