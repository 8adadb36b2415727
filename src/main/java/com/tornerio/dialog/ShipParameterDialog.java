/*
 * Displays five preset text values in an AlertDialog with a custom layout. setShipInfo only stores
 * the strings; they reach the views in onCreate, which runs once when the dialog is first created
 * or shown, so setShipInfo must be called before show. Calling it again after that changes the
 * fields but not the text on screen.
 */
package com.tornerio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.ui.R;

/**
 * Display ship parameter
 */
public class ShipParameterDialog extends AlertDialog {

    private TextView titleView;
    private TextView weightView;
    private TextView shipLengthView;
    private TextView shipWidthView;
    private TextView createTimeView;

    private String title;
    private String weight;
    private String shipLength;
    private String shipWidth;
    private String createTime;

    private Context context;

    public ShipParameterDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setShipInfo(String title, String weight, String shipLength, String shipWidth, String createTime) {
        this.title = title;
        this.weight = weight;
        this.shipLength = shipLength;
        this.shipWidth = shipWidth;
        this.createTime = createTime;
    }

    /**
     * Any value never passed to setShipInfo is still null here, and TextView shows null as empty
     * text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ship_parameter);

        titleView = (TextView) findViewById(R.id.tv_title);
        weightView = (TextView) findViewById(R.id.tv_weight);
        shipLengthView = (TextView) findViewById(R.id.tv_ship_length);
        shipWidthView = (TextView) findViewById(R.id.tv_ship_width);
        createTimeView = (TextView) findViewById(R.id.tv_ship_create_time);

        titleView.setText(title);
        weightView.setText(weight);
        shipLengthView.setText(shipLength);
        shipWidthView.setText(shipWidth);
        createTimeView.setText(createTime);
    }
}
