package com.torvetec.floating.window.torvetec_calculator;

import java.util.LinkedList;
import java.util.Stack;

/**
 * Converts an infix token list to postfix order with the shunting-yard method; every error path
 * returns null.
 */
public class InfixToPostfix {

    //Returns a LinkedList object of a infix token list converted to a postfix token list
    public LinkedList<String> toPostfix(LinkedList<String> infix) {
        LinkedList<String> output = new LinkedList<String>();
        Stack<String> operators = new Stack<String>();
        @SuppressWarnings("unchecked")
        LinkedList<String> tokens = (LinkedList<String>)infix.clone();

        //While there are still tokens to be read in
        while(!tokens.isEmpty()) {
            String tk = tokens.remove();
            //If token is a number
            if(TokenClassifier.isNumber(tk)) {
                //Add the number to the output queue
                output.add(tk);
            }
            //If token is a function
            else if(TokenClassifier.isFunction(tk)) {
                //Push it onto the operator stack
                operators.push(tk);
            }
            //If token is a function argument separator (e.g. a comma)
            else if(TokenClassifier.isComma(tk)) {
                //Until the token at the top of the stack is a left parenthesis, pop operators off the stack onto the output queue
                while(!operators.isEmpty() && !operators.peek().equals("(")) {
                    output.add(operators.pop());
                }
                //If no left parentheses are encountered, either the separator was misplaced or the parentheses were mismatched
                if(operators.isEmpty() || !operators.peek().equals("(")) {
                    System.err.println("The separator or parentheses were misplaced.");
                    return null;
                }
            }
            //If token is an operator
            else if(TokenClassifier.isOperator(tk)) {
                //While there is an operator at the top of the operator stack which
                //has greater precedence than the current token, or the same precedence as the current token and is left associative
                while(!operators.isEmpty() &&
                        //If the operator at the top of stack is an operator
                        TokenClassifier.isOperator(operators.peek()) &&
                        (
                                //If the current token is left associative and has less or equal precedence as the operator's
                                (TokenClassifier.isLeftAssociative(tk) &&
                                        (TokenClassifier.getPrecedence(tk) <=
                                                TokenClassifier.getPrecedence(operators.peek()))
                                )

                                        ||
                                        //If the current token is right associative and has less precedence than the operator's
                                        (!TokenClassifier.isLeftAssociative(tk) &&
                                                (TokenClassifier.getPrecedence(tk) <
                                                        TokenClassifier.getPrecedence(operators.peek()))
                                        )
                        )
                        ) {
                    //Pop the operator from the operator stack onto the output queue
                    output.add(operators.pop());
                }
                //Push the current token onto the operator stack
                operators.push(tk);
            }
            //If the token is a left parenthesis
            else if(tk.equals("(")) {
                //Push the left parenthesis onto the operator stack
                operators.push(tk);
            }
            //If the token is a right parenthesis
            else if(tk.equals(")")) {
                //Until the operator at the top of the stack is a left parenthesis, pop the operators at the top of the stack onto the output queue
                while(!operators.isEmpty() && !operators.peek().equals("(")) {
                    output.add(operators.pop());
                }
                //If no left parentheses are encountered, mismatched parentheses were encountered
                if(operators.isEmpty() || !operators.peek().equals("(")) {
                    System.err.println("There are mismatched parentheses.");
                    return null;
                }
                //Pop the left parenthesis from the operator stack and discard it
                operators.pop();
                //If the token at the top of the stack is a function token, pop it onto the output queue
                if(!operators.isEmpty() && TokenClassifier.isFunction(operators.peek())) {
                    output.add(operators.pop());
                }
            }
        }

        //If there are no more tokens to read
        if(tokens.isEmpty()) {
            //While there are still operator tokens on the stack
            //If an operator token is a parentheses, there are mismatched parentheses
            while(!operators.isEmpty()) {
                // A "(" still on the stack was never closed; tokens matching none of the branches
                // above were already dropped without output.
                if(operators.peek().equals("(") || operators.peek().equals(")")) {
                    System.err.println("There are mismatched parentheses.");
                    return null;
                }
                //Pop the operator onto the output queue
                output.add(operators.pop());
            }
            //Return the queue
            return output;
        }

        return output;
    }

}
