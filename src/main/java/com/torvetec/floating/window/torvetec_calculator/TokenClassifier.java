package com.torvetec.floating.window.torvetec_calculator;

/**
 * Static tests the converter uses to sort tokens into numbers, functions, commas and operators,
 * with their precedence, associativity and arity.
 */
public class TokenClassifier {

  /*
   * Returns true if token is a number
   */

    public static boolean isNumber(String t) {
        try {
            // Also accepts forms like "1e3", "NaN" and "Infinity", so such tokens count as
            // numbers.
            Double.parseDouble(t);
            return true;
        } catch(NumberFormatException e) {
            return false;
        }
    }

    /*
     * Returns true if token is a function
     */

    public static boolean isFunction(String t) {
        return(t.equals("sqrt") || t.equals("sin") || t.equals("asin") || t.equals("cos") || t.equals("acos") || t.equals("tan") || t.equals("atan") || t.equals("log") || t.equals("log2"));
    }

    /*
     * Returns true if token is a comma
     */

    public static boolean isComma(String t) {
        if(t.equals(",")) return true;
        else return false;
    }

    /*
     * Returns true if token is an operator
     */

    public static boolean isOperator(String t) {
        // "!" is treated as an operator even though it takes one operand.
        return (t.equals("+") || t.equals("-") || t.equals("*") || t.equals("/") || t.equals("^") || t.equals("%") || t.equals("!"));
    }

    /*
     * Return true if operator is left associative and false otherwise
     */

    public static boolean isLeftAssociative(String t) {
        // Anything not listed, including "^", is treated as right associative by the
        // converter.
        return (t.equals("*") || t.equals("/") || t.equals("%") || t.equals("+") || t.equals("-") || t.equals("!"));
    }

    /*
     * Returns the precedence level of an operator
     */

    public static int getPrecedence(String t) {
        switch (t) {
            case "+":
            case "-":
                return 2;
            case "*":
            case "/":
            case "%":
                return 3;
            case "^":
                return 4;
            case "!":
                return 5;
            default:
                // Functions and anything unlisted get 1, below every operator.
                return 1; //All functions have the lowest precedence
        }
    }

    /*
     * Returns the number of operands a token takes
     */

    public static int getArity(String t) {
        switch(t) {
            case "+":
            case "-":
            case "*":
            case "/":
            case "^":
            case "%":
                return 2;
            case "!":
            case "sqrt":
            case "sin":
            case "asin":
            case "cos":
            case "acos":
            case "tan":
            case "atan":
            case "log":
            case "log2":
                return 1;
            default:
                // -1 marks tokens that take no operands, such as numbers and parentheses.
                return -1; //if the token is not an operator or function, it takes up no operands
        }
    }

}
