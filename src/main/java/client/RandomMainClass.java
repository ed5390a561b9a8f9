package client;

import common.RandomGraphFileGenerator;

/*
 * Main class to execute the random graph generator for the number of files given as the first argument
 */
public class RandomMainClass {
    public static void main (String[] args) {
        RandomGraphFileGenerator generator = RandomGraphFileGenerator.getInstance();
        // args[0] is the number of random graph files to write and must parse as an integer.
        generator.generateRandomFiles(Integer.parseInt(args[0]));  // Configure thru RandomGraphGlobals
    }
}
