// Stand-in for the IBM ILOG CPLEX Concert API, which no registry serves: a numeric expression of
// the model. ilog.cplex.IloCplex makes and reads them.
package ilog.concert;

public interface IloNumExpr {
}
