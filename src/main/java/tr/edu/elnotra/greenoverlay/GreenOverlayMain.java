/*
 * Builds and solves a binary integer program that picks a route for each source and destination
 * pair in a path file. Each route runs over the links of a link file and must pass through exactly
 * one relay node other than its end points, while the link and node energy costs are minimized.
 * The three reader methods must run first, because they set the link, node and pair counts in
 * GreenOverlayGlobals that size every array and variable grid. main then fills the shared
 * adjacency matrix, builds the CPLEX model on one solver instance and solves it. It prints the
 * status, objective and relay count, then exits the process.
 */
package tr.edu.elnotra.greenoverlay;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloLinearNumExpr;
import ilog.concert.IloNumExpr;
import ilog.cplex.IloCplex;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import tr.edu.elnotra.greenoverlay.common.GreenOverlayGlobals;
import tr.edu.elnotra.greenoverlay.common.LinkInfo;
import tr.edu.elnotra.greenoverlay.common.NodeInfo;
import tr.edu.elnotra.greenoverlay.common.PathInfo;

/**
 * Holds only static methods and shares the counts and the adjacency matrix with other code through
 * static fields of GreenOverlayGlobals.
 */
public class GreenOverlayMain {
    
    /**
     * Prints the error and ends the program with exit code 1 if the file cannot be read or parsed.
     */
    public static LinkInfo[] readLinkInfo(String filename)
    {
        LinkInfo[] linkInfoArry = null;
        String currentDir;
        FileInputStream fstream;
        
        try
        {
            // An empty name selects the default link file under resources in the working
            // directory, and any other name is opened as given. A null name throws inside the try
            // and ends the program through the catch.
            if(filename.equals(""))
            {
                currentDir = (new File(".").getCanonicalPath()) + "/";
                System.out.println("currentDir:" + currentDir);
                fstream = new FileInputStream (currentDir + "/resources/" + GreenOverlayGlobals.linkInfoFileName);
            }
            else
            {
                fstream = new FileInputStream (filename);
            }
                                        
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader (new InputStreamReader(in));

            // File layout: the first line is the link count, the second line is skipped, and each
            // later line holds node id one, node id two, the underlay flag and the energy cost,
            // separated by single spaces.
            String strLine = br.readLine();
            
            // Writes the global link count that main later loops over; a missing or non-numeric
            // first line throws and ends the program.
            GreenOverlayGlobals.numLinks = Integer.parseInt(strLine); 
            
            // The second line is read and discarded, whatever it holds.
            br.readLine();
                
            linkInfoArry = new LinkInfo[GreenOverlayGlobals.numLinks];
            for(int i=0; i<GreenOverlayGlobals.numLinks; i++)
            {
                linkInfoArry[i] = new LinkInfo();
            }    
            // Too few data lines make readLine return null, and the split below then throws and
            // ends the program; lines beyond the count are ignored.
            for(int iterNum = 0; iterNum<GreenOverlayGlobals.numLinks; iterNum++)
            {
                strLine = br.readLine();
                // Splitting on one space means two adjacent spaces yield an empty token that fails
                // to parse, fewer than four tokens throw an index error, and tokens past the
                // fourth are ignored.
                String[] strArry = strLine.split(" ");
                linkInfoArry[iterNum].nodeId1                   = Integer.parseInt(strArry[0]);
                linkInfoArry[iterNum].nodeId2                   = Integer.parseInt(strArry[1]);
                // Used later as a lower bound on the shared-link variables, so a value of 1 forces
                // the link to count as shared for every pair.
                linkInfoArry[iterNum].uijIsOnUnderlay           = Integer.parseInt(strArry[2]);
                linkInfoArry[iterNum].w3ijEnergyCost            = Double.parseDouble(strArry[3]);
            }

            // On a parse error the catch below ends the program before the stream is closed, so
            // no partially filled array is returned.
            in.close();
        }
        catch (Exception e)
        {
            // Any failure, including a missing file, prints only the exception message and exits
            // with status 1, so this method never returns null.
            System.err.println ("Error: " + e.getMessage());
            System.exit(1);
        }
                
        return linkInfoArry;
    }
    
    
    /**
     * Exactly three arguments name the link, node and path files in that order; any other count,
     * including one or two, falls back to the three default files and ignores the arguments.
     */
    public static void main(String[] args)
    {
        LinkInfo[] linkInfoArray;
        NodeInfo[] nodeInfoArray;
        PathInfo[] pathInfoArray;
        
        if(args.length != 3)
        {
            linkInfoArray   = readLinkInfo("");
            nodeInfoArray   = readNodeInfo("");
            pathInfoArray   = readPathInfo("");
        }
        else
        {
            linkInfoArray   = readLinkInfo(args[0]);
            nodeInfoArray   = readNodeInfo(args[1]);
            pathInfoArray   = readPathInfo(args[2]);
        }
        
        // The relay budget equals the pair count, so this must follow readPathInfo; with 4 pairs
        // and every w1RelayCost at 1, at most 4 nodes can be relays.
        GreenOverlayGlobals.totalRelayCostLimit = GreenOverlayGlobals.numPathPairs;
        
        // Sized by the node count from readNodeInfo; the matrix is filled from the links while the
        // objective is built, which must happen before the link-existence constraints read it.
        GreenOverlayGlobals.inputGraph = new int[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes];
        for(int i=0; i<GreenOverlayGlobals.numNodes; i++)
        {
            for(int j=0; j<GreenOverlayGlobals.numNodes; j++)
            {
                GreenOverlayGlobals.inputGraph[i][j] = 0;
            }
        }
        
        // A link may sleep when either end node may sleep: tiCanSleep of 1 at node 3 and 0 at node
        // 5 gives the link between them tijCanSleep 1. Node ids index nodeInfoArray by file
        // position, so link files must use ids from 0 to numNodes-1; other ids throw an index
        // exception that nothing here catches.
        for(int i=0; i<GreenOverlayGlobals.numLinks; i++)
        {
            linkInfoArray[i].tijCanSleep = 0;
            
            if(nodeInfoArray[linkInfoArray[i].nodeId1].tiCanSleep==1 || nodeInfoArray[linkInfoArray[i].nodeId2].tiCanSleep==1)
            {
                linkInfoArray[i].tijCanSleep=1;
            }
        }
   
        try 
        {
            // Every decision variable below is an integer bounded to 0 or 1, so the model is
            // purely binary; each per-pair grid holds numNodes squared times numPathPairs
            // variables, e.g. 20 nodes and 5 pairs give 2000 per grid.
            IloCplex cplex = new IloCplex();
            
            cplex.setParam(IloCplex.DoubleParam.EpGap, 0.30); //terminate when within 30% relative optimality
                        
            // Each Bar grid is later constrained to equal 1 minus its partner, and each
            // Directionless grid to the OR of its [i][j] and [j][i] cells.
            IloIntVar[][] xLink             = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes];
            IloIntVar[][] xLinkBar          = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes];
            IloIntVar[][] wVertexPath       = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numPathPairs];            
            IloIntVar[][] mVertexPath       = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numPathPairs];
            
            IloIntVar[][] xLinkDirectionless        = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes];
            IloIntVar[][] xLinkBarDirectionless     = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes];
            
            // Per-node flags: nVertex marks a node touched by a used link, nVertexBar is its
            // complement, and zVertex marks a node chosen as relay.
            IloIntVar[] nVertex     = cplex.intVarArray(GreenOverlayGlobals.numNodes, 0, 1);
            IloIntVar[] nVertexBar  = cplex.intVarArray(GreenOverlayGlobals.numNodes, 0, 1);
            IloIntVar[] zVertex     = cplex.intVarArray(GreenOverlayGlobals.numNodes, 0, 1);
                        
            for(int i = 0; i < GreenOverlayGlobals.numNodes; i++)
            {
                xLink[i]            = cplex.intVarArray(GreenOverlayGlobals.numNodes, 0, 1);
                xLinkBar[i]         = cplex.intVarArray(GreenOverlayGlobals.numNodes, 0, 1);
                
                xLinkDirectionless[i]       = cplex.intVarArray(GreenOverlayGlobals.numNodes, 0, 1);
                xLinkBarDirectionless[i]    = cplex.intVarArray(GreenOverlayGlobals.numNodes, 0, 1);
                
                wVertexPath[i]      = cplex.intVarArray(GreenOverlayGlobals.numPathPairs, 0, 1);
                mVertexPath[i]      = cplex.intVarArray(GreenOverlayGlobals.numPathPairs, 0, 1);
            }
            
            // Per-pair grids indexed by from node, to node and pair: xPath is the directed route,
            // xPathDirectionless its undirected form, sPath marks a link as shared for that pair,
            // and yPath marks a link both used and shared.
            IloIntVar[][][] xPath               = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numPathPairs];
            IloIntVar[][][] xPathDirectionless  = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numPathPairs];
            IloIntVar[][][] yPath               = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numPathPairs];
            IloIntVar[][][] sPath               = new IloIntVar[GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numNodes][GreenOverlayGlobals.numPathPairs];
            
            for(int i = 0; i < GreenOverlayGlobals.numNodes; i++)
            {
                for(int j = 0; j < GreenOverlayGlobals.numNodes; j++)
                {
                    xPath[i][j]              = cplex.intVarArray(GreenOverlayGlobals.numPathPairs, 0, 1);
                    xPathDirectionless[i][j] = cplex.intVarArray(GreenOverlayGlobals.numPathPairs, 0, 1);
                    yPath[i][j]              = cplex.intVarArray(GreenOverlayGlobals.numPathPairs, 0, 1);
                    sPath[i][j]              = cplex.intVarArray(GreenOverlayGlobals.numPathPairs, 0, 1);
                }
            }
                                    
            //Objective function: energy of used links, sleeping links, used nodes and sleeping nodes
                        
            IloLinearNumExpr obj = cplex.linearNumExpr();
            // Each link adds its energy cost when used in either direction; only the nodeId1 to
            // nodeId2 cell is priced, which is enough because the directionless grid is
            // constrained to be symmetric.
            IloLinearNumExpr objExpr1 = cplex.linearNumExpr();
            for(int l=0; l < GreenOverlayGlobals.numLinks; l++)
            {
                System.out.println("l:" + l);
                
                objExpr1.addTerm(linkInfoArray[l].w3ijEnergyCost, xLinkDirectionless[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2]);
                
                //Construct the input graph
                GreenOverlayGlobals.inputGraph[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2] = 1;
                GreenOverlayGlobals.inputGraph[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1] = 1;
            }
            obj.add(objExpr1);

            // Sleep-capable links add their cost when unused, since the Bar grid is 1 exactly when
            // the link is idle; links with tijCanSleep 0 get a zero coefficient.
            IloLinearNumExpr objExpr2 = cplex.linearNumExpr();
            for(int i=0; i<GreenOverlayGlobals.numLinks; i++)
            {
                objExpr2.addTerm(linkInfoArray[i].tijCanSleep*linkInfoArray[i].w3ijEnergyCost, xLinkBarDirectionless[linkInfoArray[i].nodeId1][linkInfoArray[i].nodeId2]);
                
                //Construct the input graph 
                GreenOverlayGlobals.inputGraph[linkInfoArray[i].nodeId1][linkInfoArray[i].nodeId2] = 1;
                GreenOverlayGlobals.inputGraph[linkInfoArray[i].nodeId2][linkInfoArray[i].nodeId1] = 1;
            }
            obj.add(objExpr2);
            objExpr2.clear();
                                    
            // Node energy follows the same pattern: a node with cost 4 and tiCanSleep 1 adds 4
            // whether active or idle, while with tiCanSleep 0 it adds 4 only when active.
            IloLinearNumExpr objExpr3 = cplex.linearNumExpr();
            for(int i=0; i<GreenOverlayGlobals.numNodes; i++)
            {
                objExpr3.addTerm(nodeInfoArray[i].w2EnergyCost, nVertex[i]);
            }
            obj.add(objExpr3);
            
            IloLinearNumExpr objExpr4 = cplex.linearNumExpr();
            for(int i=0; i<GreenOverlayGlobals.numNodes; i++)
            {
                objExpr4.addTerm(nodeInfoArray[i].tiCanSleep*nodeInfoArray[i].w2EnergyCost, nVertexBar[i]);
            }
            obj.add(objExpr4);
                        
            // Registers the summed expression as the objective to minimize; the constraints below
            // are added to the same cplex instance before solve.
            cplex.addMinimize(obj);
                        
            //Link and node usage constraints
            IloLinearNumExpr[] expr1 = new IloLinearNumExpr[GreenOverlayGlobals.numNodes];
            
            for(int i = 0; i < GreenOverlayGlobals.numNodes; i++)
            {
                expr1[i] = cplex.linearNumExpr();
                for(int j = 0; j < GreenOverlayGlobals.numNodes; j++)
                {
                    //A link can only be used if it exists in the input graph
                    cplex.addLe(xLink[i][j], GreenOverlayGlobals.inputGraph[i][j]);
                    
                    // These three constraints make xLinkDirectionless the OR of both directions,
                    // at least each one and at most their sum; with xLink from 2 to 5 at 1 and
                    // from 5 to 2 at 0, both directionless cells for nodes 2 and 5 are forced to
                    // 1.
                    cplex.addGe(xLinkDirectionless[i][j], xLink[i][j]);
                    cplex.addGe(xLinkDirectionless[i][j], xLink[j][i]);
                    
                    IloLinearNumExpr tempExpr = cplex.linearNumExpr();
                    tempExpr.addTerm(1, xLink[i][j]);
                    tempExpr.addTerm(1, xLink[j][i]);
                    cplex.addLe(xLinkDirectionless[i][j], tempExpr);
                    
                    for(int p = 0; p < GreenOverlayGlobals.numPathPairs; p++)
                    {
                        // Cells of node pairs with no link are forced to 0; cells of listed links
                        // are pinned down further by the shared link constraints.
                        cplex.addLe(yPath[i][j][p], GreenOverlayGlobals.inputGraph[i][j]);
                        cplex.addLe(sPath[i][j][p], GreenOverlayGlobals.inputGraph[i][j]);
                    }
                    
                    //Create xLinkBar
                    IloNumExpr a = cplex.sum(1, cplex.negative(xLink[i][j]));
                    // A pair of opposite inequalities on the same expression acts as an equality,
                    // here xLinkBar equals 1 minus xLink; the model uses this idiom for its
                    // equalities throughout.
                    cplex.addLe(a, xLinkBar[i][j]);
                    cplex.addGe(a, xLinkBar[i][j]);
                    
                    IloNumExpr a2 = cplex.sum(1, cplex.negative(xLinkDirectionless[i][j]));
                    cplex.addLe(a2, xLinkBarDirectionless[i][j]);
                    cplex.addGe(a2, xLinkBarDirectionless[i][j]);
                    
                    
                    // A used link forces nVertex of its row node to 1; the grid is symmetric, so
                    // the column node is forced through its own row.
                    cplex.addLe(xLinkDirectionless[i][j], nVertex[i]);
                    
                    expr1[i].addTerm(1, xLinkDirectionless[i][j]);
                }
            }
            
            for(int i = 0; i < GreenOverlayGlobals.numNodes; i++)
            {
                // nVertex is bounded above by the sum of the directionless links at node i.
                cplex.addLe(nVertex[i], expr1[i]);
                // With the per-link lower bounds above, nVertex is 1 exactly when at least one
                // used link touches the node, so a node with no used links has nVertex 0 and
                // nVertexBar 1.
                IloNumExpr a = cplex.sum(1, cplex.negative(nVertex[i]));
                cplex.addLe(a, nVertexBar[i]);
                cplex.addGe(a, nVertexBar[i]);
            }
                        
            
            //A link is used exactly when at least one path uses it
            for ( int i = 0; i < GreenOverlayGlobals.numNodes; i++ ) 
            {
                for ( int j = 0; j < GreenOverlayGlobals.numNodes; j++ ) 
                {
                    // Each xPath is bounded by xLink, and xLink by their sum over pairs; pairs 0
                    // and 2 both using the arc from 3 to 4 still leave that xLink at 1, not 2.
                    IloLinearNumExpr expr2 = cplex.linearNumExpr();
                    for( int p = 0; p < GreenOverlayGlobals.numPathPairs; p++ ) 
                    {
                        cplex.addLe(xPath[i][j][p], xLink[i][j]);
                        expr2.addTerm(1, xPath[i][j][p]);
                    }
                    cplex.addLe(xLink[i][j], expr2);
                } // end j for
            }// end for i
            
            
            //Directionless link usage of each path
            for ( int i = 0; i < GreenOverlayGlobals.numNodes; i++ ) 
            {
                for ( int j = 0; j < GreenOverlayGlobals.numNodes; j++ ) 
                {
                    for( int p = 0; p < GreenOverlayGlobals.numPathPairs; p++ ) 
                    {
                        IloLinearNumExpr expr2 = cplex.linearNumExpr();
                        // The same OR pattern per pair: the cell is 1 when pair p travels the link
                        // in either direction, so the grid is symmetric in i and j.
                        cplex.addGe(xPathDirectionless[i][j][p], xPath[i][j][p]);
                        cplex.addGe(xPathDirectionless[i][j][p], xPath[j][i][p]);
                        expr2.addTerm(1, xPath[i][j][p]);
                        expr2.addTerm(1, xPath[j][i][p]);
                        
                        cplex.addLe(xPathDirectionless[i][j][p], expr2);
                        
                    }
                } // end j for
            }// end for i
                                    

            //Flow conservation for each path pair
            for(int i = 0; i < GreenOverlayGlobals.numNodes; i++) 
            {
                // For node i and pair p, expr5 sums the arcs leaving i and expr6 the arcs entering
                // i.
                for(int p = 0; p < GreenOverlayGlobals.numPathPairs; p++) 
                {
                    IloLinearNumExpr expr5 = cplex.linearNumExpr();
                    IloLinearNumExpr expr6 = cplex.linearNumExpr();
                    for(int j = 0; j < GreenOverlayGlobals.numNodes; j++)
                    {
                        expr5.addTerm(1, xPath[i][j][p]);
                        expr6.addTerm(1, xPath[j][i][p]);
                    }
                    // The source test comes first, so a pair whose source equals its destination
                    // gets the source rule. For a pair from 0 to 2 routed through 1, node 0 has
                    // out 1 and in 0, node 2 has out 0 and in 1, and node 1 has out 1 and in 1,
                    // meeting all three rules.
                    if(pathInfoArray[p].sourceID == i)
                    {
                        //Source node: one more outgoing than incoming
                        cplex.addLe(expr5, cplex.sum(expr6, 1));
                        cplex.addGe(expr5, cplex.sum(expr6, 1));
                    }
                    else if(pathInfoArray[p].destID == i)
                    {
                        //Destination node: one more incoming than outgoing
                        cplex.addLe(expr5, cplex.sum(expr6, -1));
                        cplex.addGe(expr5, cplex.sum(expr6, -1));
                        
                    }
                    else
                    {
                        //Intermediate node: incoming equals outgoing
                        cplex.addLe(expr5, expr6);
                        cplex.addGe(expr5, expr6);
                    }
                }// end p for
            }// end i for
            
            //Shared link constraints
            for(int l=0; l < GreenOverlayGlobals.numLinks; l++)
            {
                for(int p = 0; p < GreenOverlayGlobals.numPathPairs; p++) 
                {
                    // b and bReverse sum, over every other pair, that pair's use of this link in
                    // the two orientations of the cell.
                    IloLinearNumExpr b = cplex.linearNumExpr();
                    IloLinearNumExpr bReverse = cplex.linearNumExpr();
                    
                    //A link on the underlay is shared
                    cplex.addLe(linkInfoArray[l].uijIsOnUnderlay, sPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p]);
                    cplex.addLe(linkInfoArray[l].uijIsOnUnderlay, sPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p]);
                    
                    // Each other pair using the link forces sPath to 1 for pair p, so a link used
                    // by pairs 0 and 1 is marked shared for both.
                    for(int p_prime = 0; p_prime < GreenOverlayGlobals.numPathPairs; p_prime++) 
                    {
                        if(p!=p_prime)
                        {
                            //A link used by another path pair is shared
                            cplex.addLe(xPathDirectionless[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p_prime], 
                                    sPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p]);
                            
                            cplex.addLe(xPathDirectionless[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p_prime], 
                                    sPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p]);
                            
                            b.addTerm(1, xPathDirectionless[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p_prime]);
                            bReverse.addTerm(1, xPathDirectionless[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p_prime]);
                        }
                    }// end for p_prime
                    
                    //A link is shared only if it is on the underlay or used by another path pair
                    IloNumExpr c = cplex.sum(linkInfoArray[l].uijIsOnUnderlay, b);
                    // With the lower bounds above, sPath is 1 exactly when the link is on the
                    // underlay or another pair uses it, as long as the underlay flag is 0 or 1.
                    cplex.addLe(sPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p], c);
                    
                    IloNumExpr cReverse = cplex.sum(linkInfoArray[l].uijIsOnUnderlay, bReverse);
                    cplex.addLe(sPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p], cReverse);
                    
                    //yPath is the product of xPathDirectionless and sPath

                    cplex.addLe(yPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p], 
                                xPathDirectionless[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p]);
                    cplex.addLe(yPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p], 
                                xPathDirectionless[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p]);
                    
                    // Product linearization: yPath is at most each factor and at least their sum
                    // minus 1, so both factors at 1 give a lower bound of 1, and either factor at
                    // 0 forces yPath to 0.
                    IloNumExpr d = cplex.sum(xPathDirectionless[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p], 
                                            sPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p]);
                    IloNumExpr e = cplex.sum(d, -1);
                    cplex.addLe(e, yPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p]);
                    cplex.addLe(yPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p], 
                                sPath[linkInfoArray[l].nodeId1][linkInfoArray[l].nodeId2][p]);
                    
                    
                    IloNumExpr dReverse = cplex.sum(xPathDirectionless[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p], 
                                            sPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p]);
                    IloNumExpr eReverse = cplex.sum(dReverse, -1);
                    cplex.addLe(eReverse, yPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p]);
                    cplex.addLe(yPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p], 
                                sPath[linkInfoArray[l].nodeId2][linkInfoArray[l].nodeId1][p]);
                    
                }//end p
            }//end l
            
                        
            //Limit the overlap of each path pair
            for( int p =0; p < GreenOverlayGlobals.numPathPairs; p++ ) 
            {
                // Sums yPath over the upper triangle, j from i, so each undirected link of the
                // symmetric grid counts once; a route over two shared links sums to 2 and needs a
                // kpMaxAllowedOverlap of at least 2.
                IloLinearNumExpr a = cplex.linearNumExpr();
                for(int i=0; i<GreenOverlayGlobals.numNodes; i++)
                {
                    for(int j=i; j<GreenOverlayGlobals.numNodes; j++)
                    {
                        a.addTerm(1,yPath[i][j][p]);
                    }
                }
                cplex.addLe(a, pathInfoArray[p].kpMaxAllowedOverlap);
            } // end p
            
                        
                        
            //mVertexPath marks the nodes visited by each path pair
            for( int i =0; i < GreenOverlayGlobals.numNodes; i++ ) 
            {
                for( int p = 0; p < GreenOverlayGlobals.numPathPairs; p++ ) 
                {
                    // mVertexPath is the OR over j of the pair's directionless links at node i, so
                    // it is 1 whenever the route enters or leaves i, including at its source and
                    // destination.
                    IloLinearNumExpr a = cplex.linearNumExpr();
                    for(int j=0; j<GreenOverlayGlobals.numNodes; j++)
                    {
                        a.addTerm(1, xPathDirectionless[i][j][p]);
                        
                        cplex.addLe(xPathDirectionless[i][j][p], mVertexPath[i][p]);
                    }
                    cplex.addLe(mVertexPath[i][p], a);
                }// end p
            }// end i
                        
            
            //A relay node needs an active link; a path can only relay over a relay node
            for(int i=0; i<GreenOverlayGlobals.numNodes; i++)
            {
                // A node can be a relay only if at least one used link touches it, and a pair can
                // relay at i only if i is a relay.
                IloLinearNumExpr a = cplex.linearNumExpr();
                for(int j=0; j<GreenOverlayGlobals.numNodes; j++)
                {
                    a.addTerm(1, xLinkDirectionless[i][j]);
                }
                cplex.addLe(zVertex[i], a);
                
                for(int p=0; p < GreenOverlayGlobals.numPathPairs; p++)
                {
                    cplex.addLe(wVertexPath[i][p], zVertex[i]);
                }
            }// end i
                        
            
            //wVertexPath is the product of zVertex and mVertexPath
            for(int i=0; i < GreenOverlayGlobals.numNodes; i++)
            {
                for(int p = 0; p < GreenOverlayGlobals.numPathPairs; p++ ) 
                {
                    // The lower bound zVertex plus mVertexPath minus 1 forces wVertexPath to 1 at
                    // a relay on the pair's route; with the upper bounds by zVertex and
                    // mVertexPath, it equals their product.
                    IloNumExpr a = cplex.sum(mVertexPath[i][p], -1);
                    IloNumExpr b = cplex.sum(zVertex[i], a);
                    
                    cplex.addLe(b, wVertexPath[i][p]);
                                    
                    cplex.addLe(wVertexPath[i][p], mVertexPath[i][p]);

                }// end for p
            }// end for i
                        
            
            //Each path pair uses exactly one relay other than its end points
            for( int p =0; p < GreenOverlayGlobals.numPathPairs; p++ ) 
            {
                // End points are skipped, so exactly one interior node of the route must be a
                // relay; a direct link from source to destination leaves every term at 0 and
                // cannot meet the equality.
                IloLinearNumExpr g = cplex.linearNumExpr();
                for( int i = 0; i < GreenOverlayGlobals.numNodes; i++ ) 
                {
                    if( pathInfoArray[p].sourceID != i && pathInfoArray[p].destID != i ) 
                    {
                        g.addTerm(1.0, wVertexPath[i][p]);
                    }
                }
                cplex.addLe( g, 1.0 );
                cplex.addGe( g, 1.0 );
            }//end for p
                        
            //Total relay cost may not exceed the limit
            IloLinearNumExpr f = cplex.linearNumExpr();
            // Each relay is weighted by its node's w1RelayCost, and the limit was set to the pair
            // count in main.
            for(int i=0; i<GreenOverlayGlobals.numNodes; i++)
            {
                f.addTerm(nodeInfoArray[i].w1RelayCost, zVertex[i]);
            }
            cplex.addLe(f, GreenOverlayGlobals.totalRelayCostLimit);
                        
            
            // The boolean that solve returns is ignored; the status checks below decide what is
            // printed.
            cplex.solve();
            
            
            System.out.println("Solution status = " + cplex.getStatus());

            // Only Infeasible and Optimal get their own branches; other statuses such as Feasible
            // or Unbounded fall to the last branch and print no values.
            if( cplex.getStatus() == IloCplex.Status.Infeasible ) 
            {
                System.out.println("Infeasible solution");
                return;
            }
            else if (cplex.getStatus() == IloCplex.Status.Optimal)
            {
                System.out.println("Feasible solution is found");
                        
                System.out.println("Objective fonksiyon " + cplex.getObjValue());
                
                System.out.println("\n");
                // Counts relay nodes one by one, so the printed figure does not apply the
                // w1RelayCost weights used in the budget constraint.
                int relayCost = 0;
                for( int i = 0; i < GreenOverlayGlobals.numNodes; i++ ) 
                {
                    // The value is rounded, so a relay returned as a value like 0.9999999 is
                    // counted.
                    if( Math.round(cplex.getValue(zVertex[i])) == 1 )
                    {
                        relayCost++;
                    }
                }
                System.out.println("Relay Cost: " + relayCost);

                System.out.println();
                System.out.println();

            } // end if
            else 
            {
                System.out.println("Some other situation besides (in)feasibility");
            }
        }// end try
        catch (IloException ex) 
        {
            ex.printStackTrace();
            System.exit(1);
        } 
        finally 
        {
            // Runs after every path, including the early return for an infeasible model, so the
            // process ends here with exit code 0 unless an IloException ended it with 1.
            System.gc();
            System.exit(0);
        }
    } // end main

    /**
     * Reads the pair file in the same layout as the link file: a count, a skipped line, then per
     * pair the source id, destination id and maximum overlap. It sets numPathPairs, which main
     * needs before setting the relay budget and sizing every per-pair variable, and any error ends
     * the program with status 1.
     */
    private static PathInfo[] readPathInfo(String filename) {
        PathInfo[] pathInfoArry = null;
        String currentDir;
        FileInputStream fstream;
        
        try
        {
            if(filename.equals(""))
            {
                currentDir = (new File(".").getCanonicalPath()) + "/";
                System.out.println("currentDir:" + currentDir);
                fstream = new FileInputStream (currentDir + "/resources/" + GreenOverlayGlobals.pathInfoFileName);
            }
            else
            {
                fstream = new FileInputStream (filename);
            }
            
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader (new InputStreamReader(in));

            String strLine = br.readLine();
            
            GreenOverlayGlobals.numPathPairs = Integer.parseInt(strLine); 
            
            br.readLine();
                
            pathInfoArry = new PathInfo[GreenOverlayGlobals.numPathPairs];
            for(int i=0; i<GreenOverlayGlobals.numPathPairs; i++)
            {
                pathInfoArry[i] = new PathInfo();
            }    
            for(int iterNum = 0; iterNum<GreenOverlayGlobals.numPathPairs; iterNum++)
            {
                strLine = br.readLine();
                String[] strArry = strLine.split(" ");
                pathInfoArry[iterNum].sourceID                  = Integer.parseInt(strArry[0]);
                pathInfoArry[iterNum].destID                    = Integer.parseInt(strArry[1]);
                // All three fields are parsed as int, so an overlap limit written as 1.5 throws
                // and ends the program.
                pathInfoArry[iterNum].kpMaxAllowedOverlap       = Integer.parseInt(strArry[2]);
            }

            in.close();
        }
        catch (Exception e)
        {
            System.err.println ("Error: " + e.getMessage());
            System.exit(1);
        }
                
        return pathInfoArry;
    }

    /**
     * Same layout: the node count, a skipped line, then per node its id, relay cost, energy cost
     * and sleep flag. The array is indexed by line position, not by the nodeID read from the line,
     * and main looks nodes up by that position.
     */
    private static NodeInfo[] readNodeInfo(String filename) {
        NodeInfo[] nodeInfoArry = null;
        String currentDir;
        FileInputStream fstream;
        
        try
        {
            if(filename.equals(""))
            {
                currentDir = (new File(".").getCanonicalPath()) + "/";
                System.out.println("currentDir:" + currentDir);
                fstream = new FileInputStream (currentDir + "/resources/" + GreenOverlayGlobals.nodeInfoFileName);
            }
            else
            {
                fstream = new FileInputStream (filename);
            }
            
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader (new InputStreamReader(in));

            String strLine = br.readLine();
            
            // Sets the node count that sizes inputGraph and every per-node variable array in main.
            GreenOverlayGlobals.numNodes = Integer.parseInt(strLine); 
            
            br.readLine();
                
            nodeInfoArry = new NodeInfo[GreenOverlayGlobals.numNodes];
            for(int i=0; i<GreenOverlayGlobals.numNodes; i++)
            {
                nodeInfoArry[i] = new NodeInfo();
            }    
            for(int iterNum = 0; iterNum<GreenOverlayGlobals.numNodes; iterNum++)
            {
                strLine = br.readLine();
                String[] strArry = strLine.split(" ");
                nodeInfoArry[iterNum].nodeID                    = Integer.parseInt(strArry[0]);
                nodeInfoArry[iterNum].w1RelayCost               = Integer.parseInt(strArry[1]);
                nodeInfoArry[iterNum].w2EnergyCost              = Double.parseDouble(strArry[2]);
                nodeInfoArry[iterNum].tiCanSleep                = Integer.parseInt(strArry[3]);
            }

            in.close();
        }
        catch (Exception e)
        {
            System.err.println ("Error: " + e.getMessage());
            System.exit(1);
        }
                
        return nodeInfoArry;
    }
    
}
