// Stand-in for the IBM ILOG CPLEX Concert API, which no registry serves: an integer variable of
// the model, made by ilog.cplex.IloCplex.intVarArray.
package ilog.concert;

public interface IloIntVar extends IloNumExpr {
}
