// Stand-in for the IBM ILOG CPLEX Concert API, which no registry serves: the error that the
// model building and solving calls raise. See ilog.cplex.IloCplex.
package ilog.concert;

public class IloException extends Exception {
    public IloException(String message) {
        super(message);
    }
}
