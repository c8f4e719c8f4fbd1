package com.torvetec.floating.window.torvetec_calculator;

import java.util.LinkedList;
import java.util.Stack;

/**
 * Evaluates an infix token list: InfixToPostfix orders it, then the postfix tokens are worked off
 * a stack. Returns the result text ("14", "2.5", "NaN", "Infinity"), or "ERROR" when the tokens
 * do not form an expression.
 */
public class Evaluator {

    public String evaluate(LinkedList<String> tokens) {
        LinkedList<String> postfix = new InfixToPostfix().toPostfix(tokens);
        if (postfix == null) {
            return "ERROR";
        }
        Stack<Double> values = new Stack<Double>();
        for (String tk : postfix) {
            if (TokenClassifier.isNumber(tk)) {
                values.push(Double.parseDouble(tk));
                continue;
            }
            int arity = TokenClassifier.getArity(tk);
            if (arity < 1 || values.size() < arity) {
                return "ERROR";
            }
            double b = values.pop();
            double a = arity == 2 ? values.pop() : 0;
            values.push(apply(tk, a, b));
        }
        if (values.size() != 1) {
            return "ERROR";
        }
        double result = values.pop();
        // Whole results drop the ".0", so "2+3*4" shows 14.
        if (result == Math.rint(result) && Math.abs(result) < 1e15) {
            return Long.toString((long) result);
        }
        return Double.toString(result);
    }

    /** a is the left operand of a binary operator; unary ones take b. */
    private static double apply(String tk, double a, double b) {
        switch (tk) {
            case "+": return a + b;
            case "-": return a - b;
            case "*": return a * b;
            case "/": return a / b;
            case "%": return a % b;
            case "^": return Math.pow(a, b);
            case "!": return factorial(b);
            case "sqrt": return Math.sqrt(b);
            case "sin": return Math.sin(b);
            case "asin": return Math.asin(b);
            case "cos": return Math.cos(b);
            case "acos": return Math.acos(b);
            case "tan": return Math.tan(b);
            case "atan": return Math.atan(b);
            case "log": return Math.log10(b);
            default: return Math.log(b) / Math.log(2); // log2
        }
    }

    /** n! for whole n from 0 up; NaN otherwise. */
    private static double factorial(double n) {
        if (n < 0 || n != Math.rint(n)) {
            return Double.NaN;
        }
        double result = 1;
        for (int i = 2; i <= n && !Double.isInfinite(result); i++) {
            result *= i;
        }
        return result;
    }
}
