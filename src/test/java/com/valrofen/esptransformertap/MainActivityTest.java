/*
 * Exercises the transformer tap calculator screen under Robolectric by driving its widgets
 * directly: unit spinners, text fields, and the mode, calculate and reset buttons. Each test then
 * reads back field text, visibility, background colour or the activity's unit fields. JUnit runs
 * the setup method before each test, so every test starts from a newly created activity. The
 * private helpers wrap view lookups so that tests read as sequences of user actions. The numeric
 * tests pin the formulas with worked examples, so a change to a constant or a unit conversion
 * shows up as a mismatch.
 */
package com.valrofen.esptransformertap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup() moves the activity through create, start and resume so its views exist. The idle
        // afterwards drains messages posted during startup, so their callbacks have run before a
        // test inspects any state.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parses the displayed result as a double so tests can compare with a tolerance. A blank
     * result field would make this throw NumberFormatException, which is why blankFieldsShowZero
     * compares the raw text instead.
     */
    private double shown(int id) {
        return Double.parseDouble(text(id));
    }

    private void choose(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Spinner selection listeners are delivered through a posted message, not synchronously.
        // Without this idle, the activity's unit fields would still hold the previous choice when
        // calculate runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // performClick runs the click listener synchronously, so no looper idle is needed after
        // it.
        activity.findViewById(id).performClick();
    }

    private int colour(int id) {
        // The cast assumes the view's background is a plain ColorDrawable; any other drawable
        // makes this helper throw ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** 100 m of 25 mm² at 50 A, a 1000 V 60 Hz motor on a 480 V 60 Hz VSD with a 2 mH filter. */
    private void fillVsdCase() {
        // Position 1 selects metres, mm and mH, so the numbers below need no conversion. Tests
        // that probe conversions switch one spinner afterwards.
        choose(R.id.length_unit_spinner, 1);
        choose(R.id.cable_size_unit_spinner, 1);
        choose(R.id.inductance_unit_spinner, 1);
        fill(R.id.motor_rated_voltage, "1000");
        fill(R.id.motor_rated_current, "50");
        fill(R.id.motor_rated_frequency, "60");
        fill(R.id.cable_length, "100");
        fill(R.id.cable_size, "25");
        fill(R.id.trans_input_voltage, "480");
        fill(R.id.vsd_base_voltage, "480");
        fill(R.id.vsd_base_frequency, "60");
        fill(R.id.swf_inductance, "2");
    }

    @Test
    public void startsInVsdModeWithTheUnitChoices() {
        assertFalse(activity.getSupportActionBar().isShowing());
        Spinner length = activity.findViewById(R.id.length_unit_spinner);
        Spinner size = activity.findViewById(R.id.cable_size_unit_spinner);
        Spinner inductance = activity.findViewById(R.id.inductance_unit_spinner);
        assertEquals("meter", length.getAdapter().getItem(1));
        assertEquals("mm", size.getAdapter().getItem(1));
        assertEquals("\u03bcH", inductance.getAdapter().getItem(2));
        assertEquals(View.VISIBLE, visibility(R.id.vsd_data_layout));
        assertEquals(View.VISIBLE, visibility(R.id.swf_layout));
        assertEquals(View.GONE, visibility(R.id.power_source_data_layout));
        // The active mode's button is coloured colorPrimaryDark and the inactive one colorAccent.
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), colour(R.id.vsd_button));
        assertEquals(activity.getResources().getColor(R.color.colorAccent), colour(R.id.switch_board_button));
    }

    @Test
    public void spinnersSetTheUnits() {
        // Before any choice is made the length unit is feet, the unit at spinner position 0.
        assertEquals("Ft", activity.lengthUnit);
        choose(R.id.length_unit_spinner, 1);
        choose(R.id.cable_size_unit_spinner, 1);
        choose(R.id.inductance_unit_spinner, 2);
        assertEquals("meter", activity.lengthUnit);
        assertEquals("mm", activity.cableSizeUnit);
        assertEquals("\u03bcH", activity.inductanceUnit);
    }

    @Test
    public void modeButtonsSwapTheInputsAndColours() {
        click(R.id.switch_board_button);
        assertEquals(View.GONE, visibility(R.id.vsd_data_layout));
        assertEquals(View.GONE, visibility(R.id.swf_layout));
        assertEquals(View.VISIBLE, visibility(R.id.power_source_data_layout));
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), colour(R.id.switch_board_button));
        assertEquals(activity.getResources().getColor(R.color.colorAccent), colour(R.id.vsd_button));
        click(R.id.vsd_button);
        assertEquals(View.VISIBLE, visibility(R.id.vsd_data_layout));
        assertEquals(View.GONE, visibility(R.id.power_source_data_layout));
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), colour(R.id.vsd_button));
    }

    @Test
    public void calculateInVsdMode() {
        fillVsdCase();
        click(R.id.calculate_button);
        // The cable drop is length in metres times current times 38.7, divided by 1000 times the
        // size in mm²: 100 * 50 * 38.7 / (1000 * 25) = 7.74.
        assertEquals(7.74, shown(R.id.cable_voltage_drop), 1e-9);
        // (1000 + 7.74) / 480 * 2π·60·2mH·50A
        assertEquals(79.1476, shown(R.id.swf_text_view), 1e-4);
        // (1000 * 60 / 60 + 7.74) * 480 / (480 - 79.1476)
        assertEquals(1206.7166, shown(R.id.recommended_transfromer_tap), 1e-4);
    }

    @Test
    public void calculateInSwitchBoardMode() {
        fillVsdCase();
        // Switching mode keeps the VSD values already filled in; only the motor frequency and the
        // supply fields are then set for this case.
        click(R.id.switch_board_button);
        fill(R.id.motor_rated_frequency, "50");
        fill(R.id.power_supply_frequency, "60");
        fill(R.id.power_supply_voltage, "400");
        click(R.id.calculate_button);
        // (1000 * 60 / 50 + 7.74) * 480 / 400, with no filter drop
        assertEquals(1449.288, shown(R.id.recommended_transfromer_tap), 1e-9);
        assertEquals(7.74, shown(R.id.cable_voltage_drop), 1e-9);
        // In switch board mode the filter drop is shown as exactly 0.0, so it is checked as text.
        assertEquals("0.0", text(R.id.swf_text_view));
    }

    @Test
    public void resetClearsFieldsButKeepsUnitsAndMode() {
        fillVsdCase();
        click(R.id.switch_board_button);
        fill(R.id.power_supply_voltage, "400");
        click(R.id.calculate_button);
        click(R.id.reset_button);
        for (int id : new int[] {R.id.motor_rated_voltage, R.id.cable_length, R.id.swf_inductance,
                R.id.power_supply_voltage, R.id.recommended_transfromer_tap, R.id.cable_voltage_drop}) {
            // Inputs and results alike are cleared to empty strings, not to "0.0".
            assertEquals("", text(id));
        }
        // Both the unit selection and switch board mode survive a reset.
        assertEquals("meter", activity.lengthUnit);
        assertEquals(View.VISIBLE, visibility(R.id.power_source_data_layout));
    }

    @Test
    public void blankFieldsShowZero() {
        // With every field blank, calculate does not fail and shows 0.0 for each result.
        click(R.id.calculate_button);
        assertEquals("0.0", text(R.id.recommended_transfromer_tap));
        assertEquals("0.0", text(R.id.cable_voltage_drop));
        assertEquals("0.0", text(R.id.swf_text_view));
    }

    @Test
    public void feetAreTurnedIntoMetres() {
        fillVsdCase();
        choose(R.id.length_unit_spinner, 0);
        fill(R.id.cable_length, "1000");
        click(R.id.calculate_button);
        // 1000 ft is 304.8 m, so the drop is 304.8 * 50 * 38.7 / (1000 * 25) ≈ 23.59.
        assertEquals(304.8 * 50 * 38.7 / 25000, shown(R.id.cable_voltage_drop), 1e-9);
    }

    @Test
    public void awgIsTurnedIntoSquareMillimetres() {
        fillVsdCase();
        choose(R.id.cable_size_unit_spinner, 0);
        fill(R.id.cable_size, "16.5");
        click(R.id.calculate_button);
        // gauge 16.5 is 0.012668 * 92 mm²
        assertEquals(100 * 50 * 38.7 / (1000 * 0.012668 * 92), shown(R.id.cable_voltage_drop), 1e-9);
    }

    @Test
    public void filterDropIsTheSameInEveryInductanceUnit() {
        fillVsdCase();
        click(R.id.calculate_button);
        String drop = text(R.id.swf_text_view);
        String tap = text(R.id.recommended_transfromer_tap);
        // The array is indexed by spinner position, and each entry is the same 2 mH written in
        // that position's unit, scaling by 1000 per step. Position 1 (mH) already gave the
        // reference results.
        String[] values = {"0.002", "2", "2000"};
        for (int position : new int[] {0, 2}) {
            choose(R.id.inductance_unit_spinner, position);
            fill(R.id.swf_inductance, values[position]);
            click(R.id.calculate_button);
            // The filter drop and the tap must both match the mH reference run, which shows the
            // inductance is converted to one unit before use.
            assertEquals(Double.parseDouble(drop), shown(R.id.swf_text_view), 1e-9);
            assertEquals(Double.parseDouble(tap), shown(R.id.recommended_transfromer_tap), 1e-9);
        }
    }
}
