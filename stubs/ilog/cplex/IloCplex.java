// Stand-in for IBM ILOG CPLEX's IloCplex, which no registry serves: it builds the linear model
// that GreenOverlayMain makes and solves it with Google OR-tools' MPSolver and SCIP. Expressions
// handed to it are copied as they stand at the call, so the caller may change or clear them after.
package ilog.cplex;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloLinearNumExpr;
import ilog.concert.IloNumExpr;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.ortools.Loader;
import com.google.ortools.linearsolver.MPConstraint;
import com.google.ortools.linearsolver.MPObjective;
import com.google.ortools.linearsolver.MPSolver;
import com.google.ortools.linearsolver.MPSolverParameters;
import com.google.ortools.linearsolver.MPVariable;

public class IloCplex {
    public enum DoubleParam {
        EpGap(MPSolverParameters.DoubleParam.RELATIVE_MIP_GAP);

        private final MPSolverParameters.DoubleParam solverParam;

        DoubleParam(MPSolverParameters.DoubleParam solverParam) {
            this.solverParam = solverParam;
        }
    }

    /**
     * Real CPLEX also has Feasible, Unbounded, InfeasibleOrUnbounded and Error statuses. In this
     * stub, a solve that is feasible but not proven optimal reads as Unknown.
     */
    public enum Status { Optimal, Infeasible, Unknown }

    // A linear expression: a coefficient for each variable, and a constant
    private static class Expr implements IloLinearNumExpr {
        final Map<MPVariable, Double> terms = new LinkedHashMap<>();
        double constant;

        public void addTerm(double coef, IloIntVar var) {
            add(var, coef);
        }

        public void add(IloLinearNumExpr expr) {
            add(expr, 1);
        }

        public void clear() {
            terms.clear();
            constant = 0;
        }

        // Adds factor times expr
        Expr add(IloNumExpr expr, double factor) {
            Expr e = (Expr) expr;
            e.terms.forEach((var, coef) -> terms.merge(var, factor * coef, Double::sum));
            constant += factor * e.constant;
            return this;
        }
    }

    private static class Var extends Expr implements IloIntVar {
        final MPVariable variable;

        Var(MPVariable variable) {
            this.variable = variable;
            terms.put(variable, 1.0);
        }
    }

    private final MPSolver solver;
    private final MPSolverParameters parameters;
    private MPSolver.ResultStatus result;

    public IloCplex() throws IloException {
        Loader.loadNativeLibraries();
        solver = MPSolver.createSolver("SCIP");
        if (solver == null) {
            throw new IloException("SCIP is not available");
        }
        parameters = new MPSolverParameters();
    }

    public void setParam(DoubleParam param, double value) {
        parameters.setDoubleParam(param.solverParam, value);
    }

    public IloIntVar[] intVarArray(int n, int min, int max) {
        IloIntVar[] vars = new IloIntVar[n];
        for (int i = 0; i < n; i++) {
            vars[i] = new Var(solver.makeIntVar(min, max, ""));
        }
        return vars;
    }

    public IloLinearNumExpr linearNumExpr() {
        return new Expr();
    }

    private static Expr constant(double value) {
        Expr e = new Expr();
        e.constant = value;
        return e;
    }

    public IloNumExpr sum(IloNumExpr a, IloNumExpr b) {
        return new Expr().add(a, 1).add(b, 1);
    }

    public IloNumExpr sum(IloNumExpr a, double b) {
        return sum(a, constant(b));
    }

    public IloNumExpr sum(double a, IloNumExpr b) {
        return sum(constant(a), b);
    }

    public IloNumExpr negative(IloNumExpr e) {
        return new Expr().add(e, -1);
    }

    // a <= b, kept as (a - b) <= 0
    public void addLe(IloNumExpr a, IloNumExpr b) {
        // Real CPLEX returns the added IloRange from addLe and addGe, and addMinimize returns an
        // IloObjective. This stub returns nothing from any of them.
        Expr d = new Expr().add(a, 1).add(b, -1);
        MPConstraint c = solver.makeConstraint(-MPSolver.infinity(), -d.constant);
        d.terms.forEach(c::setCoefficient);
    }

    public void addLe(IloNumExpr a, double b) {
        addLe(a, constant(b));
    }

    public void addLe(double a, IloNumExpr b) {
        addLe(constant(a), b);
    }

    public void addGe(IloNumExpr a, IloNumExpr b) {
        addLe(b, a);
    }

    public void addGe(IloNumExpr a, double b) {
        addLe(constant(b), a);
    }

    public void addGe(double a, IloNumExpr b) {
        addLe(b, constant(a));
    }

    public void addMinimize(IloNumExpr e) {
        Expr copy = new Expr().add(e, 1);
        MPObjective objective = solver.objective();
        copy.terms.forEach(objective::setCoefficient);
        objective.setOffset(copy.constant);
        objective.setMinimization();
    }

    public boolean solve() {
        result = solver.solve(parameters);
        return result == MPSolver.ResultStatus.OPTIMAL || result == MPSolver.ResultStatus.FEASIBLE;
    }

    public Status getStatus() {
        if (result == MPSolver.ResultStatus.OPTIMAL) {
            return Status.Optimal;
        }
        if (result == MPSolver.ResultStatus.INFEASIBLE) {
            return Status.Infeasible;
        }
        return Status.Unknown;
    }

    public double getObjValue() {
        return solver.objective().value();
    }

    public double getValue(IloIntVar var) {
        return ((Var) var).variable.solutionValue();
    }
}
