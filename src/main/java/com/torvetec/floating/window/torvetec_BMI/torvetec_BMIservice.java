/*
 * Computes body mass index, a body-fat estimate and an ideal weight in a floating window, from
 * height, weight, age and sex. createAndAttachView inflates the layout and restores the last
 * values from default shared preferences. It then wires the listeners and calls refreshDisplay to
 * fill the inputs. Every text edit runs parseInputs(true), which converts imperial entries to
 * metric and, when they are valid, stores them in the fields. The calculate button validates again
 * and calls calculate, which reads those stored metric fields and writes the results. Unit labels
 * flip the imperial flag and redraw the inputs from the same fields, and onDestroy writes the
 * fields back to preferences.
 */
package com.torvetec.floating.window.torvetec_BMI;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class torvetec_BMIservice extends FloatingWindowBase {
    Context context;
    int age = 30;
    Button calculateButton;

    Typeface labelFont;
    LinearLayout resultsLayout;
    RadioGroup genderGroup;
    SharedPreferences prefs;
    /**
     * True when inputs show feet, inches and pounds; heightCm and weightKg stay metric in both
     * modes.
     */
    public boolean imperial = false;
    public boolean ready = false;
    /**
     * Set only while refreshDisplay rewrites the inputs, so parseInputs, fired by those rewrites,
     * does not store the redrawn values.
     */
    boolean refreshing = false;
    /**
     * Defaults until calculate first runs; calculate overwrites all four.
     */
    float idealWeightKg = 70.0f;
    float bmi = 25.0f;
    float targetBmi = 22.4f;
    float bodyFatPercent = 10.0f;
    boolean female = false;
    /**
     * One decimal place with a leading zero kept, so 22.43 shows as "22.4" and 0.5 as "0.5".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.0");
    Typeface valueFont;
    TextView fatResult;
    TextView maleLabel, inchesUnitLabel, weightUnit2Label, weightUnitLabel, heightUnitLabel;
    TextView maleLabelAlt;
    EditText ageInput;
    TextView fatLabel;
    TextView idealWeightLabel;
    TextView idealWeightResult;
    TextView femaleLabel;
    TextView ageLabel;
    TextView heightLabel;
    TextView weightLabel;
    TextView yearLabel;
    TextView percentLabel;
    TextView bmiResult;
    EditText inchesInput;
    EditText heightInput;
    EditText weightInput;
    /**
     * Always centimetres and kilograms, whatever the unit mode; these are what preferences and
     * calculate use.
     */
    float heightCm = 170.0f;
    float weightKg = 70.0f;


    @Override
    public PageInfo getParams(int pageId, FragmentHost host) {
        // The window size comes from the favourites activity's static sizes when its launched
        // value is 1, and from the category activity's otherwise; the position is left to
        // AUTO_POSITION in both cases.
        if (torvetec_FavouriteActivity.launched == 1) {

            return new PageInfo(pageId, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight,
                    AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth,
                    torvetec_FavouriteActivity.minWindowHeight);
        } else {
            return new PageInfo(pageId, com.torvetec.floating.window.torvetec_CategoryActivity.windowWidth,
                    com.torvetec.floating.window.torvetec_CategoryActivity.windowHeight, AUTO_POSITION,
                    AUTO_POSITION, com.torvetec.floating.window.torvetec_CategoryActivity.minWindowWidth,
                    com.torvetec.floating.window.torvetec_CategoryActivity.minWindowHeight);
        }
    }

    @Override
    public String getAppName() {
        return "Body mass index";
    }

    @Override
    public String getTitle(int pageId) {
        // The title is the app name with a trailing space.
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int pageId, FrameLayout container) {
        // With attachToRoot true, inflate adds the layout to the container and returns the
        // container, so the lookups below search inside it.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.torvetec_bml, container, true);
        context = this;
        valueFont = Typeface.createFromAsset(getAssets(), "lato.ttf");
        labelFont = Typeface.createFromAsset(getAssets(), "lato.ttf");
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        age = prefs.getInt("age", 30);
        heightCm = prefs.getFloat("height", 170.0f);
        weightKg = prefs.getFloat("weight", 70.0f);
        female = prefs.getBoolean("female", false);
        // Units are stored as "I" or "M"; a missing value or anything other than "I" means metric.
        imperial = "I".equals(prefs.getString("units", "M"));

        maleLabel = (TextView) view.findViewById(R.id.txt_male);
        maleLabel.setTypeface(labelFont);

        percentLabel = (TextView) view.findViewById(R.id.txt_per);
        percentLabel.setTypeface(valueFont);

        maleLabelAlt = (TextView) view.findViewById(R.id.txt_male);
        maleLabelAlt.setTypeface(labelFont);

        fatLabel = (TextView) view.findViewById(R.id.txt_fat);
        fatLabel.setTypeface(labelFont);

        idealWeightLabel = (TextView) view.findViewById(R.id.txt_ideal_weight);
        idealWeightLabel.setTypeface(labelFont);

        femaleLabel = (TextView) view.findViewById(R.id.txt_female);
        femaleLabel.setTypeface(labelFont);

        ageLabel = (TextView) view.findViewById(R.id.txt_age);
        ageLabel.setTypeface(labelFont);

        heightLabel = (TextView) view.findViewById(R.id.txt_height);
        heightLabel.setTypeface(labelFont);

        weightLabel = (TextView) view.findViewById(R.id.txt_weight);
        weightLabel.setTypeface(labelFont);

        yearLabel = (TextView) view.findViewById(R.id.txt_year);
        yearLabel.setTypeface(valueFont);

        resultsLayout = (LinearLayout) view.findViewById(R.id.layoutResults);

        bmiResult = (TextView) view.findViewById(R.id.textViewWeightIndex);
        bmiResult.setTypeface(valueFont);

        weightUnitLabel = (TextView) view.findViewById(R.id.textViewWeightUnit);
        weightUnitLabel.setTypeface(valueFont);

        weightUnit2Label = (TextView) view.findViewById(R.id.textViewWeightUnit2);
        weightUnit2Label.setTypeface(valueFont);

        heightUnitLabel = (TextView) view.findViewById(R.id.textViewHeightUnit);
        heightUnitLabel.setTypeface(valueFont);

        idealWeightResult = (TextView) view.findViewById(R.id.textViewIdealWeight);
        idealWeightResult.setTypeface(valueFont);

        fatResult = (TextView) view.findViewById(R.id.textViewFat);
        fatResult.setTypeface(valueFont);

        inchesUnitLabel = (TextView) view.findViewById(R.id.textViewHeightUnit2);
        inchesUnitLabel.setTypeface(valueFont);

        heightInput = (EditText) view.findViewById(R.id.editTextHeight);
        heightInput.setTypeface(valueFont);

        inchesInput = (EditText) view.findViewById(R.id.editTextHeight2);
        inchesInput.setTypeface(valueFont);

        weightInput = (EditText) view.findViewById(R.id.editTextWeight);
        weightInput.setTypeface(valueFont);

        ageInput = (EditText) view.findViewById(R.id.editTextAge);
        ageInput.setTypeface(valueFont);

        genderGroup = (RadioGroup) view.findViewById(R.id.radioGroupGender);


        calculateButton = (Button) view.findViewById(R.id.buttonCalculate);

        // All four unit labels toggle the same flag, so tapping any of them switches units.
        weightUnitLabel.setOnClickListener(new WeightUnitClickListener());
        weightUnit2Label.setOnClickListener(new WeightUnit2ClickListener());
        heightUnitLabel.setOnClickListener(new HeightUnitClickListener());
        inchesUnitLabel.setOnClickListener(new InchesUnitClickListener());

        // Each watcher reparses every input on each edit and stores the values when they are all
        // valid.
        heightInput.addTextChangedListener(new HeightTextWatcher());
        inchesInput.addTextChangedListener(new InchesTextWatcher());
        weightInput.addTextChangedListener(new WeightTextWatcher());
        ageInput.addTextChangedListener(new AgeTextWatcher());
        genderGroup.setOnCheckedChangeListener(new GenderRadioListener());

        calculateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With false, parseInputs only validates, and calculate then uses the fields the
                // watchers already stored. An out-of-range entry shows the toast and skips the
                // calculation.
                if (parseInputs(false)) calculate();
            }
        });

        // Fills the inputs from the restored fields; the refreshing flag keeps their watchers from
        // storing during this fill.
        refreshDisplay();
    }

    /**
     * Parses and range-checks all inputs in metric units; when store is set and no refresh is
     * running, stores them in the fields. Returns false and shows a toast on any parse failure or
     * out-of-range value, including empty text.
     */
    public boolean parseInputs(boolean store) {
        float weight;
        int age;
        float height;
        try {
            // Empty or non-numeric text throws NumberFormatException, which lands in the same
            // catch as the range checks.
            weight = Float.parseFloat(weightInput.getText().toString());
            age = Integer.parseInt(ageInput.getText().toString());
            height = Float.parseFloat(heightInput.getText().toString());
            if (imperial) {

                // Pounds to kilograms: 154 lbs / 2.20462262 ≈ 69.9 kg.
                weight /= 2.20462262;
                // Dividing by feet-per-centimetre turns feet into centimetres, so 5 ft ≈ 152.4 cm.
                height /= 0.032808399;


                // Inches must be a whole number, because decimals fail Integer.parseInt. For
                // example, 5 ft 7 in gives 152.4 + 17.78 = 170.18 cm. The inch field is read only
                // in imperial mode.
                height += Integer.parseInt(inchesInput.getText().toString()) * 2.54;

            }

            // Ranges are checked after conversion, in metric: age 1–100, weight 1–200 kg, height
            // 50–250 cm; each bare Exception goes to the catch below.
            if (age < 1 || age > 100) {

                throw new Exception();
            }
            if (weight < 1 || weight > 200) {

                throw new Exception();
            }
            if (height < 50 || height > 250) {

                throw new Exception();
            }

            // The locals shadow the fields, hence this.age. Nothing is stored while refreshDisplay
            // runs, so its rounded values never replace the exact ones.
            if (store && !refreshing) {
                this.age = age;
                weightKg = weight;
                heightCm = height;
            }
            return true;
        } catch (Exception exception) {

            Toast.makeText(getBaseContext(), "Plese fill details..", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int pageId) {
        return WindowFlags.FLAG_DECORATION_SYSTEM
                | WindowFlags.FLAG_BODY_MOVE_ENABLE
                | WindowFlags.FLAG_WINDOW_HIDE_ENABLE
                | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
                | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int pageId) {
        // The slide-in is used only for ids that isExistingId accepts; other pages get the base
        // class animation.
        if (isExistingId(pageId))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else
            return super.getShowAnimation(pageId);
    }

    @Override
    public Animation getHideAnimation(int pageId) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public void onReceiveData(int pageId, int requestCode, Bundle data,
                              Class<? extends FloatingWindowBase> fromServiceClass, int fromPageId) {
        // Data sent from other windows is logged and otherwise ignored.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    @Override
    public List<MenuEntry> getDropDownItems(int pageId) {
        // The menu holds one entry, chosen by whether the favourites database holds this app name
        // at the moment the menu is built.
        List<MenuEntry> list = new ArrayList<>();

        FloatingDatabaseHelper db = new FloatingDatabaseHelper(this);
        String name = getAppName();
        boolean favourite = db.isFavorite(name);

        if (favourite) {
            // Removal deletes the name, stops this service and refreshes the favourites list using
            // the context saved in createAndAttachView.
            list.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new Runnable() {
                @Override
                public void run() {
                    FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_BMIservice.this);
                    String name = getAppName();
                    db.deleteFavorite(name);
                    Toast.makeText(torvetec_BMIservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
                    stopSelf();
                    torvetec_FavouriteActivity.refreshFavourites(context);

                }
            }));

        } else {
            list.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new Runnable() {
                @Override
                public void run() {
                    FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_BMIservice.this);
                    String name = getAppName();
                    // The database is checked again at tap time, so a repeated tap does not insert
                    // the name twice.
                    boolean favourite = db.isFavorite(name);
                    if (favourite) {
                        Toast.makeText(torvetec_BMIservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(torvetec_BMIservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                        db.insertFavorite(name);
                    }
                }
            }));
        }

        return list;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        // prefs is assigned in createAndAttachView. The metric fields are saved, so the next
        // window restores the same values in either unit mode.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("units", imperial ? "I" : "M");
        edit.commit();
        edit.putInt("age", age);
        edit.putFloat("height", heightCm);
        edit.putFloat("weight", weightKg);
        edit.putBoolean("female", female);
        edit.commit();

    }

    public void calculate() {
        double dweightKg = (double) weightKg;
        double dheightCm = (double) heightCm;
        // BMI is kilograms over metres squared: 70 kg at 170 cm gives 70 / 2.89 ≈ 24.2.
        bmi = (float) (dweightKg / Math.pow(dheightCm / 100.0, 2D));

        // Both branches estimate body fat as 1.2 × BMI + 0.23 × age minus a constant, 5 for women
        // and 16 for men, and they differ in the target BMI. A man with BMI 24.2 aged 30 gets
        // 29.04 + 6.9 − 16 ≈ 19.9%.
        if (female) {
            targetBmi = 21.3f;
            bodyFatPercent = ((float) ((double) bmi * 1.2D - 5D + (double) age * 0.23D));
        } else {
            targetBmi = 22.4f;
            bodyFatPercent = (float) ((double) bmi * 1.2D - 16D + (double) age * 0.23D);
        }

        // The estimate is clamped to 0–100, so a very low BMI at a young age shows 0.0 rather than
        // a negative value.
        if (bodyFatPercent > 100f)
            bodyFatPercent = 100f;
        else if (bodyFatPercent < 0.0f)
            bodyFatPercent = 0.0f;

        Math.round(50.0f + (50.0f * (bmi - targetBmi)) / targetBmi);
        if (bmi < targetBmi)
            Math.round(50.0f - (50.0f * (targetBmi - bmi)) / bmi);

        double dTargetBmi = (double) targetBmi;
        dheightCm = (double) heightCm;
        // Ideal weight is the target BMI times height in metres squared: 22.4 × 2.89 ≈ 64.7 kg,
        // which shows as about 142.7 lbs in imperial mode.
        idealWeightKg = (float) (dTargetBmi * Math.pow(dheightCm / 100, 2));

        if (imperial)
            idealWeightResult.setText(decimalFormat.format((double) idealWeightKg * 2.2046226199999999D));
        else
            idealWeightResult.setText(decimalFormat.format(idealWeightKg));


        bmiResult.setText(decimalFormat.format(bmi));
        fatResult.setText(decimalFormat.format(bodyFatPercent));
        // The results block is shown only once a calculation has run.
        resultsLayout.setVisibility(View.VISIBLE);
    }

    public void refreshDisplay() {
        // Set first because each setText below fires a TextWatcher, and the check call can fire
        // the gender listener.
        refreshing = true;
        if (imperial) {
            heightUnitLabel.setText(R.string.ft);
            inchesInput.setVisibility(View.VISIBLE);
            inchesUnitLabel.setVisibility(View.VISIBLE);
            weightUnitLabel.setText(R.string.lbs_c);
            weightUnit2Label.setText(R.string.lbs);

            double dheightCm = (double) heightCm;
            // Centimetres to feet: 170 cm × 0.032808399 ≈ 5.577 ft, which floors to 5.
            double d = 0.032808399D * dheightCm;
            int feet = (int) Math.floor(d);
            dheightCm = (double) heightCm;
            // Heights of at least 50 cm give feet ≥ 1, and feet is the floor of the value, so this
            // remainder equals the fraction: 5.577 % 5 = 0.577, which rounds to 7 inches.
            d = (0.032808399D * dheightCm) % (double) feet;
            // remaining fraction of a foot, shown in inches
            int inches = (int) Math.round(d * 12);
            // A fraction that rounds to 12 inches is a whole foot more.
            if (inches == 12) {
                feet++;
                inches = 0;
            }
            heightInput.setText(Integer.toString(feet));
            inchesInput.setText(Integer.toString(inches));
            // Weight shows in whole pounds: 70 kg × 2.2046 ≈ 154.3, which rounds to 154.
            weightInput.setText(Integer.toString((int) Math.round((double) weightKg * 2.2046226199999999D)));
            // The ideal weight is redrawn in the new unit from the last calculated kilograms,
            // without recalculating.
            idealWeightResult.setText(decimalFormat.format((double) idealWeightKg * 2.2046226199999999D));
        } else {
            heightUnitLabel.setText(R.string.cm);
            inchesInput.setVisibility(View.GONE);
            inchesUnitLabel.setVisibility(View.GONE);
            weightUnitLabel.setText(R.string.kg_weight);
            weightUnit2Label.setText(R.string.kg);
            // Metric values are truncated, not rounded, so 170.18 cm shows as 170. Because
            // refreshing is set, the stored 170.18 is kept.
            heightInput.setText(Integer.toString((int) heightCm));
            weightInput.setText(Integer.toString((int) weightKg));
            idealWeightResult.setText(decimalFormat.format(idealWeightKg));
        }
        ageInput.setText(Integer.toString(age));
        // Checking a radio fires GenderRadioListener, which sets female to the value it already
        // has.
        if (female)
            genderGroup.check(R.id.radioFemale);
        else
            genderGroup.check(R.id.radioMale);
        // Cleared so that later user edits store their values again.
        refreshing = false;
    }

    /**
     * Toggling units only changes the display, and the metric fields are untouched. The other
     * three label listeners behave the same way.
     */
    class WeightUnitClickListener implements View.OnClickListener {

        public void onClick(View v) {
            imperial = !imperial;
            refreshDisplay();
        }
    }


    class WeightUnit2ClickListener implements View.OnClickListener {

        public void onClick(View v) {
            imperial = !imperial;
            refreshDisplay();
        }
    }


    class HeightUnitClickListener implements View.OnClickListener {

        public void onClick(View v) {
            imperial = !imperial;
            refreshDisplay();
        }
    }


    class InchesUnitClickListener implements View.OnClickListener {
        public void onClick(View v) {
            imperial = !imperial;
            refreshDisplay();
        }
    }


    /**
     * On each edit, valid values are stored. Text that is momentarily empty or out of range shows
     * a toast and leaves the previous stored values in place.
     */
    class HeightTextWatcher implements android.text.TextWatcher {

        public void afterTextChanged(Editable s) {
            parseInputs(true);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }


    class InchesTextWatcher implements android.text.TextWatcher {

        public void afterTextChanged(Editable s) {
            parseInputs(true);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }


    class WeightTextWatcher
            implements android.text.TextWatcher {

        public void afterTextChanged(Editable s) {
            parseInputs(true);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }


    class AgeTextWatcher implements android.text.TextWatcher {

        public void afterTextChanged(Editable s) {
            parseInputs(true);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    class GenderRadioListener
            implements RadioGroup.OnCheckedChangeListener {

        /**
         * Any other id, such as the -1 RadioGroup reports when cleared, leaves female unchanged.
         */
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radioMale)
                female = false;
            else if (checkedId == R.id.radioFemale) {
                female = true;
            }
        }
    }

}
