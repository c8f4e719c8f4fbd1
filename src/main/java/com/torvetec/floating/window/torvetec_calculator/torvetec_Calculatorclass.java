/*
 * Runs a floating calculator window in which each key edits a shared list of string tokens, and
 * the expression line shows those tokens joined together. Most keys go through addToken, which
 * merges digits and dots into one number token and replaces an operator typed right after another.
 * The sign, answer, backspace and erase keys edit the list directly. Equals hands the list to an
 * Evaluator on a worker thread, which stores a usable result in lastAnswer and posts the text back
 * to the main thread. The window size comes from static fields of the favourites or category
 * screen, and the drop-down menu adds or removes this tool in the favourites database.
 */
package com.torvetec.floating.window.torvetec_calculator;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class torvetec_Calculatorclass extends FloatingWindowBase{
    private TextView changeSignView, sixView, squareRootView, answerView, expressionView, backspaceView, divideView, rightParenthesesView, eraseView, threeView, subtractView, twoView, leftParenthesesView, plusView;
    private TextView oneView, nineView, resultView, multiplyView, powView, zeroView, sevenView,  eightView, factorialView, dotView, equalsView, fourView, fiveView;
    /**
     * Last evaluation result that was neither "ERROR" nor "NaN". It stays null until the first
     * such result, and until then the answer key does nothing.
     */
    private String lastAnswer;
    /**
     * Both typefaces are loaded from the same asset, so keys and result line share a font; only
     * resultView gets resultTypeface.
     */
    Typeface keyTypeface;
    Typeface resultTypeface;
    private Evaluator evaluator;
    private boolean pending = false;
    /**
     * The expression as ordered tokens: a number grows inside a single token as digits are typed,
     * and every other key adds its own token. The display is the plain concatenation, e.g.
     * ["12","+","3"] shows "12+3".
     */
    private LinkedList<String> tokens;
    /**
     * Set to this window in createAndAttachView and passed to the favourites refresh when the tool
     * is removed from favourites.
     */
    Context context;

    @Override
    public PageInfo getParams(int pageIndex, FragmentHost host) {
        // The window size is copied from whichever screen opened it, and
        // launched 1 selects the favourites screen.
        if (torvetec_FavouriteActivity.launched == 1) {
            return new PageInfo(pageIndex, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        }else{
            return new PageInfo(pageIndex, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
    }
    @Override
    public String getAppName() {
        // Also serves as the favourites database key in getDropDownItems.
        return "Calculator";
    }

    @Override
    public String getTitle(int pageIndex) {
        return getAppName() + " " + "";
    }

    @Override
    public void onReceiveData(int pageIndex, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {

    }

    @Override
    public void createAndAttachView(int pageIndex, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout to frame and returns frame, so the
        // lookups below search inside this window's frame.
        View rootView = inflater.inflate(R.layout.torvetec_calculator, frame, true);
        context = this;
        keyTypeface = Typeface.createFromAsset(getAssets(), "lato.ttf");
        resultTypeface = Typeface.createFromAsset(getAssets(), "lato.ttf");

        // Each attach creates a fresh evaluator and empty token list, so an expression typed
        // earlier is not carried into a newly attached view.
        evaluator = new Evaluator();
        tokens = new LinkedList<>();

        expressionView = (TextView) rootView.findViewById(R.id.expression);
        expressionView.setTypeface(keyTypeface);

        resultView = (TextView) rootView.findViewById(R.id.result);
        resultView.setTypeface(resultTypeface);

        oneView = (TextView) rootView.findViewById(R.id.one);
        oneView.setTypeface(keyTypeface);

        twoView = (TextView) rootView.findViewById(R.id.two);
        twoView.setTypeface(keyTypeface);

        threeView = (TextView) rootView.findViewById(R.id.three);
        threeView.setTypeface(keyTypeface);

        fourView = (TextView) rootView.findViewById(R.id.four);
        fourView.setTypeface(keyTypeface);

        fiveView = (TextView) rootView.findViewById(R.id.five);
        fiveView.setTypeface(keyTypeface);

        sixView = (TextView) rootView.findViewById(R.id.six);
        sixView.setTypeface(keyTypeface);

        sevenView = (TextView) rootView.findViewById(R.id.seven);
        sevenView.setTypeface(keyTypeface);

        eightView = (TextView) rootView.findViewById(R.id.eight);
        eightView.setTypeface(keyTypeface);

        nineView = (TextView) rootView.findViewById(R.id.nine);
        nineView.setTypeface(keyTypeface);

        zeroView = (TextView) rootView.findViewById(R.id.zero);
        zeroView.setTypeface(keyTypeface);

        plusView = (TextView) rootView.findViewById(R.id.plus);
        plusView.setTypeface(keyTypeface);

        subtractView = (TextView) rootView.findViewById(R.id.subtract);
        subtractView.setTypeface(keyTypeface);

        multiplyView = (TextView) rootView.findViewById(R.id.multiply);
        multiplyView.setTypeface(keyTypeface);

        divideView = (TextView) rootView.findViewById(R.id.divide);
        divideView.setTypeface(keyTypeface);

        powView = (TextView) rootView.findViewById(R.id.pow);
        powView.setTypeface(keyTypeface);

        squareRootView = (TextView) rootView.findViewById(R.id.square_root);
        squareRootView.setTypeface(keyTypeface);

        factorialView = (TextView) rootView.findViewById(R.id.factorial);
        factorialView.setTypeface(keyTypeface);

        dotView = (TextView) rootView.findViewById(R.id.dot);
        dotView.setTypeface(keyTypeface);

        backspaceView = (TextView) rootView.findViewById(R.id.backspace);
        backspaceView.setTypeface(keyTypeface);

        eraseView = (TextView) rootView.findViewById(R.id.erase);
        eraseView.setTypeface(keyTypeface);

        equalsView = (TextView) rootView.findViewById(R.id.equals);
        equalsView.setTypeface(keyTypeface);

        changeSignView = (TextView) rootView.findViewById(R.id.change_sign);
        changeSignView.setTypeface(keyTypeface);

        answerView = (TextView) rootView.findViewById(R.id.answer);
        answerView.setTypeface(keyTypeface);

        leftParenthesesView = (TextView) rootView.findViewById(R.id.left_parentheses);
        leftParenthesesView.setTypeface(keyTypeface);

        rightParenthesesView = (TextView) rootView.findViewById(R.id.right_parentheses);
        rightParenthesesView.setTypeface(keyTypeface);

        // Keys one to nine use the named listener classes at the end of the class, while zero and
        // the other keys use anonymous listeners; all digit keys end in addToken.
        oneView.setOnClickListener(new OneClickListener());
        twoView.setOnClickListener(new TwoClickListener());
        threeView.setOnClickListener(new ThreeClickListener());
        fourView.setOnClickListener(new FourClickListener());
        fiveView.setOnClickListener(new FiveClickListener());
        sixView.setOnClickListener(new SixClickListener());
        sevenView.setOnClickListener(new SevenClickListener());
        eightView.setOnClickListener(new EightClickListener());
        nineView.setOnClickListener(new NineClickListener());
        zeroView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("0");
            }
        });
        dotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disallow floating numbers with more than one decimal point
                if (tokens.isEmpty() || !tokens.peekLast().contains(".")) {
                    // Example: with tokens ["2","+"] the dot becomes its own "." token and a
                    // following "5" merges into ".5"; with last token "3.5" the press is ignored.
                    addToken(".");
                }
            }
        });
        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("+");
            }
        });
        subtractView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("-");
            }
        });
        multiplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("*");
            }
        });
        divideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("/");
            }
        });
        powView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("^");
            }
        });
        squareRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                appendFunction("sqrt");
            }
        });
        factorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("!");
            }
        });
        leftParenthesesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken("(");
            }
        });
        rightParenthesesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addToken(")");
            }
        });
        eraseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // lastAnswer is left untouched, so the answer key still inserts the previous
                // result after erasing.
                tokens.clear();
                expressionView.setText("");
                resultView.setText("");
            }
        });
        backspaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!tokens.isEmpty()) {
                    // If last token is a number, only delete last char of the number
                    // else delete the last token
                    if (TokenClassifier.isNumber(tokens.peekLast())) {
                        String lastToken = tokens.removeLast();
                        // Example: "125" becomes "12"; "7" becomes an empty string, which the
                        // check below drops instead of re-adding.
                        lastToken = lastToken.substring(0, lastToken.length() - 1);
                        if (!lastToken.isEmpty()) {
                            // If there are remaining digits of the number then readd the shortened number
                            tokens.addLast(lastToken);
                        }
                    } else {
                        // Non-number tokens such as "+", "(" or "sqrt" go in one press.
                        tokens.removeLast();
                    }
                    // Rebuilds the display the same way refreshExpression does; the result line is
                    // not cleared.
                    StringBuilder displayContent = new StringBuilder();
                    for (String token : tokens) {
                        displayContent.append(token);
                    }
                    expressionView.setText(displayContent.toString());
                }
            }
        });
        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (lastAnswer == null) {
                    return;
                }
                // The answer is inserted only into an empty list or after a non-number token, e.g.
                // ["2","+"] becomes ["2","+",lastAnswer]. After a number the press is ignored, so
                // two numbers never sit in adjacent tokens.
                if (!tokens.isEmpty() && TokenClassifier.isNumber(tokens.peekLast())) {
                    // Do nothing
                } else {
                    // Added directly rather than through addToken, so it becomes a separate token.
                    // A digit typed next is merged into it by addToken's number rule.
                    tokens.addLast(lastAnswer);
                    refreshExpression();
                }
            }
        });
        changeSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (tokens.isEmpty() || !TokenClassifier.isNumber(tokens.peekLast())) {
                    // Do nothing
                } else {
                    // Parses the last number and negates it, then Double.toString writes it back.
                    // Example: "12" becomes "-12.0", so the token now holds a dot and the dot key
                    // is ignored for it; "0" becomes "-0.0".
                    Double negated = Double.parseDouble(tokens.removeLast()) * -1;
                    tokens.addLast(negated.toString());
                    refreshExpression();
                }
            }
        });
        equalsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Nothing is evaluated for an empty list, and the result line keeps its previous
                // text.
                if (tokens.isEmpty()) {
                    return;
                } else {
                    (new Thread(new EvaluateTask())).start();
                }
            }

            // Runs evaluation off the main thread. The token list is not cleared afterwards, so
            // further keys keep extending the same expression.
            class EvaluateTask implements Runnable {

                @Override
                public void run() {
                    final String result = evaluator.evaluate(tokens);
                    // "ERROR" and "NaN" are shown to the user but never become lastAnswer, so the
                    // answer key keeps returning the last usable value.
                    if (!(result.equals("ERROR") || result.equals("NaN"))) {
                        lastAnswer = result.toString();
                    }
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            // Android views may only be changed on the main thread, so the worker
                            // posts this update to the main looper instead of setting the text
                            // itself.
                            resultView.setText(result);
                        }
                    });
                }
            }

        });
    
    }

    /**
     * Traced cases: empty list gives just "sqrt"; after an operator or "(" it passes "sqrt" and
     * then "(" to addToken, e.g. "2+" becomes "2+sqrt("; after a number or ")" it passes "*" and
     * then "sqrt", e.g. "2" becomes "2*sqrt" with no "(" added. Each token still goes through
     * addToken's merge and replace rules.
     */
    private void appendFunction(String fn) {
        if (!tokens.isEmpty()) {
            if (!TokenClassifier.isNumber(tokens.peekLast()) && !tokens.peekLast().equals(")")) {
                // Function followed by an opening parenthesis
                addToken(fn);
                // Reusing fn makes the shared addToken call below add the "(" in this branch.
                fn = "(";
            } else {
                // Treat it as multiplication
                addToken("*");
            }
        }
        addToken(fn);
    }

    /**
     * Appends one key's token by one of three rules checked in order: merge a digit or dot into a
     * trailing number or dot, replace a trailing operator other than "!" with a new operator, or
     * append. Examples: "1" then "2" gives ["12"]; "2","+","*" gives ["2","*"]; "5","!","+" gives
     * ["5","!","+"].
     */
    private void addToken(String token) {
        if (!tokens.isEmpty()) {
            // A digit after ")" or a function name fails this test and becomes a separate token,
            // e.g. ["(",…,")","5"].
            if ((TokenClassifier.isNumber(token) || token.equals("."))
                    && (TokenClassifier.isNumber(tokens.peekLast())
                        || tokens.peekLast().equals("."))) {
                // Concatenate digits and dots into a single number token
                tokens.addLast(tokens.removeLast() + token);
            } else if (TokenClassifier.isOperator(token)
                    && TokenClassifier.isOperator(tokens.peekLast())
                    && !tokens.peekLast().equals("!")) {
                // Do not add two operators in a row
                // Replace the last operator with the new one; a "!" stays, its operand is complete
                tokens.removeLast();
                tokens.addLast(token);
            } else {
                tokens.addLast(token);
            }
        } else {
            tokens.addLast(token);
        }
        // Every path ends here, so the expression line always matches the list after a key goes
        // through addToken.
        refreshExpression();
    }

    private void refreshExpression() {
        // Tokens are joined with no separators, so the display cannot show where one token ends
        // and the next begins.
        StringBuilder displayContent = new StringBuilder();
        for (String token : tokens) {
            displayContent.append(token);
        }
        expressionView.setText(displayContent.toString());
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int pageIndex) {
        // The flags are combined with bitwise OR into a single int, so each named window behaviour
        // is switched on together.
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_ASPECT_RATIO_ENABLE | WindowFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;
    }

    @Override
    public Animation getShowAnimation(int pageIndex) {
        // Pages slide in from the left only when isExistingId allows it. Otherwise the base class
        // animation is used, while the exit always slides out to the right.
        if (isExistingId(pageIndex))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else
            return super.getShowAnimation(pageIndex);
    }

    @Override
    public Animation getHideAnimation(int pageIndex) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<MenuEntry> getDropDownItems(int pageIndex) {
        // The list holds exactly one entry, chosen from the favourite state at the moment the menu
        // is built.
        List<MenuEntry> entries = new ArrayList<>();
        FloatingDatabaseHelper db = new FloatingDatabaseHelper(this);
        String appName = getAppName();
        // When the tool is already a favourite, only the remove action is offered; otherwise only
        // the add action.
        if (db.isFavorite(appName)) {
            entries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new Runnable() {
                @Override
                public void run() {

                    FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Calculatorclass.this);
                    // Favourites are keyed by the name string, so changing getAppName breaks the
                    // match with entries already stored.
                    String appName = getAppName();
                    db.deleteFavorite(appName);
                    Toast.makeText(torvetec_Calculatorclass.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
                    // The service stops right after removal, which tears the window down, and the
                    // favourites list is refreshed so it no longer shows this tool.
                    stopSelf();
                    torvetec_FavouriteActivity.refreshFavourites(context);
                }
            }));
        } else {
            entries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new Runnable() {
                @Override
                public void run() {
                    FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Calculatorclass.this);
                    String appName = getAppName();
                    // Checked again at tap time because the entry was picked when the menu was
                    // built, and the stored state may have changed since then. This avoids
                    // inserting the same name twice.
                    if (db.isFavorite(appName)) {

                        Toast.makeText(torvetec_Calculatorclass.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(torvetec_Calculatorclass.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                        db.insertFavorite(appName);
                    }

                }
            }));
        }

        return entries;

    }

    /**
     * Each digit listener passes its own digit to addToken, which either starts a new number token
     * or extends the trailing one.
     */
    class OneClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("1");
        }
    }

    class TwoClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("2");
        }
    }

    class ThreeClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("3");
        }
    }

    class FourClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("4");
        }
    }

    class FiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("5");
        }
    }

    class SixClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("6");
        }
    }

    class SevenClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("7");
        }
    }

    class EightClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("8");
        }
    }

    class NineClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            addToken("9");
        }
    }


}
