/*
 * Computes a recommended transformer tap voltage, a cable voltage drop and a filter voltage drop
 * from values typed into one screen, for either a VSD-fed or switchboard-fed motor. onCreate fills
 * three unit spinners, whose selections onItemSelected stores in the unit fields; vsd_click and
 * switch_board_click set the mode flags and show the matching input sections. submit reads those
 * fields and flags, parses every input, converts units, picks the formula for the active mode and
 * hands the results to the three display helpers. reset clears the inputs and outputs but leaves
 * the units and mode as they are.
 */
package com.valrofen.esptransformertap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    Spinner spinner;
    /**
     * Each label array is both the adapter data and the lookup table in onItemSelected, so its
     * order sets which unit each spinner position means.
     */
    String [] lengthUnitStrings = {"Ft" , "meter"};
    String [] cableSizeUnitStrings = {"AWG" , "mm"};
    String [] inductanceUnitStrings = {"H" , "mH" , "\u03bcH"};
    /**
     * The three unit fields stay null until onItemSelected runs; submit then matches no unit, so
     * inductance stays 0, length is taken as metres and cable size is used as typed.
     */
    String lengthUnit;
    String cableSizeUnit;
    String inductanceUnit;
    String size;

    /**
     * The two flags are set as an exclusive pair by the click handlers; submit adds both tap
     * results, so only the active mode's result is non-zero.
     */
    boolean switchBoard  = false;
    boolean vsd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        Spinner lengthUnitSpinner = findViewById(R.id.length_unit_spinner);
        // One listener serves all three spinners and tells them apart by view id.
        lengthUnitSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> lengthUnitadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,lengthUnitStrings);
        lengthUnitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lengthUnitSpinner.setAdapter(lengthUnitadapter);

        Spinner cableSizeUnitSpinner = findViewById(R.id.cable_size_unit_spinner);
        cableSizeUnitSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> cableSizeUnitadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,cableSizeUnitStrings);
        cableSizeUnitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cableSizeUnitSpinner.setAdapter(cableSizeUnitadapter);

        Spinner inductanceUnitSpinner = findViewById(R.id.inductance_unit_spinner);
        inductanceUnitSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> inductanceUnitadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,inductanceUnitStrings);
        inductanceUnitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inductanceUnitSpinner.setAdapter(inductanceUnitadapter);

    }

    public void reset(View view) {
        ((TextView)findViewById(R.id.recommended_transfromer_tap)).setText("");
        ((TextView)findViewById(R.id.cable_voltage_drop)).setText("");
        ((TextView)findViewById(R.id.swf_text_view)).setText("");
        ((EditText)findViewById(R.id.motor_power_editable)).setText("");
        ((EditText)findViewById(R.id.motor_rated_voltage)).setText("");
        ((EditText)findViewById(R.id.motor_rated_current)).setText("");
        ((EditText)findViewById(R.id.motor_rated_frequency)).setText("");
        ((EditText)findViewById(R.id.vsd_base_voltage)).setText("");
        ((EditText)findViewById(R.id.vsd_base_frequency)).setText("");
        ((EditText)findViewById(R.id.cable_length)).setText("");
        ((EditText)findViewById(R.id.cable_size)).setText("");
        ((EditText)findViewById(R.id.trans_power)).setText("");
        ((EditText)findViewById(R.id.trans_input_voltage)).setText("");
        ((EditText)findViewById(R.id.power_supply_frequency)).setText("");
        ((EditText)findViewById(R.id.power_supply_voltage)).setText("");
        ((EditText)findViewById(R.id.swf_inductance)).setText("");
    }

    /**
     * Every field uses the same pattern: a blank or non-numeric entry is caught and the preset
     * value is kept instead of aborting the calculation.
     */
    public void submit(View view) {

        String motor_power_s = ((EditText)findViewById(R.id.motor_power_editable)).getText().toString();
        double motor_power = 0;
        try {
            motor_power = Double.parseDouble( motor_power_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String motor_rated_voltage_s = ((EditText)findViewById(R.id.motor_rated_voltage)).getText().toString();
        double motor_rated_voltage = 0;
        try {
            motor_rated_voltage = Double.parseDouble( motor_rated_voltage_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String motor_rated_current_s = ((EditText)findViewById(R.id.motor_rated_current)).getText().toString();
        double motor_rated_current = 0;
        try {
            motor_rated_current = Double.parseDouble( motor_rated_current_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String motor_rated_frequency_s = ((EditText)findViewById(R.id.motor_rated_frequency)).getText().toString();
        double motor_rated_frequency = 0;
        try {
            motor_rated_frequency = Double.parseDouble( motor_rated_frequency_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String vsd_base_voltage_s = ((EditText)findViewById(R.id.vsd_base_voltage)).getText().toString();
        // This divisor and power_supply_voltage start at 1, so a blank entry leaves a finite
        // quotient rather than infinity.
        double vsd_base_voltage = 1;
        try {
            vsd_base_voltage = Double.parseDouble( vsd_base_voltage_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String vsd_base_frequency_s = ((EditText)findViewById(R.id.vsd_base_frequency)).getText().toString();
        double vsd_base_frequency = 0;
        try {
            vsd_base_frequency = Double.parseDouble( vsd_base_frequency_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String cable_length_s = ((EditText)findViewById(R.id.cable_length)).getText().toString();
        double cable_length = 0;
        try {
            cable_length = Double.parseDouble( cable_length_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String cable_size_s = ((EditText)findViewById(R.id.cable_size)).getText().toString();
        double cable_size = 0;
        try {
            cable_size = Double.parseDouble( cable_size_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String trans_power_s = ((EditText)findViewById(R.id.trans_power)).getText().toString();
        double trans_power = 0;
        try {
            trans_power = Double.parseDouble( trans_power_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String trans_input_voltage_s = ((EditText)findViewById(R.id.trans_input_voltage)).getText().toString();
        double trans_input_voltage = 0;
        try {
            trans_input_voltage = Double.parseDouble( trans_input_voltage_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String power_supply_frequency_s = ((EditText)findViewById(R.id.power_supply_frequency)).getText().toString();
        double power_supply_frequency = 0;
        try {
            power_supply_frequency = Double.parseDouble( power_supply_frequency_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String power_supply_voltage_s = ((EditText)findViewById(R.id.power_supply_voltage)).getText().toString();
        double power_supply_voltage = 1;
        try {
            power_supply_voltage = Double.parseDouble( power_supply_voltage_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        String swf_inductance_s = ((EditText)findViewById(R.id.swf_inductance)).getText().toString();
        double swf_inductance = 0;
        try {
            swf_inductance = Double.parseDouble( swf_inductance_s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
         }


        // Brings the inductance to mH: 2 H becomes 2000 and 500 μH becomes 0.5; the formula below
        // multiplies by 0.001 to return it to henries.
        double converted_inductance = 0;
        if (inductanceUnit == "mH"){
            converted_inductance = swf_inductance;
        }
        if (inductanceUnit == "H"){
            converted_inductance = (swf_inductance * 1000);
        }
        if (inductanceUnit == "\u03BCH"){
            converted_inductance = (swf_inductance / 1000);
        }
        // AWG gauge to cross-section in mm²
        if (cableSizeUnit == "AWG"){
            // Gives area in mm², so the gauge number is replaced in place: AWG 10 gives
            // (36-10)/19.5 = 1.333, 92^1.333 ≈ 415.4 and 415.4 × 0.012668 ≈ 5.26.
            cable_size = (0.012668 * Math.pow(92 , ((36 - cable_size ) / 19.5) ) );
        }
        double converted_cable_length =0;
        if (lengthUnit == "Ft"){
            // 1000 ft becomes 304.8 m; any other selection is already metres.
            converted_cable_length = (cable_length * 0.3048 );
        } else {
            converted_cable_length = cable_length;
        }
        double  vd  =0;
        double  recommended_tap_vsd = 0;
        double  recommended_tap_switch_board = 0;
        double L = 38.7;
        // Scales with length and current and inversely with area: 100 m at 50 A over 10 mm² gives
        // 100 × 50 × 38.7 / 10000 = 19.35. An area of 0 yields infinity.
        double cable_vd = ( converted_cable_length * motor_rated_current * L ) / (1000 * cable_size);
        if (vsd){
            vd = ( motor_rated_voltage + cable_vd ) / ( vsd_base_voltage ) * ( (2 * 3.14159 * vsd_base_frequency * ( converted_inductance ) * (motor_rated_current) *( 0.001)));
            // Motor voltage is scaled by the VSD-to-motor frequency ratio, the cable drop is
            // added, and the sum is scaled by input voltage over the VSD voltage left after the
            // filter drop: (2000 × 60/60 + 20) × 480 / (480 − 10) ≈ 2063.
            recommended_tap_vsd = ( motor_rated_voltage * vsd_base_frequency / motor_rated_frequency + cable_vd ) * trans_input_voltage / (vsd_base_voltage - vd);
        } else  {
            vd = 0;
            recommended_tap_vsd = 0;
        }
        if (switchBoard){
            // Same shape as the VSD tap but with the supply frequency and supply voltage and no
            // filter drop.
            recommended_tap_switch_board = ( motor_rated_voltage * power_supply_frequency / motor_rated_frequency + cable_vd ) * trans_input_voltage / power_supply_voltage;
        }
        // The negated test also catches NaN, so NaN, negative and sub-1 results all display as 0.
        if (!(cable_vd >= 1)){
            cable_vd = 0;
        }
        if (!(vd >= 1)){
            vd = 0;
        }
        // Tests the sum because only one of the two taps is set in either mode.
        if (!(recommended_tap_switch_board + recommended_tap_vsd >= 1)){
            recommended_tap_vsd = 0;
            recommended_tap_switch_board = 0;
        }
        // Order matters only in that each helper writes to its own view; the clamped values are
        // what get shown.
        displayTap(  recommended_tap_switch_board + recommended_tap_vsd );
        displayCableVoltageDrop(cable_vd);
        displayFilterVoltageDrop(vd);

    }

    /**
     * Shows the VSD and filter inputs, hides the power-source inputs, highlights this button and
     * sets the flags submit reads.
     */
    public void vsd_click(View view) {
        final LinearLayout vsd_data_linear_layout = findViewById(R.id.vsd_data_layout);
        final LinearLayout power_source_data_linear_layout = findViewById(R.id.power_source_data_layout);
        final LinearLayout swf_layout = findViewById(R.id.swf_layout);
        vsd_data_linear_layout.setVisibility(View.VISIBLE);
        power_source_data_linear_layout.setVisibility(View.GONE);
        swf_layout.setVisibility(View.VISIBLE);
        findViewById(R.id.vsd_button).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        findViewById(R.id.switch_board_button).setBackgroundColor(getResources().getColor(R.color.colorAccent));
        vsd = true;
        switchBoard  = false;

    }

    /**
     * Mirror of vsd_click: power-source inputs shown, VSD and filter inputs hidden, flags swapped.
     */
    public void switch_board_click(View view) {
        final LinearLayout vsd_data_linear_layout = findViewById(R.id.vsd_data_layout);
        final LinearLayout power_source_data_linear_layout = findViewById(R.id.power_source_data_layout);
        final LinearLayout swf_layout = findViewById(R.id.swf_layout);
        vsd_data_linear_layout.setVisibility(View.GONE);
        power_source_data_linear_layout.setVisibility(View.VISIBLE);
        swf_layout.setVisibility(View.GONE);
        findViewById(R.id.switch_board_button).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        findViewById(R.id.vsd_button).setBackgroundColor(getResources().getColor(R.color.colorAccent));
        vsd = false;
        switchBoard = true;

    }



    /**
     * Concatenation with an empty string uses Double.toString, so 0 appears as "0.0" and large
     * values may appear in exponent form.
     */
    private void displayTap(double i) {
        TextView textView = findViewById(
                R.id.recommended_transfromer_tap);
        textView.setText(i + "");
    }
    private void displayCableVoltageDrop(double i) {
        TextView textView = findViewById(
                R.id.cable_voltage_drop);
        textView.setText(i + "");
    }
    private void displayFilterVoltageDrop(double i) {
        TextView textView = findViewById(
                R.id.swf_text_view);
        textView.setText(i + "");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The cast holds because the listener is only attached to Spinner views in onCreate;
        // position indexes the same array that built that spinner's adapter.
        Spinner spin = (Spinner) parent;
        if(spin.getId() == R.id.length_unit_spinner){
            lengthUnit = lengthUnitStrings[position];
        }
        if(spin.getId() == R.id.cable_size_unit_spinner){
            cableSizeUnit = cableSizeUnitStrings[position];
        }
        if(spin.getId() == R.id.inductance_unit_spinner){
            inductanceUnit = inductanceUnitStrings[position];
        }
    }

    /**
     * Nothing to update: the last stored unit, or null if none was ever chosen, is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
