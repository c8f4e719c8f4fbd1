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
        // A null postfix list means the tokens could not be ordered, and nothing is evaluated.
        LinkedList<String> postfix = new InfixToPostfix().toPostfix(tokens);
        if (postfix == null) {
            return "ERROR";
        }
        Stack<Double> values = new Stack<Double>();
        for (String token : postfix) {
            if (TokenClassifier.isNumber(token)) {
                values.push(Double.parseDouble(token));
                continue;
            }
            // Tokens of arity below 1, or an operator with too few values on the stack, make the
            // expression invalid.
            int arity = TokenClassifier.getArity(token);
            if (arity < 1 || values.size() < arity) {
                return "ERROR";
            }
            // The top of the stack is the later operand. For "8 2 -", right is 2 and left is 8,
            // giving 6.
            double right = values.pop();
            double left = arity == 2 ? values.pop() : 0;
            values.push(apply(token, left, right));
        }
        // More than one value left means operands without an operator between them, as in "2 3".
        if (values.size() != 1) {
            return "ERROR";
        }
        double result = values.pop();
        // Whole results drop the ".0", so "2+3*4" shows 14.
        if (result == Math.rint(result) && Math.abs(result) < 1e15) {
            // Below 1e15 a whole double fits a long exactly. Larger or infinite values keep
            // Double.toString, e.g. "1.0E20".
            return Long.toString((long) result);
        }
        return Double.toString(result);
    }

    /** left is the left operand of a binary operator; unary ones take right. */
    private static double apply(String token, double left, double right) {
        switch (token) {
            case "+": return left + right;
            case "-": return left - right;
            case "*": return left * right;
            case "/": return left / right;
            // Java's % keeps the sign of left: -7 % 3 is -1.
            case "%": return left % right;
            case "^": return Math.pow(left, right);
            case "!": return factorial(right);
            case "sqrt": return Math.sqrt(right);
            case "sin": return Math.sin(right);
            case "asin": return Math.asin(right);
            case "cos": return Math.cos(right);
            case "acos": return Math.acos(right);
            // The trigonometric functions take and return radians.
            case "tan": return Math.tan(right);
            case "atan": return Math.atan(right);
            case "log": return Math.log10(right);
            // Any other operator token lands here as log2: log(8) / log(2) = 3.
            default: return Math.log(right) / Math.log(2); // log2
        }
    }

    /** n! for whole n from 0 up; NaN otherwise. */
    private static double factorial(double n) {
        if (n < 0 || n != Math.rint(n)) {
            return Double.NaN;
        }
        double result = 1;
        // The loop stops once result overflows, so 171! and above return Infinity without counting
        // up to n.
        for (int i = 2; i <= n && !Double.isInfinite(result); i++) {
            result *= i;
        }
        return result;
    }
}
