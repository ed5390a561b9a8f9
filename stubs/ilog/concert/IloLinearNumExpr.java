// Stand-in for the IBM ILOG CPLEX Concert API, which no registry serves: a linear expression that
// terms are added to, made by ilog.cplex.IloCplex.linearNumExpr.
package ilog.concert;

public interface IloLinearNumExpr extends IloNumExpr {
    void addTerm(double coef, IloIntVar var);

    void add(IloLinearNumExpr expr);

    void clear();
}
